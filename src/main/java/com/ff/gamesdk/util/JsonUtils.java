package com.ff.gamesdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Json 解析入口, 映射交给 ObjectMapper / JsonConvertor
 */
public class JsonUtils {

    /**
     * Json 对象映射到 Model, 出错时返回空
     */
    public static <T> T bindData(String json, Class<T> classType) {
        return ObjectMapper.bindModel(json, classType);
    }

    /**
     * Json 数组映射到 Model 列表 (ArrayList), 出错时返回空
     */
    public static <T> List<T> bindDataList(String json, Class<T> classType) {
        return ObjectMapper.bindModelList(json, classType);
    }

    /**
     * 服务器返回解析为 Map(code, msg, data), code 为字符串; 出错时返回空
     */
    public static Map bindDataToModel(String json) {
        return ObjectMapper.bindDataToMap(json);
    }

    /**
     * The value under key as text; "" when the json does not parse, or the key is absent or null.
     */
    public static String getValue(String json, String key) {
        if (StringUtils.isNull(json)) {
            return "";
        }
        Map<String, Object> map = JsonConvertor.getMap(json);
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    /**
     * Json 对象解析为 Map: nested objects become Maps, arrays Lists and JSON null null. Gives null
     * when the text is not a JSON object.
     */
    public static Map<String, Object> decode(String json) {
        try {
            return (Map<String, Object>) decodeValue(new JSONObject(json));
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        return null;
    }

    private static Object decodeValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject jo = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, decodeValue(jo.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray ja = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ja.length(); i++) {
                list.add(decodeValue(ja.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
