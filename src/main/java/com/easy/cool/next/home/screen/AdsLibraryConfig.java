package com.easy.cool.next.home.screen;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad library's config, the library config "Ads": its stored remote file
 * (.Library_Ads_RemoteConifg.plist in the files folder), watched hourly, read by key path in its
 * "Data" section. Values put here come before the file's; while disabled every lookup gives its
 * fallback. A changed file tells the listeners.
 */
public class AdsLibraryConfig implements ConfigProvider {
    private static final LibraryConfig.Entry ENTRY = new LibraryConfig.Entry("Ads", 1, 3600);

    private final RemoteConfigStore store;
    private final Map<String, Object> puts = new HashMap<>();
    private final List<InitCallback> listeners = new ArrayList<>();
    private volatile boolean enabled = true;

    public AdsLibraryConfig(Context context) {
        store = new RemoteConfigStore(context);
        LibraryConfigManager.getInstance().recordLaunch(ENTRY);
        store.load("config.plist", Collections.<String, Object>emptyMap(), ENTRY, new LibraryConfig.Listener() {
            @Override
            public void onUpdate() {
                List<InitCallback> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                for (InitCallback callback : copy) {
                    callback.onInit();
                }
            }
        });
    }

    private Map<String, ?> data() {
        Map<String, Object> data = new HashMap<>();
        if (enabled) {
            Map<String, ?> stored = store.getData(ENTRY);
            if (stored != null) {
                data.putAll(stored);
            }
            synchronized (puts) {
                data.putAll(puts);
            }
        }
        return data;
    }

    @Override
    public String getString(String defValue, String... key) {
        return DataUtils.getString(data(), defValue, key);
    }

    @Override
    public int getInt(int defValue, String... key) {
        return DataUtils.getInt(data(), defValue, key);
    }

    @Override
    public float getFloat(float defValue, String... key) {
        return DataUtils.getFloat(data(), defValue, key);
    }

    @Override
    public boolean getBoolean(boolean defValue, String... key) {
        return DataUtils.getBoolean(data(), defValue, key);
    }

    @Override
    public Map<String, ?> getMap(String... key) {
        return DataUtils.getMap(data(), key);
    }

    @Override
    public void put(String key, Object value) {
        synchronized (puts) {
            puts.put(key, value);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void addListener(InitCallback callback) {
        synchronized (listeners) {
            listeners.add(callback);
        }
    }
}
