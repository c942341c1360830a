package com.easy.cool.next.home.screen;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches a stored config file. Every interval it compares the file's last-modified time with the
 * one recorded under the event name; on a change it records the new time, posts the event and
 * tells the listeners.
 */
class ConfigFileWatcher {

    interface Listener {
        void onChanged(ConfigFileWatcher watcher);
    }

    private final String eventName;
    private final File file;
    private final PreferenceStore prefs;
    private final List<Listener> listeners = new ArrayList<>();
    private int intervalMillis;
    private PeriodicTimer timer;

    ConfigFileWatcher(Context context, String eventName, String defaultFileName, String path) {
        this.eventName = eventName;
        this.file = new File(path);
        this.prefs = PreferenceStore.getNamed(context, "config_file_watcher");
    }

    void setIntervalMillis(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Forgets the recorded time, so the next file found counts as a change.
     */
    void resetModifiedInfo() {
        prefs.remove(eventName);
    }

    void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Checks now and then every interval; an interval of zero or less checks only now.
     */
    void start() {
        stop();
        check();
        if (intervalMillis > 0) {
            timer = new PeriodicTimer();
            timer.schedule(intervalMillis, this::check);
        }
    }

    void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void check() {
        long modified = file.exists() ? file.lastModified() : 0L;
        if (modified == prefs.getLong(eventName, 0L)) {
            return;
        }
        prefs.putLong(eventName, modified);
        EventBus.post(eventName);
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this);
        }
    }
}
