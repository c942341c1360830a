package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides what the desktop boost icon offers: the battery screen when the battery is low, the CPU
 * cooler when the phone runs hot, the RAM boost otherwise. A change is kept as the pending boost
 * until the icon takes it, and listeners hear of it.
 */
public class BoostManager {

    public interface BoostListener {
        void onBoostChanged(BoostAppInfo boostApp);

        void onBoostReset(BoostAppInfo boostApp);
    }

    /** At or below this level the battery boost is offered. */
    static final int LOW_BATTERY_LEVEL = 20;
    /** At or above this temperature (°C) the cooler is offered. */
    static final float HIGH_TEMPERATURE = 40f;

    private static BoostManager instance;

    private final List<BoostListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BoostAppInfo currentType = BoostAppInfo.RAM;
    private BoostAppInfo pendingBoost;

    public static synchronized BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }
        return instance;
    }

    public void addListener(BoostListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BoostListener listener) {
        listeners.remove(listener);
    }

    public BoostAppInfo getCurrentType() {
        return currentType;
    }

    /**
     * The type the icon has not shown yet, or null.
     */
    public BoostAppInfo getPendingBoost() {
        return pendingBoost;
    }

    /**
     * The icon shows this type now; with notify, listeners hear that the boost was reset to it.
     */
    public void setBoost(BoostAppInfo boostApp, boolean notify) {
        currentType = boostApp;
        pendingBoost = null;
        if (notify) {
            for (BoostListener listener : new ArrayList<>(listeners)) {
                listener.onBoostReset(boostApp);
            }
        }
    }

    /**
     * Reads the battery level and temperature again after the delay and, when the type changes,
     * keeps it as pending and tells the listeners.
     */
    public void refresh(long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BoostAppInfo type = readType();
                if (type != currentType) {
                    pendingBoost = type;
                    currentType = type;
                    for (BoostListener listener : new ArrayList<>(listeners)) {
                        listener.onBoostChanged(type);
                    }
                }
            }
        }, delayMillis);
    }

    static BoostAppInfo readType() {
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        if (monitor.getLevel() > 0 && monitor.getLevel() <= LOW_BATTERY_LEVEL) {
            return BoostAppInfo.BATTERY;
        }
        if (monitor.getCpuTemperature() >= HIGH_TEMPERATURE) {
            return BoostAppInfo.CPU_TEMPERATURE;
        }
        return BoostAppInfo.RAM;
    }
}
