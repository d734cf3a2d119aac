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

  public static JSDao getJSDao(Context paramContext)
  {
    if (mJSDao == null)
      mJSDao = new JSDao(paramContext);
    return mJSDao;
  }

  public static String getJsContent(Context paramContext, String paramString)
  {
    String localObject = "";
    try
    {
      InputStream localInputStream = paramContext.getAssets().open(paramString);
      byte[] arrayOfByte = new byte[1024];
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      int i;
      while ((i = localInputStream.read(arrayOfByte)) > 0)
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      localObject = localByteArrayOutputStream.toString();
      localInputStream.close();
      localByteArrayOutputStream.close();
    }
    catch (Exception localException)
    {
      LogDebugger.exception(localException.getMessage());
    }
    return localObject;
  }

  public static void requestJsFile(final Context paramContext, String paramString)
  {
    try
    {
      if (!StringUtils.isNull(paramString))
      {
        Map<String, Object> info = JsonConvertor.getMap(paramString);
        String base = StringUtils.getString(info.get("base"));
        String res = StringUtils.getString(info.get("res"));
        String ver = StringUtils.getString(info.get("ver"));
        if (!StringUtils.isNull(res))
        {
          for (Map.Entry<String, Object> localEntry : JsonConvertor.getMap(res).entrySet())
          {
            String key = StringUtils.getString(localEntry.getKey());
            String path = StringUtils.getString(localEntry.getValue());
            if ("0".equals(ver))
            {
              getJSDao(paramContext).deleteInfo(key);
            }
            else
            {
              FFGetRequest request = new FFGetRequest(base + path, key)
              {
                @Override
                protected void onFailure(Map<?, ?> paramAnonymousMap)
                {
                  super.onFailure(paramAnonymousMap);
                }

                @Override
                protected void onSuccess(Map<String, Object> paramAnonymousMap)
                {
                  super.onSuccess(paramAnonymousMap);
                  try
                  {
                    JSUtil.saveData(paramContext, paramAnonymousMap);
                  }
                  catch (Exception localException)
                  {
                    LogDebugger.exception(localException.getMessage());
                  }
                }
              };
              FFRequestExecutor.doAsync(request);
            }
          }
        }
      }
    }
    catch (Exception localException)
    {
      LogDebugger.exception(localException.getMessage());
    }
  }

  static void saveData(Context paramContext, Map<String, Object> paramMap)
  {
    if (paramMap == null)
      return;
    try
    {
      for (Map.Entry<String, Object> localEntry : paramMap.entrySet())
      {
        String key = StringUtils.getString(localEntry.getKey());
        String value = StringUtils.getString(localEntry.getValue());
        if (!TextUtils.isEmpty(getJSDao(paramContext).queryInfo(key)))
          getJSDao(paramContext).updateInfo(key, value);
        else
          getJSDao(paramContext).insertInfo(key, value);
      }
    }
    catch (Exception localException)
    {
      LogDebugger.exception(localException.getMessage());
    }
  }
}
