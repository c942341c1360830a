package com.easy.cool.next.home.screen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Tells its listeners when the phone is shaken: an acceleration beyond about 2.5 g, at most once
 * every 800 ms. Listens to the accelerometer only between start and stop.
 */
public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    private static final long MIN_INTERVAL_MS = 800;

    private final SensorManager sensorManager;
    private final ArrayList<Listener> listeners = new ArrayList<>();
    private boolean started;
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Throws UnsupportedOperationException when the phone has no accelerometer.
     */
    public void start() {
        if (started) {
            return;
        }
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            throw new UnsupportedOperationException("No accelerometer");
        }
        started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        if (gForce > SHAKE_THRESHOLD_GRAVITY && now - lastShakeTime > MIN_INTERVAL_MS) {
            lastShakeTime = now;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
