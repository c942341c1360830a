package com.easy.cool.next.home.screen;

import java.util.Map;

/**
 * A source of ad config values, read by key path with a fallback for an absent key.
 */
public interface ConfigProvider {
    String getString(String defValue, String... key);

    int getInt(int defValue, String... key);

    float getFloat(float defValue, String... key);

    boolean getBoolean(boolean defValue, String... key);

    Map<String, ?> getMap(String... key);

    void put(String key, Object value);

    void setEnabled(boolean enabled);

    void addListener(InitCallback callback);
}
