package com.ff.gamesdk.util;

import java.lang.reflect.Field;

/**
 * 反射设置 Model 属性
 */
public class ModelReflector {

    /**
     * Sets the field named key, declared on the model's class, from its text value. A String field
     * takes the text as it is; a field of another type takes the text bound as a nested model
     * (ObjectMapper.bindModel). A key with no such field is skipped.
     */
    public static void setProperty(Object obj, String key, String value) {
        try {
            Field field = obj.getClass().getDeclaredField(key);
            field.setAccessible(true);
            if (field.getType() == String.class) {
                field.set(obj, value);
            } else {
                field.set(obj, ObjectMapper.bindModel(value, field.getType()));
            }
        } catch (NoSuchFieldException e) {
            // not a property of this model
        } catch (Exception e) {
            LogDebugger.exception(key + " " + e.getMessage());
        }
    }
}
