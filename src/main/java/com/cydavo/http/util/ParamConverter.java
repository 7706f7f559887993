/*
 * Turns a request object into parameters by reflection: toMap copies a Map's entries or reads the
 * object's fields up the class chain, and convert joins that map into a UTF-8 encoded query
 * string. The map's insertion order decides the parameter order.
 */
package com.cydavo.http.util;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把请求对象的字段转成请求参数
 */
public class ParamConverter {

    /**
     * 对象的字段转成参数Map, 键为字段名(有@SerializedName时用它的值), 值为字段值的字符串形式。
     * 一个Map原样复制。obj为null时返回空Map。
     *
     * @param keepNull true: 值为null的字段以空字符串保留; false: 值为null的字段不放入
     */
    public static Map<String, String> toMap(Object obj, boolean keepNull) {
        // LinkedHashMap keeps keys in the order they are found, so fields of the runtime class
        // come before inherited ones.
        Map<String, String> map = new LinkedHashMap<>();
        if (obj == null) {
            return map;
        }
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                // Entries with a null key are skipped, since they have no parameter name.
                if (entry.getKey() == null) {
                    continue;
                }
                if (entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                } else if (keepNull) {
                    map.put(String.valueOf(entry.getKey()), "");
                }
            }
            return map;
        }
        // Walks from the runtime class up to, but not including, Object, so inherited fields are
        // read too.
        for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and synthetic fields are skipped.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String key = serializedName != null ? serializedName.value() : field.getName();
                // First key wins: a subclass field hides a superclass field with the same key, and
                // two fields with the same @SerializedName value keep the one met first.
                if (map.containsKey(key)) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(obj);
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped instead of failing the whole
                    // conversion.
                    continue;
                }
                if (value != null) {
                    map.put(key, String.valueOf(value));
                } else if (keepNull) {
                    map.put(key, "");
                }
            }
        }
        return map;
    }

    /**
     * 对象的字段转成URL查询串, 如 "page=1&size=20", 键和值都按UTF-8编码; 没有参数时返回空字符串。
     *
     * @param keepNull 同 {@link #toMap(Object, boolean)}
     */
    public static String convert(Object obj, boolean keepNull) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : toMap(obj, keepNull).entrySet()) {
            // Puts & between pairs but none before the first, so page=1 and size=20 give
            // page=1&size=20.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * URL-encodes with UTF-8, so a space becomes +; if the charset is not supported the raw value
     * is returned.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
