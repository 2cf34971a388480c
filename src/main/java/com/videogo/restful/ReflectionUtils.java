/*
 * Maps between annotated beans and the formats used on the wire. JSON answers are read into beans
 * through @Serializable fields, and request beans become form pairs through @HttpParam fields.
 * getFields gives the field list both directions use, superclass fields first and all made
 * accessible. getName picks the annotation name or falls back to the field name. convValue
 * converts one JSON value to a field's declared type, recursing into lists and nested beans that
 * newInstance creates.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.annotation.Serializable;
import com.videogo.restful.bean.BaseInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过注解在JSON和对象之间转换
 */
public class ReflectionUtils {

    /**
     * 按@Serializable注解把JSON对象的值填入对象的字段，JSON中没有的键保持字段原值。
     * 嵌套对象和列表按字段声明的类型创建。json或obj为null时不做任何事。
     */
    public static void convJSONToObject(JSONObject json, Object obj) throws JSONException {
        if (json == null || obj == null) {
            return;
        }
        // Fields of the class and of its superclasses are visited. A key that is absent or JSON
        // null leaves the field's current value.
        for (Field field : getFields(obj.getClass())) {
            Serializable serializable = field.getAnnotation(Serializable.class);
            if (serializable == null) {
                continue;
            }
            String key = getName(serializable.name(), field);
            if (!json.has(key) || json.isNull(key)) {
                continue;
            }
            // A conversion error propagates as JSONException and stops the loop, so fields visited
            // earlier keep their new values.
            Object value = convValue(json.get(key), field.getType(), field.getGenericType());
            if (value != null) {
                try {
                    field.set(obj, value);
                } catch (IllegalAccessException e) {
                    // An access failure is rethrown as JSONException, so callers handle a single
                    // exception type.
                    throw new JSONException("can not set " + field.getName());
                }
            }
        }
    }

    /**
     * 按@HttpParam注解取出请求参数，父类的字段在前，null值作为空串发送
     */
    public static List<NameValuePair> convObjectToHttpParams(BaseInfo info) {
        // 取一次sessionId，使空的session被当前的session替换
        info.getSessionId();
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for (Field field : getFields(info.getClass())) {
            HttpParam httpParam = field.getAnnotation(HttpParam.class);
            if (httpParam == null) {
                continue;
            }
            Object value;
            try {
                value = field.get(info);
            } catch (IllegalAccessException e) {
                value = null;
            }
            // Null becomes an empty string and other values use String.valueOf, so an int 5 goes
            // as "5". Every annotated field yields one pair, in getFields order.
            nvps.add(new BasicNameValuePair(getName(httpParam.name(), field), value == null ? "" : String.valueOf(value)));
        }
        return nvps;
    }

    /**
     * 类及其父类的实例字段，父类的在前
     */
    static List<Field> getFields(Class<?> cls) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // Walks up to, but not including, Object and inserts each class at the front, so for C
        // extends B extends A the order is A, B, C.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                // Static and synthetic fields are skipped, so class constants and the hidden
                // outer-instance reference of an inner class are never mapped.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // Made accessible here once, so both directions can read and write private fields
                // without their own setAccessible call.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String getName(String name, Field field) {
        // A null or empty annotation name falls back to the Java field name.
        return name == null || name.length() == 0 ? field.getName() : name;
    }

    private static Object convValue(Object value, Class<?> type, Type genericType) throws JSONException {
        if (type == String.class) {
            // Any JSON value becomes its string form, so the number 12 fills a String field with
            // "12".
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Integers pass through double and are truncated toward zero: "3.9" becomes 3 and an
            // empty string becomes 0.
            return (int) toDouble(value);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) toDouble(value);
        }
        if (type == double.class || type == Double.class) {
            return toDouble(value);
        }
        if (type == float.class || type == Float.class) {
            return (float) toDouble(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // A number counts as true when its int value is not 0. A string counts as true
                // only for "true" in any case, or for "1".
                return ((Number) value).intValue() != 0;
            }
            String s = value.toString();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (List.class.isAssignableFrom(type)) {
            // A string value is parsed as JSON array text, so an array that arrives as a string
            // still fills a list field.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
            Type itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                // The element type comes from the field's generic declaration: List<CloudFile>
                // gives CloudFile, and a raw List keeps Object.
                itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            }
            // A wildcard or nested generic element type is not a Class, so it falls back to Object
            // and its elements stay raw JSON values.
            Class<?> itemClass = itemType instanceof Class ? (Class<?>) itemType : Object.class;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                // JSON null elements become null entries, keeping list positions.
                if (array.isNull(i)) {
                    list.add(null);
                } else if (itemClass == Object.class) {
                    list.add(array.get(i));
                } else {
                    // Other elements are converted recursively, the same way a single field of the
                    // element class would be.
                    list.add(convValue(array.get(i), itemClass, itemClass));
                }
            }
            return list;
        }
        // 嵌套对象
        JSONObject object = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        // Any type not handled above is treated as a nested bean. A string value is first parsed
        // as JSON object text, and the new instance is then filled recursively.
        Object bean = newInstance(type);
        convJSONToObject(object, bean);
        return bean;
    }

    private static double toDouble(Object value) throws JSONException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String s = value.toString().trim();
        // A blank string counts as 0 instead of an error.
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            // Non-numeric text becomes a JSONException that names the value.
            throw new JSONException("not a number: " + s);
        }
    }

    static Object newInstance(Class<?> type) throws JSONException {
        try {
            // Uses the declared no-argument constructor, made accessible so private ones work. Any
            // failure, including a missing constructor, becomes a JSONException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new JSONException("can not create " + type.getName());
        }
    }
}
