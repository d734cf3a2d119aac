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
        Map<String, Object> localMap1 = JsonConvertor.getMap(paramString);
        String str1 = StringUtils.getString(localMap1.get("base"));
        String str2 = StringUtils.getString(localMap1.get("res"));
        String str3 = StringUtils.getString(localMap1.get("ver"));
        if (!StringUtils.isNull(str2))
        {
          for (Map.Entry<String, Object> localEntry : JsonConvertor.getMap(str2).entrySet())
          {
            String str4 = StringUtils.getString(localEntry.getKey());
            String str5 = StringUtils.getString(localEntry.getValue());
            if ("0".equals(str3))
            {
              getJSDao(paramContext).deleteInfo(str4);
            }
            else
            {
              FFGetRequest local1 = new FFGetRequest(str1 + str5, str4)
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
              FFRequestExecutor.doAsync(local1);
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
        String str1 = StringUtils.getString(localEntry.getKey());
        String str2 = StringUtils.getString(localEntry.getValue());
        if (!TextUtils.isEmpty(getJSDao(paramContext).queryInfo(str1)))
          getJSDao(paramContext).updateInfo(str1, str2);
        else
          getJSDao(paramContext).insertInfo(str1, str2);
      }
    }
    catch (Exception localException)
    {
      LogDebugger.exception(localException.getMessage());
    }
  }
}
