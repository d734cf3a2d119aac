package com.ff.gamesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.DecimalFormat;

public class FileUtil
{
  private static final String TAG = FileUtil.class.getName();

  public static String formatFileSize(long paramLong)
  {
    DecimalFormat localDecimalFormat = new DecimalFormat("#.00");
    StringBuilder localStringBuilder;
    String str;
    if (paramLong < 1024L)
    {
      localStringBuilder = new StringBuilder(String.valueOf(localDecimalFormat.format((double) paramLong)));
      str = "B";
    }
    else if (paramLong < 1048576L)
    {
      localStringBuilder = new StringBuilder(String.valueOf(localDecimalFormat.format(paramLong / 1024.0D)));
      str = "K";
    }
    else if (paramLong < 1073741824L)
    {
      localStringBuilder = new StringBuilder(String.valueOf(localDecimalFormat.format(paramLong / 1048576.0D)));
      str = "M";
    }
    else
    {
      localStringBuilder = new StringBuilder(String.valueOf(localDecimalFormat.format(paramLong / 1073741824.0D)));
      str = "G";
    }
    return localStringBuilder.append(str).toString();
  }

  public static ApplicationInfo getInstallAppInfo(Context paramContext, String paramString)
  {
    try
    {
      return paramContext.getPackageManager().getApplicationInfo(paramString, PackageManager.MATCH_UNINSTALLED_PACKAGES);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      return null;
    }
  }

  public static synchronized String readFile(String paramString)
  {
    String localObject1 = "";
    File localFile = new File(paramString);
    if (!localFile.exists())
      return "";
    FileInputStream localFileInputStream1 = null;
    try
    {
      localFileInputStream1 = new FileInputStream(localFile);
      byte[] arrayOfByte = new byte[1024];
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      int i;
      // the bytes are decoded once at the end, so a character split across two reads stays whole
      while ((i = localFileInputStream1.read(arrayOfByte)) != -1)
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      localObject1 = localByteArrayOutputStream.toString("UTF-8");
      return localObject1;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return "";
    }
    finally
    {
      if (localFileInputStream1 != null)
      {
        try
        {
          localFileInputStream1.close();
        }
        catch (Exception localException2)
        {
          LogDebugger.error(TAG, "get " + localException2.toString());
        }
      }
    }
  }

  public static synchronized boolean writeFile(String paramString1, String paramString2)
  {
    if (paramString2 == null)
      return true;
    FileWriter localFileWriter1 = null;
    boolean bool = true;
    try
    {
      File localFile = new File(paramString1);
      localFile.getParentFile().mkdirs();
      localFileWriter1 = new FileWriter(localFile);
      localFileWriter1.write(paramString2);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      bool = false;
    }
    catch (Throwable localThrowable)
    {
      // any other failure also returns false; the writer is still closed below
      bool = false;
    }
    if (localFileWriter1 != null)
    {
      try
      {
        localFileWriter1.close();
      }
      catch (Exception localException3)
      {
        LogDebugger.error(TAG, "put " + localException3.toString());
        return false;
      }
    }
    return bool;
  }
}
