/*
 * Base for launch-usage predictors. The constructor registers a receiver for launch broadcasts,
 * and each broadcast queues computePrediction on a background thread; subclasses implement it to
 * fill entries and items. Both getters copy their list while locking on entries, so writers of
 * either list need that lock for a consistent copy. unregisterReceiver releases the registration
 * made in the constructor.
 */
package com.easy.cool.next.home.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Trace;

import java.util.ArrayList;
import java.util.List;

public abstract class LaunchPredictionBase {
    /**
     * The list of timestamped usage times
     */
    protected final List<TimedItem> entries = new ArrayList<>();

    /**
     * The final ranked objects
     */
    protected final List<ComponentKey> items = new ArrayList<>();

    protected Context context;

    /**
     * Recomputes the prediction whenever a launch broadcast arrives
     */
    protected final BroadcastReceiver launchReceiver = new BaseReceiver() {
        @Override
        protected void handleBroadcast(Context context, Intent intent) {
            // Logs the intent or its absence, then queues a recomputation.
            if (intent == null) {
                Logger.v("Stats", "Got broadcast: intent is null, update prediction");
            } else {
                Logger.v("Stats", "Got broadcast: " + intent
                    + " for launched intent: " + intent.getStringExtra("intent") + ", update prediction");
            }
            updatePrediction();
        }
    };

    public LaunchPredictionBase(Context context) {
        this.context = context;

        Logger.d("Launcher.BroadcastReceiver", "Register receiver: " + this + ", " + launchReceiver);
        // Only senders holding the named permission are delivered; the null handler makes the
        // receiver run on the main thread.
        this.context.registerReceiver(launchReceiver, new IntentFilter("com.android.launcher3.action.LAUNCH"),
            "com.easy.cool.next.home.screen.permission.RECEIVE_LAUNCH_BROADCASTS", null);
    }

    /**
     * Returns keys in entry order, with repeats when several entries hold the same key.
     */
    public List<ComponentKey> getEntryItems() {
        List<ComponentKey> items = new ArrayList<>();
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                items.add(entries.get(i).key);
            }
        }
        return items;
    }

    /**
     * Returns a copy of the ranked items.
     */
    public List<ComponentKey> getItems() {
        List<ComponentKey> prediction = new ArrayList<>();
        // Locks on entries rather than items, so both lists share one lock.
        synchronized (entries) {
            for (int i = 0; i < items.size(); i++) {
                prediction.add(items.get(i));
            }
        }
        return prediction;
    }

    /**
     * Recomputes the prediction
     */
    public void updatePrediction() {
        // Each call queues its own run; the trace section brackets one computePrediction and is
        // ended even if it throws.
        ThreadUtils.execute(() -> {
            Trace.beginSection("StatsAlgorithm#survey");
            try {
                computePrediction();
            } finally {
                Trace.endSection();
            }
        });
    }

    protected abstract void computePrediction();

    /**
     * Represents a component key and its usage timestamp
     */
    public static class TimedItem {
        public final ComponentKey key;
        public final long timestamp;

        public TimedItem(ComponentKey key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    public void unregisterReceiver() {
        Logger.d("Launcher.BroadcastReceiver", "Unregister receiver: " + launchReceiver);
        FeatureFlags2.unregister(context, launchReceiver);
    }
}
