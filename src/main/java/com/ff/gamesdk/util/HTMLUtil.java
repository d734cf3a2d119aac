/*
 * Builds WebView resource responses for script and stylesheet URLs. The content comes either from
 * files bundled in the app's assets or from text cached in the JSDao store, looked up by URL. Both
 * loaders return null when they have nothing to serve, and they log failures rather than throw.
 */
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
  /**
   * Group 1 is the last path segment up to and including its final dot, group 2 is the js or css
   * extension, and group 3 is an optional query. For ".../static/app.min.js?v=3" the asset name
   * becomes "app.min.js".
   */
  private static Pattern jsCssPattern = Pattern.compile(".+/([^/]+\\.)(js|css)(\\?.*)?$", Pattern.CASE_INSENSITIVE);

  private static String getMimeType(String extension)
  {
    try
    {
      // The extension is lowercased so that "JS" or "Css" from the case-insensitive pattern still
      // map to the right type. A null extension throws here and falls back to text/plain.
      switch (extension.toLowerCase())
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
    catch (Exception e)
    {
      LogDebugger.exception(e.getMessage());
    }
    return "text/plain";
  }

  public static boolean isJsOrCss(String url)
  {
    // Unlike jsCssPattern, this check is case-sensitive and ignores query strings, so "app.js?v=3"
    // and "APP.JS" both return false.
    return (url.endsWith(".js")) || (url.endsWith(".css"));
  }

  public static WebResourceResponse loadJsAndCSS(String url, Context context)
  {
    try
    {
      Matcher matcher = jsCssPattern.matcher(url);
      if (matcher.matches())
      {
        String name = matcher.group(1);
        String extension = matcher.group(2);
        try
        {
          // The extension keeps the case it had in the URL, so the asset name must match it
          // exactly. An asset that is not in the APK throws IOException, and the method returns
          // null.
          InputStream in = context.getAssets().open(name + extension);
          String mimeType = getMimeType(extension);
          WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", in);
          return response;
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      LogDebugger.exception(e.getMessage());
    }
    return null;
  }

  public static WebResourceResponse loadJsCss(String url, Context context)
  {
    String mimeType;
    try
    {
      if (isJsOrCss(url))
      {
        if (url.endsWith(".js"))
          mimeType = "application/javascript";
        else if (url.endsWith(".css"))
          mimeType = "text/css";
        else if (url.endsWith(".png"))
          mimeType = "image/png";
        else
          mimeType = "text/html";
        try
        {
          // The whole URL is the lookup key. Any exception from the lookup or the byte conversion
          // is logged and turns into a null response.
          String content = JSUtil.getJSDao(context).queryInfo(url);
          ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
          WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", in);
          return response;
        }
        catch (Exception e)
        {
          LogDebugger.exception(e.getMessage());
        }
      }
    }
    catch (Exception e)
    {
      LogDebugger.exception(e.getMessage());
    }
    return null;
  }
}
