/*
 * Converts between JSON text and plain objects with org.json and reflection. bindDataToMap reduces
 * a response to code, msg and data entries. bindJson writes an object's declared fields as string
 * values. bindModel creates an instance and passes each key's value as a string to
 * ModelReflector.setProperty. bindModelList applies bindModel to each element of an array.
 * Failures are logged and give null.
 */
package com.ff.gamesdk.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 映射工具类
 *
 */
public class ObjectMapper {
	/**
	 * 解析Json返回数据到Map(code, msg, data)
	 * 
	 * @param json
	 *            Json字符串
	 * @return 解析完成后的Map,出错时返回空
	 */

	public static  Map bindDataToMap(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			Map map = new HashMap();
			String code = "";
			String msg = "";
			try {
				// "err" takes priority over "code"; "200" is mapped to "0" so both success forms
				// read the same.
				if (jo.has("err")){
					code = jo.getString("err");
				}else if (jo.has("code")) {
					code = jo.getString("code");
				}else {
					code = "";
				}

				if ("200".equals(code)){
					code = "0";
				}

			}catch (Exception e){
				LogDebugger.exception(e.getMessage());
			}

			map.put("code",code + "");
			if (StringUtils.isNull(msg)){
				try {
					// Message key priority is "info", then "message", then "msg"; if none is
					// present the empty string is stored.
					if (jo.has("info")){
						msg = jo.getString("info");
					}else if (jo.has("message")){
						msg = jo.getString("message");
					}else if (jo.has("msg")){
						msg = jo.getString("msg");
					}
				}catch (Exception e){
					LogDebugger.exception(e.getMessage());
				}
			}

			map.put("msg", msg);
			if (jo.has("data")){
				// getString stores a nested object or array as its JSON text.
				map.put("data",jo.getString("data"));
			}
			return map;
		}catch (Exception e){
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}


    /**
     * 实体bean转成json
     * @param entity
     * @param <T>
     * @return 返回转换成功的json串
     */
    public static <T> String bindJson(T entity){
        JSONObject jsonObject = new JSONObject();
        try {
            Class clazz = entity.getClass();
            // getDeclaredFields covers only this class, not superclasses, and includes static
            // fields. Null fields are omitted, and every value is written as a string, so 5
            // becomes "5".
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null){
                for (int i = 0; i < fields.length; i++){
                    String fieldName = fields[i].getName();
                    Field field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    if (value != null){
                        jsonObject.put("" + fields[i].getName(),"" + value.toString());
                    }
                }
            }
            return jsonObject.toString();
        }catch (Exception e){
            LogDebugger.exception(e.getMessage());
        }
        return null;
    }


	/**
	 * 绑定Json数据封装到Model,如果有错会返回空
	 *
	 * @param json
	 *            JSON对象字符串
	 * @param classType
	 *            映射到类实体类型
	 * @return 映射完成后的对象
	 */

	public static <T> T bindModel(String json, Class<T> classType) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator itKeys = jsonObject.keys();
			T dataModel = null;
			try {
				// The target class needs an accessible no-argument constructor; otherwise null is
				// returned.
				dataModel = classType.newInstance();
			} catch (IllegalAccessException e) {
				LogDebugger.exception(e.getMessage());
				return null;
			} catch (InstantiationException e) {
				LogDebugger.exception(e.getMessage());
				return null;
			}

			while (itKeys.hasNext()) {
				String key = itKeys.next().toString();
				// Every value reaches the setter as a string: nested objects arrive as JSON text
				// and JSON null arrives as "null".
				ModelReflector.setProperty(dataModel, key, jsonObject.get(key).toString());
			}
			return (T) dataModel;
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
		return null;
	}
	/**
	 * 绑定Json List数据封装到Model,如果有错会返回空
	 *
	 * @param json
	 *           JSON List，不能为空的字符串
	 *
	 * @param classType
	 *            映射到类实体类型
	 * @return 映射完成后的对象
	 */

	public static <T> List<T> bindModelList(String json, Class<T> classType) {

		try {
			JSONArray js = new JSONArray(json);
			List<T> list = new ArrayList();
			T object = null;
			for (int i = 0 ; i < js.length(); i++ ){
				// Elements that fail to bind are skipped, so a 3-element array with one bad
				// element yields a list of 2; the whole call returns null only if the text is not
				// a JSON array.
				object = bindModel(js.get(i).toString(),classType);
				if (object != null){
					list.add(object);
				}
			}
			return list;
		}catch (Exception e){
			LogDebugger.exception(e.getMessage());
		}
		return null;
    }
}
