package com.easy.cool.next.home.screen;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps predicted for the top of the app drawer: the apps launched most often in the last
 * week, most launched first. Created the first time the drawer opens; from then on it follows
 * the launch broadcasts.
 */
public class PredictedAppsManager extends LaunchPredictionBase {

    private static final long WINDOW_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static PredictedAppsManager instance;

    private PredictedAppsManager(Context context) {
        super(context);
    }

    public static synchronized PredictedAppsManager getInstance() {
        if (instance == null) {
            instance = new PredictedAppsManager(HomeApplication.getAppContext());
        }
        return instance;
    }

    /**
     * A launch made from the launcher; the prediction is worked out again.
     */
    public void recordLaunch(ComponentKey key) {
        synchronized (entries) {
            entries.add(new TimedItem(key, System.currentTimeMillis()));
        }
        updatePrediction();
    }

    @Override
    protected void computePrediction() {
        long since = System.currentTimeMillis() - WINDOW_MILLIS;
        synchronized (entries) {
            final Map<ComponentKey, Integer> counts = new HashMap<>();
            for (TimedItem entry : entries) {
                if (entry.timestamp >= since) {
                    Integer count = counts.get(entry.key);
                    counts.put(entry.key, count == null ? 1 : count + 1);
                }
            }
            List<ComponentKey> ranked = new ArrayList<>(counts.keySet());
            Collections.sort(ranked, (a, b) -> counts.get(b) - counts.get(a));
            items.clear();
            items.addAll(ranked);
        }
    }
}
