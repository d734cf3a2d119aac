/*
 * Converts JSON text to Java maps and lists with org.json, and builds JSON text back from maps.
 * The readers parse a string, walk its keys and copy the values into maps. Nested values are often
 * turned back into text with toString and parsed again, and any nested value that is not expanded
 * stays an org.json object. Most readers swallow parse errors and return null, a partial result or
 * an empty one, so callers must check what comes back.
 */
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

  public static List<Map<String, Object>> getList(String json, String key)
  {
    LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
    try
    {
      // The root must be an object holding an array under key. A missing key or a non-object
      // element stops the loop, and the list keeps the elements converted before it.
      JSONArray array = new JSONObject(json).getJSONArray(key);
      for (int i = 0; i < array.length(); i++)
      {
        Map<String, Object> map = getMap(array.getJSONObject(i).toString());
        list.add(map);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return list;
  }

  public static Map<String, Object> getMap(String json)
  {
    try
    {
      JSONObject object = new JSONObject(json);
      Iterator<String> keys = object.keys();
      // LinkedHashMap keeps the order in which JSONObject returned its keys. Values stay as
      // parsed, so nested objects and arrays remain JSONObject and JSONArray, and JSON null
      // remains JSONObject.NULL.
      LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
      while (keys.hasNext())
      {
        String key = keys.next();
        Object value = object.get(key);
        map.put(key, value);
      }
      return map;
    }
    catch (JSONException e)
    {
      Log.i("JsonConvertor", "can not parse json:" + json);
    }
    return null;
  }

  public static HashMap<String, Map<String, Object>> getMapInMapInMap(String json, String key)
  {
    try
    {
      JSONObject root = new JSONObject(json);
      // Expects key to hold an object whose values are objects, so {"k":{"a":{"x":1}}} gives
      // {a={x=1}}. A missing key or any non-object child returns null, and the order of the
      // HashMap entries is arbitrary.
      if (root.has(key))
      {
        String value = root.get(key).toString();
        JSONObject object = new JSONObject(value);
        Iterator<String> keys = object.keys();
        HashMap<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
        while (keys.hasNext())
        {
          String name = keys.next();
          String childJson = object.get(name).toString();
          JSONObject child = new JSONObject(childJson);
          Iterator<String> childKeys = child.keys();
          HashMap<String, Object> childMap = new HashMap<String, Object>();
          while (childKeys.hasNext())
          {
            String childKey = childKeys.next();
            childMap.put(childKey, child.get(childKey));
          }
          result.put(name, childMap);
        }
        return result;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static HashMap<String, Map<String, Object>> getMapInMapMap(String json, String key)
  {
    try
    {
      JSONObject root = new JSONObject(json);
      if (root.has(key))
      {
        String value = root.get(key).toString();
        JSONObject object = new JSONObject(value);
        Iterator<String> keys = object.keys();
        HashMap<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
        while (keys.hasNext())
        {
          String name = keys.next();
          String arrayJson = object.get(name).toString();
          JSONArray array = new JSONArray(arrayJson);
          // An empty array adds no entry for its name. Later elements overwrite equal keys, so
          // {"k":{"a":[{"x":1},{"x":2,"y":3}]}} maps "a" to {x=2, y=3}.
          HashMap<String, Object> fields = new HashMap<String, Object>();
          for (int i = 0; i < array.length(); i++)
          {
            Object element = array.get(i);
            JSONObject child = new JSONObject(element.toString());
            Iterator<String> childKeys = child.keys();
            while (childKeys.hasNext())
            {
              String childKey = childKeys.next();
              fields.put(childKey, child.get(childKey));
            }
            // the fields of all the array's elements go into one map under the same key
            result.put(name, fields);
          }
        }
        return result;
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static Map<String, String> getTreeMap(String json)
  {
    try
    {
      JSONObject object = new JSONObject(json);
      Iterator<String> keys = object.keys();
      // Keys come out sorted, and every value is turned into a string, so a nested object becomes
      // its JSON text.
      TreeMap<String, String> map = new TreeMap<String, String>();
      while (keys.hasNext())
      {
        String key = keys.next();
        String value = object.get(key).toString();
        map.put(key, value);
      }
      return map;
    }
    catch (JSONException e)
    {
      Log.i("JsonConvertor", "can not parse json:" + json);
      e.printStackTrace();
    }
    return null;
  }

  private static String toJsonValue(Object value)
  {
    try
    {
      // Text that parses as a JSON object or array is emitted unchanged. Anything else is quoted,
      // so the number 5 is written as the string "5".
      new JSONObject(value.toString());
      return value.toString();
    }
    catch (JSONException e)
    {
      try
      {
        new JSONArray(value.toString());
        return value.toString();
      }
      catch (Exception e2)
      {
        return JSONObject.quote(value.toString());
      }
    }
  }

  public static List<Map<String, Object>> jsonArray2List(String json)
  {
    LinkedList<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
    try
    {
      // Works like getList but on a top-level array. Parsing stops at the first element that is
      // not an object.
      JSONArray array = new JSONArray(json);
      for (int i = 0; i < array.length(); i++)
      {
        Map<String, Object> map = getMap(array.getJSONObject(i).toString());
        list.add(map);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return list;
  }

  public static String map2json(Map<?, ?> map)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    if ((map != null) && (map.size() > 0))
    {
      Iterator<?> keys = map.keySet().iterator();
      while (keys.hasNext())
      {
        Object key = keys.next();
        // Keys are wrapped in quotes exactly as they are, without escaping.
        sb.append("\"" + key + "\"");
        sb.append(":");
        sb.append(toJsonValue(map.get(key)));
        sb.append(",");
      }
      // The trailing comma is overwritten with the closing brace, so {a=1} becomes {"a":"1"}. A
      // null or empty map gives "{}".
      sb.setCharAt(-1 + sb.length(), '}');
    }
    else
    {
      sb.append("}");
    }
    return sb.toString();
  }

  public static String mapToJson(Map<String, ?> map)
  {
    try
    {
      // A null or empty map returns "" rather than "{}", and so does any exception.
      if ((map != null) && (!map.isEmpty()))
      {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Iterator<? extends Map.Entry<String, ?>> entries = map.entrySet().iterator();
        while (entries.hasNext())
        {
          Map.Entry<String, ?> entry = entries.next();
          sb.append("\"");
          sb.append(entry.getKey());
          sb.append("\":");
          // Nested maps recurse and strings are escaped by JSONObject.quote. Null, numbers,
          // booleans and org.json values are written through toString, so {a=1, b=x} becomes
          // {"a":1,"b":"x"}.
          if ((entry.getValue() instanceof Map))
          {
            sb.append(mapToJson((Map)entry.getValue()));
          }
          else if ((entry.getValue() instanceof String))
          {
            sb.append(JSONObject.quote((String)entry.getValue()));
          }
          else if ((entry.getValue() == null) || ((entry.getValue() instanceof Number)) || ((entry.getValue() instanceof Boolean))
                  || ((entry.getValue() instanceof JSONObject)) || ((entry.getValue() instanceof JSONArray)))
          {
            sb.append(entry.getValue());
          }
          sb.append(",");
        }
        // Removes the comma left after the last entry before the object is closed.
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append("}");
        return sb.toString();
      }
    }
    catch (Exception e)
    {
    }
    return "";
  }

  public static Map<String, List<Map<String, Object>>> searchJsonConvertor(String json)
  {
    HashMap<String, List<Map<String, Object>>> result = new HashMap<String, List<Map<String, Object>>>();
    try
    {
      JSONObject object = new JSONObject(json);
      Iterator<String> keys = object.keys();
      while (keys.hasNext())
      {
        String key = keys.next();
        String value = object.get(key).toString();
        // Each top-level value is read as an array of objects. A value that is not an array gives
        // an empty list, because jsonArray2List catches the error.
        List<Map<String, Object>> list = jsonArray2List(value);
        result.put(key, list);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  public static Map<String, List<Map<String, Object>>> searchJsonConvertor(String json, String key)
  {
    HashMap<String, List<Map<String, Object>>> result = new HashMap<String, List<Map<String, Object>>>();
    try
    {
      JSONObject root = new JSONObject(json);
      // A missing key leaves the result empty rather than null.
      if (root.has(key))
      {
        String value = root.get(key).toString();
        JSONObject object = new JSONObject(value);
        Iterator<String> keys = object.keys();
        while (keys.hasNext())
        {
          String name = keys.next();
          String arrayJson = object.get(name).toString();
          List<Map<String, Object>> list = jsonArray2List(arrayJson);
          result.put(name, list);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return result;
  }
}
