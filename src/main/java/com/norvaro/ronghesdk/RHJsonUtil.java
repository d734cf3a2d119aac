/*
 * Wraps fastjson behind static helpers that turn JSON text into a JSONObject, a typed bean or a
 * typed list, and turn any object back into JSON text.
 */
package com.norvaro.ronghesdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RHJsonUtil {

    /**
     * 将字符串转换成json对象
     * @param jsonStr 字符串
     */
    public static JSONObject dataToObject(String jsonStr) {
        // Parses with no guard of its own, so fastjson's behavior on empty or malformed text
        // reaches the caller directly.
        JSONObject jsonObject = JSONObject.parseObject(jsonStr);
        return jsonObject;
    }

    /**
     * 字符串转换为JavaBean对象
     * @param jsonStr 字符串
     * @param type class对象
     */
    public static <T> T dataToClass(String jsonStr, Class<T> type) {
        try {
            // Empty text and the literal "[]" skip parsing and return null. A parse error is
            // swallowed and also returns null, so callers must null-check.
            if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("[]")) {
                return JSON.parseObject(jsonStr, type);
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * 解析JsonArray数据
     * @param jsonString json
     * @param cls 泛型对象
     */
    public static <T> List<T> dataToList(String jsonString, Class<T> cls) {
        // Starts as an empty list so that empty input, "[]" and parse errors all return an empty
        // list rather than null.
        List<T> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("[]")) {
                list = JSON.parseArray(jsonString, cls);
            }
        } catch (JSONException ignored) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static String objToString(Object obj){
        // Null becomes an empty string, not the JSON literal null.
        if (obj == null)return "";
        return JSON.toJSONString(obj);
    }
}
