package com.easy.cool.next.home.screen;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Typed lookups by key path in a parsed config map: each key names an entry of the map that the
 * previous key found. A missing entry, or one of another type, gives the fallback; lists and maps
 * come back empty rather than null.
 */
public class ConfigPathResolver {

    private static Object getValue(Map<String, ?> map, String... path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /**
     * The value at the path as text, or null when there is none.
     */
    public static String getString(Map<String, ?> map, String... path) {
        Object value = getValue(map, path);
        return value == null ? null : value.toString();
    }

    public static String getString(Map<String, ?> map, String fallback, String[] path) {
        String value = getString(map, path);
        return value == null ? fallback : value;
    }

    public static boolean getBoolean(Map<String, ?> map, boolean fallback, String... path) {
        Object value = getValue(map, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return fallback;
    }

    public static int getInt(Map<String, ?> map, int fallback, String... path) {
        Object value = getValue(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value instanceof String ? Integer.parseInt(((String) value).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static float getFloat(Map<String, ?> map, float fallback, String... path) {
        Object value = getValue(map, path);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value instanceof String ? Float.parseFloat(((String) value).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Map<String, ?> map, String... path) {
        Object value = getValue(map, path);
        return value instanceof List ? (List<T>) value : Collections.<T>emptyList();
    }

    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> getMap(Map<String, ?> map, String... path) {
        Object value = getValue(map, path);
        return value instanceof Map ? (Map<String, T>) value : Collections.<String, T>emptyMap();
    }
}
