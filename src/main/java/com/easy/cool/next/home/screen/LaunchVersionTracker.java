/*
 * Records, for each named library entry, the version seen on this launch together with the
 * previous and first launch versions persisted in a preference store. It answers first-launch and
 * upgrade questions from an in-memory cache. recordLaunch must run for an entry before
 * isFirstLaunch or isUpgrade, because those methods read only the cache; with no record,
 * isFirstLaunch returns true and isUpgrade returns false.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class LaunchVersionTracker {
    private PreferenceStore preferences;
    private Map<String, LaunchRecord> records;

    public LaunchVersionTracker() {
        preferences = PreferenceStore.getNamed(HomeApplication.getAppContext(), "com.tormerio.commons.libraryconfig.LibrarySessionManager");
        records = new HashMap<>();
    }

    public void recordLaunch(LibraryConfig.Entry config) {
        if (config == null || TextUtils.isEmpty(config.getName())) {
            return;
        }

        LaunchRecord record = new LaunchRecord();
        record.currentVersion = config.getVersion();
        // -1 means never stored. For example, the first launch ever of version 3 reads last -1 and
        // first -1, then writes last 3 and first 3.
        record.lastVersion = preferences.getIntOrDefault(lastLaunchKey(config), -1);
        record.firstVersion = preferences.getIntOrDefault(firstLaunchKey(config), -1);

        // update to preferences
        preferences.putIntCommit(lastLaunchKey(config), record.currentVersion);
        if (record.firstVersion < 0) {
            preferences.putIntCommit(firstLaunchKey(config), record.currentVersion);
            record.firstVersion = record.currentVersion;
        }

        // update to cache
        synchronized (this) {
            // Entries without a name never reach the cache, so queries for them fall back to the
            // no-record answers.
            records.put(config.getName(), record);
        }
    }

    public boolean isFirstLaunch(LibraryConfig.Entry config) {
        LaunchRecord record = getRecord(config);
        // lastVersion was read before this launch overwrote it, so it reflects the prior launch.
        return record == null || record.lastVersion < 0;
    }

    public boolean isUpgrade(LibraryConfig.Entry config) {
        LaunchRecord record = getRecord(config);
        // Example: stored last 2 and current 3 give true; the same version, or a downgrade from 3
        // to 2, gives false.
        return record != null && record.lastVersion >= 0 && record.currentVersion > record.lastVersion;
    }

    private LaunchRecord getRecord(LibraryConfig.Entry config) {
        if (config == null || TextUtils.isEmpty(config.getName())) {
            return null;
        }

        LaunchRecord result;
        synchronized (this) {
            result = records.get(config.getName());
        }
        return result;
    }

    private String lastLaunchKey(LibraryConfig.Entry config) {
        return "Library_" + config.getName() + "_LastLaunchVersion";
    }

    private String firstLaunchKey(LibraryConfig.Entry config) {
        return "Library_" + config.getName() + "_FirstLaunchVersion";
    }

    class LaunchRecord {
        public int currentVersion;
        public int lastVersion;
        public int firstVersion;

        private LaunchRecord() {
        }
    }
}
