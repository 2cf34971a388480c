/*
 * Turns an annotated bean into a JSONObject, the reverse of ReflectionUtils.convJSONToObject.
 * toJSON walks the fields from ReflectionUtils.getFields and writes them under the same names.
 * toJSONValue converts each value and calls back into toJSON for nested beans and list elements.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 把带@Serializable注解的对象转换为JSON
 */
public class BeanConverter {

    /**
     * 按@Serializable注解把对象的字段写入JSON对象，null字段不写，嵌套对象和列表一并转换
     */
    public static JSONObject toJSON(Object bean) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json;
        }
        // getFields lists superclass fields first and has already made them accessible, so private
        // fields can be read.
        for (Field field : ReflectionUtils.getFields(bean.getClass())) {
            Serializable serializable = field.getAnnotation(Serializable.class);
            if (serializable == null) {
                continue;
            }
            try {
                Object value = toJSONValue(field.get(bean));
                // Null results are skipped, so absent fields never appear as JSON null.
                if (value != null) {
                    json.put(ReflectionUtils.getName(serializable.name(), field), value);
                }
            } catch (IllegalAccessException e) {
                // 字段已设为可访问
            } catch (JSONException e) {
                // 非法的数值(NaN)不写入
            }
        }
        return json;
    }

    private static Object toJSONValue(Object value) {
        // Strings, numbers and booleans go in as they are.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                // Null list items become JSONObject.NULL so positions are kept: a list [a, null]
                // gives a two-element array.
                array.put(item == null ? JSONObject.NULL : toJSONValue(item));
            }
            return array;
        }
        // Any other value is treated as a bean and only its @Serializable fields are written, so
        // an object without annotated fields becomes {}.
        return toJSON(value);
    }
}
