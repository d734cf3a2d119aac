/*
 * Small file and formatting helpers: a byte count becomes a two-decimal string with a B, K, M or G
 * suffix, an installed package is looked up through the PackageManager, and whole text files are
 * read and written. readFile and writeFile are both static synchronized, so they share the class
 * lock and never run at the same time within one process.
 */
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

  public static String formatFileSize(long size)
  {
    // The pattern always prints two decimals. 500 gives "500.00B", and 1536 gives 1536 / 1024 =
    // 1.5, printed as "1.50K". The thresholds are powers of 1024, and any negative size lands in
    // the B branch.
    DecimalFormat format = new DecimalFormat("#.00");
    StringBuilder sb;
    String unit;
    if (size < 1024L)
    {
      sb = new StringBuilder(String.valueOf(format.format((double) size)));
      unit = "B";
    }
    else if (size < 1048576L)
    {
      sb = new StringBuilder(String.valueOf(format.format(size / 1024.0D)));
      unit = "K";
    }
    else if (size < 1073741824L)
    {
      sb = new StringBuilder(String.valueOf(format.format(size / 1048576.0D)));
      unit = "M";
    }
    else
    {
      sb = new StringBuilder(String.valueOf(format.format(size / 1073741824.0D)));
      unit = "G";
    }
    return sb.append(unit).toString();
  }

  public static ApplicationInfo getInstallAppInfo(Context context, String packageName)
  {
    try
    {
      // MATCH_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data. An
      // unknown name returns null instead of throwing, so callers must check for null.
      return context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return null;
    }
  }

  public static synchronized String readFile(String path)
  {
    String content = "";
    File file = new File(path);
    // A missing file and a read error both return "", so callers cannot tell either case apart
    // from an empty file.
    if (!file.exists())
      return "";
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(file);
      byte[] buffer = new byte[1024];
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int i;
      // the bytes are decoded once at the end, so a character split across two reads stays whole
      while ((i = in.read(buffer)) != -1)
        out.write(buffer, 0, i);
      content = out.toString("UTF-8");
      return content;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (Exception e)
        {
          LogDebugger.error(TAG, "get " + e.toString());
        }
      }
    }
  }

  public static synchronized boolean writeFile(String path, String content)
  {
    // Null content counts as success and leaves any existing file untouched.
    if (content == null)
      return true;
    FileWriter writer = null;
    boolean ok = true;
    try
    {
      File file = new File(path);
      // Missing parent directories are created first. A path with no parent makes getParentFile
      // return null, which ends in the catch and returns false.
      file.getParentFile().mkdirs();
      writer = new FileWriter(file);
      writer.write(content);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ok = false;
    }
    catch (Throwable t)
    {
      // any other failure also returns false; the writer is still closed below
      ok = false;
    }
    if (writer != null)
    {
      try
      {
        // Closing flushes buffered text, so if close fails the content may not be on disk. The
        // method then returns false even though write succeeded.
        writer.close();
      }
      catch (Exception e)
      {
        LogDebugger.error(TAG, "put " + e.toString());
        return false;
      }
    }
    return ok;
  }
}
