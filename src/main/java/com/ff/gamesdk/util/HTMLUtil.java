package com.ff.gamesdk.util;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLUtil
{
  private static Pattern jsCssPattern = Pattern.compile(".+/([^/]+\\.)(js|css)(\\?.*)?$", Pattern.CASE_INSENSITIVE);

  private static String getMimeType(String paramString)
  {
    try
    {
      switch (paramString.toLowerCase())
      {
      case "js":
        return "application/javascript";
      case "css":
        return "text/css";
      case "gif":
        return "image/gif";
      case "jpg":
      case "jpeg":
        return "image/jpeg";
      case "png":
        return "image/png";
      case "svg":
        return "image/svg+xml";
      default:
        return "text/plain";
      }
    }
    catch (Exception localException)
    {
      LogDebugger.exception(localException.getMessage());
    }
    return "text/plain";
  }

  public static boolean isJsOrCss(String paramString)
  {
    return (paramString.endsWith(".js")) || (paramString.endsWith(".css"));
  }

  public static WebResourceResponse loadJsAndCSS(String paramString, Context paramContext)
  {
    try
    {
      Matcher localMatcher = jsCssPattern.matcher(paramString);
      if (localMatcher.matches())
      {
        String str1 = localMatcher.group(1);
        String str2 = localMatcher.group(2);
        try
        {
          InputStream localInputStream = paramContext.getAssets().open(str1 + str2);
          String str3 = getMimeType(str2);
          WebResourceResponse localWebResourceResponse = new WebResourceResponse(str3, "UTF-8", localInputStream);
          return localWebResourceResponse;
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
    catch (Exception localException)
    {
      LogDebugger.exception(localException.getMessage());
    }
    return null;
  }

  public static WebResourceResponse loadJsCss(String paramString, Context paramContext)
  {
    String str1;
    try
    {
      if (isJsOrCss(paramString))
      {
        if (paramString.endsWith(".js"))
          str1 = "application/javascript";
        else if (paramString.endsWith(".css"))
          str1 = "text/css";
        else if (paramString.endsWith(".png"))
          str1 = "image/png";
        else
          str1 = "text/html";
        try
        {
          String str2 = JSUtil.getJSDao(paramContext).queryInfo(paramString);
          ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(str2.getBytes());
          WebResourceResponse localWebResourceResponse = new WebResourceResponse(str1, "UTF-8", localByteArrayInputStream);
          return localWebResourceResponse;
        }
        catch (Exception localException2)
        {
          LogDebugger.exception(localException2.getMessage());
        }
      }
    }
    catch (Exception localException1)
    {
      LogDebugger.exception(localException1.getMessage());
    }
    return null;
  }
}
