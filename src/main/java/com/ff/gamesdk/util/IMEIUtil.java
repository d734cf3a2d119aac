package com.ff.gamesdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ff.gamesdk.config.Config;

import java.lang.reflect.Method;

public class IMEIUtil
{
  private static String android_id;
  private static String imei;

  public static String getAndroidId(Context paramContext)
  {
    if (android_id != null)
      return android_id;
    try
    {
      String str = Settings.Secure.getString(paramContext.getContentResolver(), Settings.Secure.ANDROID_ID);
      android_id = "" + str;
      return android_id;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return "";
    }
  }

  public static String getDeviceIdAndroidId(Context paramContext)
  {
    return getImei(paramContext) + "_" + getAndroidId(paramContext);
  }

  public static String getDeviceIdAndroidIdOaid(Context paramContext)
  {
    String str = !TextUtils.isEmpty(Config.OAID) ? Config.OAID : "";
    return getImei(paramContext) + "_" + getAndroidId(paramContext) + "_" + str + "_" + MacUtil.getMac(paramContext);
  }

  public static String getImei()
  {
    return imei == null ? "" : imei;
  }

  public static String getImei(Context paramContext)
  {
    if (imei != null)
      return imei;
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE);
      Method localMethod = localTelephonyManager.getClass().getMethod("getDeviceId", new Class[] { Integer.TYPE });
      Object localObject = localMethod.invoke(localTelephonyManager, new Object[] { Integer.valueOf(0) });
      imei = (String)localObject;
      return imei;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return "";
    }
  }

  public static void initImei(Context paramContext)
  {
    getImei(paramContext);
  }

  public static void initImeiAndroidOaidMac(Context paramContext)
  {
    try
    {
      if (StringUtils.isNull(Config.IMEI_ID))
        Config.IMEI_ID = getImei(paramContext);
      if (StringUtils.isNull(Config.ANDROIDID_ID))
        Config.ANDROIDID_ID = getAndroidId(paramContext);
      if (StringUtils.isNull(Config.MAC))
        Config.MAC = MacUtil.getMac(paramContext);
    }
    catch (Exception localException)
    {
      LogDebugger.exception(localException.getMessage());
    }
  }
}
