/*
 * Keeps the current config map for each named library entry in a concurrent cache, in step with a
 * file under the app's files directory that a ConfigFileWatcher watches. load picks the starting
 * map: the defaults on a first launch or upgrade, with any old file deleted, or otherwise the
 * parsed file, falling back to the defaults when it cannot be read. It then starts the watcher; on
 * each change the file is reloaded, and the listener is notified only when the map differs from
 * the cached one. getData reads the Data sub-map of an entry's cached config.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RemoteConfigStore {
    private Context context;
    private HashMap<String, ConfigFileWatcher> loaders;
    /**
     * Written from watcher callbacks and read by getData; loaders is touched only in load.
     */
    private ConcurrentHashMap<String, Map<String, ?>> cache;

    public RemoteConfigStore(Context context) {
        this.context = context;
        cache = new ConcurrentHashMap<>();
        loaders = new HashMap<>();
    }

    public void load(String defaultXmlFileName, final Map<String, ?> defaultConfig, final LibraryConfig.Entry entry, LibraryConfig.Listener listener) {
        if (entry == null) {
            return;
        }

        final String name = entry.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        final String configFileName = getFileName(entry, defaultXmlFileName);
        final String contentChangeEventName = "com.tormerio.commons.libraryconfig.LibraryConfig" + name;
        final File file = new File(context.getFilesDir(), configFileName);
        // Reloading an entry stops its previous watcher, so one watcher per name remains.
        ConfigFileWatcher loader = loaders.get(name);
        if (loader != null) {
            loader.stop();
        }
        loader = new ConfigFileWatcher(context, contentChangeEventName, defaultXmlFileName, file.getAbsolutePath());
        loaders.put(name, loader);
        // Converts seconds to milliseconds; for example, 60 s becomes 60000.
        loader.setIntervalMillis(entry.getIntervalSeconds() * 1000);

        // Both checks read LaunchVersionTracker's cache, so recordLaunch must already have run for
        // this entry; otherwise it counts as a first launch and any stored file is deleted.
        if (LibraryConfigManager.getInstance().isFirstLaunch(entry)
                || LibraryConfigManager.getInstance().isUpgrade(entry)) {
            if (file.exists()) {
                Logger.logWithTag(getClass().getSimpleName(), "upgrade, so remove local file and lastModifyInfo");
                // remove old configfile
                file.delete();
                loader.resetModifiedInfo(); // when upgrade, remove old info then start
            }
            put(entry, defaultConfig);
        } else {
            final Map<String, Object> map = AssetConfigLoader.load(file);
            if (map != null) {
                put(entry, map);
            } else {
                put(entry, defaultConfig);
            }
        }

        loader.start();
        final LibraryConfig.Listener callback = listener;
        loader.addListener(new ConfigFileWatcher.Listener() {
            @Override
            public void onChanged(ConfigFileWatcher loader) {
                Map<String, Object> data = AssetConfigLoader.load(file);
                boolean newOne = data != null;
                if (newOne) {
                    Map<String, ?> old = cache.get(name);
                    // equals compares map contents, so a file rewritten with identical data
                    // triggers no onUpdate, and a failed parse leaves the cache unchanged.
                    newOne = !data.equals(old);
                }
                if (newOne) {
                    put(entry, data);
                    if (callback != null) {
                        callback.onUpdate();
                    }
                }
            }
        });
    }

    public Map<String, ?> getData(LibraryConfig.Entry entry) {
        return entry != null && !TextUtils.isEmpty(entry.getName()) ?
                DataUtils.getMap(cache, entry.getName(), "Data") :
                null;
    }

    private void put(LibraryConfig.Entry entry, Map<String, ?> value) {
        // A null map is ignored, so a null defaultConfig leaves any earlier cached value in place.
        if (value == null || entry == null || TextUtils.isEmpty(entry.getName())) {
            return;
        }

        cache.put(entry.getName(), value);
    }

    private String getFileName(LibraryConfig.Entry entry, String defPath) {
        // Example: name Foo with default file config.json gives .Library_Foo_RemoteConifg.json; a
        // default name without a dot gives no extension.
        String result = ".Library_" + entry.getName() + "_RemoteConifg";
        int index = defPath.lastIndexOf('.');
        if (index != -1) {
            result = result + defPath.substring(index);
        }

        return result;
    }
}
