package com.easy.cool.next.home.screen;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches which app is in front: every interval it reads the latest move-to-foreground event
 * from UsageStatsManager (usage access needed) and, when an app has moved to the front since the
 * last look, reports its package to the listeners. Each caller starts and stops it under its own
 * owner key; it runs while any owner wants it.
 */
public class TopAppMonitor {

    public interface TopAppListener {
        void onTopAppChanged(String currentTopApp);

        void onLockDecisionChanged(int decision);
    }

    private static TopAppMonitor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<TopAppListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> owners = new HashSet<>();
    private long interval = 300;
    private long lastQueryTime;
    private String topApp;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String current = queryTopApp();
            // Only an app newly moved to the front is reported: the lock window is put up again on
            // each report, so a locked app that stays on top after its unlock stays open.
            if (current != null) {
                topApp = current;
                for (TopAppListener listener : listeners) {
                    listener.onTopAppChanged(topApp);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public static synchronized TopAppMonitor getInstance() {
        if (instance == null) {
            instance = new TopAppMonitor();
        }
        return instance;
    }

    public void addListener(TopAppListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TopAppListener listener) {
        listeners.remove(listener);
    }

    /** Polls every intervalMillis while the owner (or another) keeps it started. */
    public void start(int intervalMillis, String owner) {
        interval = Math.max(intervalMillis, 100);
        boolean wasRunning = !owners.isEmpty();
        owners.add(owner);
        if (!wasRunning) {
            lastQueryTime = System.currentTimeMillis() - 60 * 60 * 1000;
            handler.post(poll);
        }
    }

    public void stop(String owner) {
        owners.remove(owner);
        if (owners.isEmpty()) {
            handler.removeCallbacks(poll);
        }
    }

    public String getTopApp() {
        return topApp;
    }

    /** The package of the last app moved to the front since the previous query, or null. */
    private String queryTopApp() {
        UsageStatsManager usm = (UsageStatsManager) HomeApplication.getAppContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        String latest = null;
        try {
            UsageEvents events = usm.queryEvents(lastQueryTime, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    latest = event.getPackageName();
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        lastQueryTime = now;
        return latest;
    }
}
