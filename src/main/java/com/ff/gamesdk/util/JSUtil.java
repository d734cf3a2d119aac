/*
 * Keeps script and stylesheet text in a JSDao store. requestJsFile reads a prefetch description
 * and deletes or downloads each listed resource, and saveData writes downloaded entries back by
 * key. getJsContent separately reads a bundled asset as one string. Every method logs failures
 * instead of throwing.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ff.gamesdk.db.JSDao;
import com.ff.gamesdk.network.FFGetRequest;
import com.ff.gamesdk.network.FFRequestExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class JSUtil
{
  private static JSDao mJSDao;

  public static JSDao getJSDao(Context context)
  {
    // Created lazily and without synchronization. Later calls reuse the first instance, whatever
    // context they pass.
    if (mJSDao == null)
      mJSDao = new JSDao(context);
    return mJSDao;
  }

  public static String getJsContent(Context context, String fileName)
  {
    String content = "";
    try
    {
      InputStream in = context.getAssets().open(fileName);
      byte[] buffer = new byte[1024];
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int i;
      // Reading stops when a read returns zero or less. The bytes are decoded with the platform
      // default charset, and on failure the method returns "".
      while ((i = in.read(buffer)) > 0)
        out.write(buffer, 0, i);
      content = out.toString();
      in.close();
      out.close();
    }
    catch (Exception e)
    {
      LogDebugger.exception(e.getMessage());
    }
    return content;
  }

  public static void requestJsFile(final Context context, String prefetch)
  {
    try
    {
      if (!StringUtils.isNull(prefetch))
      {
        // Expects an object such as {"base":"B/","res":{"k":"js/a.js"},"ver":"1"}. Input that is
        // not a JSON object makes getMap return null, the lookup that follows lands in the catch,
        // and nothing is requested.
        Map<String, Object> info = JsonConvertor.getMap(prefetch);
        String base = StringUtils.getString(info.get("base"));
        String res = StringUtils.getString(info.get("res"));
        String ver = StringUtils.getString(info.get("ver"));
        if (!StringUtils.isNull(res))
        {
          for (Map.Entry<String, Object> entry : JsonConvertor.getMap(res).entrySet())
          {
            String key = StringUtils.getString(entry.getKey());
            String path = StringUtils.getString(entry.getValue());
            // A ver of "0" removes every listed key from the store instead of downloading it.
            if ("0".equals(ver))
            {
              getJSDao(context).deleteInfo(key);
            }
            else
            {
              // Fetches base + path, so "B/" and "js/a.js" give "B/js/a.js". The request runs
              // asynchronously, tagged with the key, and its success map is handed to saveData.
              FFGetRequest request = new FFGetRequest(base + path, key)
              {
                @Override
                protected void onFailure(Map<?, ?> map)
                {
                  super.onFailure(map);
                }

                @Override
                protected void onSuccess(Map<String, Object> map)
                {
                  super.onSuccess(map);
                  try
                  {
                    JSUtil.saveData(context, map);
                  }
                  catch (Exception e)
                  {
                    LogDebugger.exception(e.getMessage());
                  }
                }
              };
              FFRequestExecutor.doAsync(request);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      LogDebugger.exception(e.getMessage());
    }
  }

  static void saveData(Context context, Map<String, Object> data)
  {
    if (data == null)
      return;
    try
    {
      for (Map.Entry<String, Object> entry : data.entrySet())
      {
        String key = StringUtils.getString(entry.getKey());
        String value = StringUtils.getString(entry.getValue());
        // Updates the key if it already has a non-empty stored value; otherwise inserts a new row.
        if (!TextUtils.isEmpty(getJSDao(context).queryInfo(key)))
          getJSDao(context).updateInfo(key, value);
        else
          getJSDao(context).insertInfo(key, value);
      }
    }
    catch (Exception e)
    {
      LogDebugger.exception(e.getMessage());
    }
  }
}
