/*
 * Collects device identifiers and caches them in static fields, so each system lookup runs only
 * until it first succeeds. The combined getters join the parts with underscores.
 * initImeiAndroidOaidMac copies IMEI, Android ID and MAC into whichever of those Config fields are
 * still empty.
 */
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

  public static String getAndroidId(Context context)
  {
    // A failed lookup returns "" without filling the cache, so the next call tries again.
    if (android_id != null)
      return android_id;
    try
    {
      String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      android_id = "" + id;
      return android_id;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  public static String getDeviceIdAndroidId(Context context)
  {
    return getImei(context) + "_" + getAndroidId(context);
  }

  public static String getDeviceIdAndroidIdOaid(Context context)
  {
    String oaid = !TextUtils.isEmpty(Config.OAID) ? Config.OAID : "";
    // An empty OAID still keeps its separators, giving a value shaped like "imei_aid__mac".
    return getImei(context) + "_" + getAndroidId(context) + "_" + oaid + "_" + MacUtil.getMac(context);
  }

  public static String getImei()
  {
    // Reads only the cache and never queries the system, so it returns "" until getImei(Context)
    // or initImei has succeeded.
    return imei == null ? "" : imei;
  }

  public static String getImei(Context context)
  {
    if (imei != null)
      return imei;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // getDeviceId(int) is found by reflection and called with slot 0. Any failure, including a
      // denied permission wrapped by invoke, returns "" and leaves the cache empty.
      Method method = telephonyManager.getClass().getMethod("getDeviceId", new Class[] { Integer.TYPE });
      Object deviceId = method.invoke(telephonyManager, new Object[] { Integer.valueOf(0) });
      imei = (String)deviceId;
      return imei;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
  }

  public static void initImei(Context context)
  {
    getImei(context);
  }

  public static void initImeiAndroidOaidMac(Context context)
  {
    try
    {
      if (StringUtils.isNull(Config.IMEI_ID))
        Config.IMEI_ID = getImei(context);
      if (StringUtils.isNull(Config.ANDROIDID_ID))
        Config.ANDROIDID_ID = getAndroidId(context);
      if (StringUtils.isNull(Config.MAC))
        Config.MAC = MacUtil.getMac(context);
    }
    catch (Exception e)
    {
      LogDebugger.exception(e.getMessage());
    }
  }
}
