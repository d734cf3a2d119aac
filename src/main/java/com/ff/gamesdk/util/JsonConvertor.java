package com.ff.gamesdk.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertor
{
  static final String TAG = "JsonConvertor";

  public static List<Map<String, Object>> getList(String paramString1, String paramString2)
  {
    LinkedList<Map<String, Object>> localLinkedList = new LinkedList<Map<String, Object>>();
    try
    {
      JSONArray localJSONArray = new JSONObject(paramString1).getJSONArray(paramString2);
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        Map<String, Object> localMap = getMap(localJSONArray.getJSONObject(i).toString());
        localLinkedList.add(localMap);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localLinkedList;
  }

  public static Map<String, Object> getMap(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      Iterator<String> localIterator = localJSONObject.keys();
      LinkedHashMap<String, Object> localHashtable = new LinkedHashMap<String, Object>();
      while (localIterator.hasNext())
      {
        String str = localIterator.next();
        Object localObject = localJSONObject.get(str);
        localHashtable.put(str, localObject);
      }
      return localHashtable;
    }
    catch (JSONException localJSONException)
    {
      Log.i("JsonConvertor", "can not parse json:" + paramString);
    }
    return null;
  }

  public static HashMap<String, Map<String, Object>> getMapInMapInMap(String paramString1, String paramString2)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString1);
      if (localJSONObject1.has(paramString2))
      {
        String str1 = localJSONObject1.get(paramString2).toString();
        JSONObject localJSONObject2 = new JSONObject(str1);
        Iterator<String> localIterator1 = localJSONObject2.keys();
        HashMap<String, Map<String, Object>> localHashMap = new HashMap<String, Map<String, Object>>();
        while (localIterator1.hasNext())
        {
          String str2 = localIterator1.next();
          String str3 = localJSONObject2.get(str2).toString();
          JSONObject localJSONObject3 = new JSONObject(str3);
          Iterator<String> localIterator2 = localJSONObject3.keys();
          HashMap<String, Object> localHashMap1 = new HashMap<String, Object>();
          while (localIterator2.hasNext())
          {
            String str4 = localIterator2.next();
            localHashMap1.put(str4, localJSONObject3.get(str4));
          }
          localHashMap.put(str2, localHashMap1);
        }
        return localHashMap;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return null;
  }

  public static HashMap<String, Map<String, Object>> getMapInMapMap(String paramString1, String paramString2)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString1);
      if (localJSONObject1.has(paramString2))
      {
        String str1 = localJSONObject1.get(paramString2).toString();
        JSONObject localJSONObject2 = new JSONObject(str1);
        Iterator<String> localIterator2 = localJSONObject2.keys();
        HashMap<String, Map<String, Object>> localHashMap = new HashMap<String, Map<String, Object>>();
        while (localIterator2.hasNext())
        {
          String str2 = localIterator2.next();
          String str3 = localJSONObject2.get(str2).toString();
          JSONArray localJSONArray = new JSONArray(str3);
          HashMap<String, Object> localHashtable = new HashMap<String, Object>();
          for (int i = 0; i < localJSONArray.length(); i++)
          {
            Object localObject = localJSONArray.get(i);
            JSONObject localJSONObject3 = new JSONObject(localObject.toString());
            Iterator<String> localIterator3 = localJSONObject3.keys();
            while (localIterator3.hasNext())
            {
              String str4 = localIterator3.next();
              localHashtable.put(str4, localJSONObject3.get(str4));
            }
            // the fields of all the array's elements go into one map under the same key
            localHashMap.put(str2, localHashtable);
          }
        }
        return localHashMap;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return null;
  }

  public static Map<String, String> getTreeMap(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      Iterator<String> localIterator = localJSONObject.keys();
      TreeMap<String, String> localTreeMap = new TreeMap<String, String>();
      while (localIterator.hasNext())
      {
        String str1 = localIterator.next();
        String str2 = localJSONObject.get(str1).toString();
        localTreeMap.put(str1, str2);
      }
      return localTreeMap;
    }
    catch (JSONException localJSONException)
    {
      Log.i("JsonConvertor", "can not parse json:" + paramString);
      localJSONException.printStackTrace();
    }
    return null;
  }

  private static String toJsonValue(Object paramObject)
  {
    try
    {
      new JSONObject(paramObject.toString());
      return paramObject.toString();
    }
    catch (JSONException localJSONException)
    {
      try
      {
        new JSONArray(paramObject.toString());
        return paramObject.toString();
      }
      catch (Exception localException)
      {
        return JSONObject.quote(paramObject.toString());
      }
    }
  }

  public static List<Map<String, Object>> jsonArray2List(String paramString)
  {
    LinkedList<Map<String, Object>> localLinkedList = new LinkedList<Map<String, Object>>();
    try
    {
      JSONArray localJSONArray = new JSONArray(paramString);
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        Map<String, Object> localMap = getMap(localJSONArray.getJSONObject(i).toString());
        localLinkedList.add(localMap);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localLinkedList;
  }

  public static String map2json(Map<?, ?> paramMap)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("{");
    if ((paramMap != null) && (paramMap.size() > 0))
    {
      Iterator<?> localIterator = paramMap.keySet().iterator();
      while (localIterator.hasNext())
      {
        Object localObject = localIterator.next();
        localStringBuilder.append("\"" + localObject + "\"");
        localStringBuilder.append(":");
        localStringBuilder.append(toJsonValue(paramMap.get(localObject)));
        localStringBuilder.append(",");
      }
      localStringBuilder.setCharAt(-1 + localStringBuilder.length(), '}');
    }
    else
    {
      localStringBuilder.append("}");
    }
    return localStringBuilder.toString();
  }

  public static String mapToJson(Map<String, ?> paramMap)
  {
    try
    {
      if ((paramMap != null) && (!paramMap.isEmpty()))
      {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("{");
        Iterator<? extends Map.Entry<String, ?>> localIterator = paramMap.entrySet().iterator();
        while (localIterator.hasNext())
        {
          Map.Entry<String, ?> localEntry = localIterator.next();
          localStringBuilder.append("\"");
          localStringBuilder.append(localEntry.getKey());
          localStringBuilder.append("\":");
          if ((localEntry.getValue() instanceof Map))
          {
            localStringBuilder.append(mapToJson((Map)localEntry.getValue()));
          }
          else if ((localEntry.getValue() instanceof String))
          {
            localStringBuilder.append(JSONObject.quote((String)localEntry.getValue()));
          }
          else if ((localEntry.getValue() == null) || ((localEntry.getValue() instanceof Number)) || ((localEntry.getValue() instanceof Boolean))
                  || ((localEntry.getValue() instanceof JSONObject)) || ((localEntry.getValue() instanceof JSONArray)))
          {
            localStringBuilder.append(localEntry.getValue());
          }
          localStringBuilder.append(",");
        }
        localStringBuilder.deleteCharAt(localStringBuilder.lastIndexOf(","));
        localStringBuilder.append("}");
        return localStringBuilder.toString();
      }
    }
    catch (Exception localException)
    {
    }
    return "";
  }

  public static Map<String, List<Map<String, Object>>> searchJsonConvertor(String paramString)
  {
    HashMap<String, List<Map<String, Object>>> localHashMap = new HashMap<String, List<Map<String, Object>>>();
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString);
      Iterator<String> localIterator1 = localJSONObject1.keys();
      while (localIterator1.hasNext())
      {
        String str1 = localIterator1.next();
        String str2 = localJSONObject1.get(str1).toString();
        List<Map<String, Object>> localList = jsonArray2List(str2);
        localHashMap.put(str1, localList);
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localHashMap;
  }

  public static Map<String, List<Map<String, Object>>> searchJsonConvertor(String paramString1, String paramString2)
  {
    HashMap<String, List<Map<String, Object>>> localHashMap = new HashMap<String, List<Map<String, Object>>>();
    try
    {
      JSONObject localJSONObject1 = new JSONObject(paramString1);
      if (localJSONObject1.has(paramString2))
      {
        String str1 = localJSONObject1.get(paramString2).toString();
        JSONObject localJSONObject2 = new JSONObject(str1);
        Iterator<String> localIterator1 = localJSONObject2.keys();
        while (localIterator1.hasNext())
        {
          String str2 = localIterator1.next();
          String str3 = localJSONObject2.get(str2).toString();
          List<Map<String, Object>> localList = jsonArray2List(str3);
          localHashMap.put(str2, localList);
        }
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localHashMap;
  }
}
