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
        String name = localMatcher.group(1);
        String extension = localMatcher.group(2);
        try
        {
          InputStream localInputStream = paramContext.getAssets().open(name + extension);
          String mimeType = getMimeType(extension);
          WebResourceResponse localWebResourceResponse = new WebResourceResponse(mimeType, "UTF-8", localInputStream);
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
    String mimeType;
    try
    {
      if (isJsOrCss(paramString))
      {
        if (paramString.endsWith(".js"))
          mimeType = "application/javascript";
        else if (paramString.endsWith(".css"))
          mimeType = "text/css";
        else if (paramString.endsWith(".png"))
          mimeType = "image/png";
        else
          mimeType = "text/html";
        try
        {
          String content = JSUtil.getJSDao(paramContext).queryInfo(paramString);
          ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(content.getBytes());
          WebResourceResponse localWebResourceResponse = new WebResourceResponse(mimeType, "UTF-8", localByteArrayInputStream);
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
