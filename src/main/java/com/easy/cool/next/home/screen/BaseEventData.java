package com.easy.cool.next.home.screen;

import java.util.HashMap;

/**
 * Named values carried by an event. A missing int reads as 0, a missing object as null.
 */
public class BaseEventData {

    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
