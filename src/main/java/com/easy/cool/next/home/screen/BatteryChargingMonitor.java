/*
 * Tracks battery level, charger type and temperature from the system battery broadcast, and turns
 * them into a charging state and an estimated time left. The shared instance starts working once
 * register() is called. Each broadcast then runs onBatteryChanged, which updates the fields and
 * posts change events to every listener on that listener's own Handler. It also starts or stops a
 * one-second tick while the battery reads full and plugged. The tick adds up time spent at full
 * charge in ChargeTimeRecorder, which keeps that total and the last tick time in a named
 * preference store; getState and computeRemainingTime both read that total.
 */
package com.easy.cool.next.home.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

public class BatteryChargingMonitor {
    private int batteryLevel = -1; // 当前电池电量百分比
    /**
     * Holds the raw EXTRA_LEVEL value, not a percentage; it is compared with batteryScale to
     * decide whether the battery reads full.
     */
    private int lastLevel = -1; // 上次电池电量格数
    private int batteryScale = -1; // 电池电量总格数
    private float temperature = -1; // 电池温度
    private boolean registered;
    private ChargerType chargerType = ChargerType.UNKNOWN; // 充电类型
    /**
     * Maps each listener to the Handler its callbacks are posted on; adding the same listener
     * again keeps one entry with the newer Handler. Access is guarded by synchronizing on this
     * map.
     */
    private HashMap<BatteryStateListener, Handler> listeners = new HashMap<>();
    private HashMap<Object, Handler> pendingHandlers = new HashMap<>();
    private static BatteryChargingMonitor instance;

    private final ChargeTimeRecorder chargeTimeRecorder = new ChargeTimeRecorder();

    public interface BatteryStateListener {
        void onLevelChanged(int oldLevel, int newLevel);

        void onStateChanged(ChargingState oldState, ChargingState newState);

        void onRemainingTimeChanged(int remainingMinute);

        void onTemperatureChanged(float oldTemp, float newTemp);
    }

    /**
     * Message 102 runs one tick, then drops any other queued 102 and schedules the next one a
     * second later. Several broadcasts that each send 102 therefore fold back into a single loop
     * after the next tick. onBatteryChanged stops the loop by removing 102.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:
                    // 累积充满电时间
                    tickChargingTimer();
                    tickHandler.removeMessages(102);
                    tickHandler.sendEmptyMessageDelayed(102, 1000L);
                    break;
                default:
                    break;
            }
        }
    };

    public enum ChargingState {
        STATE_UNKNOWN, // 未知状态
        STATE_DISCHARGING, // 未充电状态
        STATE_CHARGING_SPEED, // 电量 <= 80%
        STATE_CHARGING_CONTINUOUS, // 80% < 电量 <100%
        STATE_CHARGING_TRICKLE, // 充电电量为100%，但未充满 10 分钟
        STATE_CHARGING_FULL // 充电完毕

    }

    /**
     * Creates the shared instance on first use; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized BatteryChargingMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryChargingMonitor();
        }
        return instance;
    }

    private BatteryChargingMonitor() {
    }

    public void addListener(BatteryStateListener l) {
        addListener(l, null);
    }

    public void addListener(BatteryStateListener l, Handler handler) {
        synchronized (listeners) {
            // With no Handler given, callbacks run on the main thread.
            listeners.put(l, handler == null ? new Handler(Looper.getMainLooper()) : handler);
        }
    }

    public void removeListener(BatteryStateListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * 注册电池状态改变的广播接收器
     */
    public synchronized void register() {
        // The flag makes repeated calls register the receiver only once.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            HomeApplication.getAppContext().registerReceiver(batteryReceiver, filter);
            registered = true;
        }
    }

    /**
     * Gives -1 when the state is unknown or discharging, because computeRemainingTime then returns
     * 0 hours and -1 minutes.
     */
    public int getRemainingMinutes() {
        int[] values = computeRemainingTime();
        return values[0] * 60 + values[1];
    }

    /**
     * The battery level in percent; -1 before the first battery broadcast.
     */
    public int getLevel() {
        return batteryLevel;
    }

    /**
     * The battery temperature in degrees Celsius; -1 before the first battery broadcast.
     */
    public float getTemperature() {
        return temperature;
    }

    public boolean isPlugged() {
        // Any recognized plug type, including ANY, counts as plugged; only UNKNOWN means
        // unplugged.
        return chargerType != ChargerType.UNKNOWN;
    }

    /**
     * Chooses by percentage. Outside 0–100 is unknown, unplugged is discharging, up to 80 is
     * speed, and 81–99 is continuous. At 100 the state is trickle until 600000 ms (ten minutes) at
     * full has been counted, then full. Example: plugged in at 95 gives continuous.
     */
    public ChargingState getState() {
        if (batteryLevel < 0 || batteryLevel > 100) {
            return ChargingState.STATE_UNKNOWN;
        } else if (!isPlugged()) {
            return ChargingState.STATE_DISCHARGING;
        } else if (batteryLevel <= 80) {
            return ChargingState.STATE_CHARGING_SPEED;
        } else if (batteryLevel < 100) {
            return ChargingState.STATE_CHARGING_CONTINUOUS;
        } else {
            long fullEnergyMillis = chargeTimeRecorder.getFullEnergyMillis();
            if (fullEnergyMillis < 600000L) {
                return ChargingState.STATE_CHARGING_TRICKLE;
            } else {
                return ChargingState.STATE_CHARGING_FULL;
            }
        }
    }

    /**
     * 充电类型，与 {@link BatteryManager#EXTRA_PLUGGED} 对应
     */
    public enum ChargerType {
        USB(BatteryManager.BATTERY_PLUGGED_USB), // USB充电
        AC(BatteryManager.BATTERY_PLUGGED_AC), // 交流电充电
        WIRELESS(BatteryManager.BATTERY_PLUGGED_WIRELESS), // 无线充电
        /**
         * fromValue compares exactly, so ANY matches only an EXTRA_PLUGGED value with all three
         * plug flags set at once.
         */
        ANY(BatteryManager.BATTERY_PLUGGED_AC | BatteryManager.BATTERY_PLUGGED_USB | BatteryManager.BATTERY_PLUGGED_WIRELESS),

        UNKNOWN(-1); // 未识别充电设备

        public int value; // 与 BatteryManager.BATTERY_PLUGGED_* 常量一一对应

        ChargerType(int value) {
            this.value = value;
        }

        /**
         * Exact match on value. An unplugged reading of 0, the default of -1, or any flag
         * combination not listed all give UNKNOWN.
         */
        public static ChargerType fromValue(int intValue) {
            ChargerType[] values = ChargerType.values();
            for (ChargerType val : values) {
                if (val.value == intValue) {
                    return val;
                }
            }
            return UNKNOWN;
        }
    }

    private void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            return;
        }

        // Taken before any field changes, so the state event reports the move away from the
        // previous reading.
        ChargingState oldState = getState();

        // 更新当前电池状态数据
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        ChargerType plugType = ChargerType.fromValue(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, ChargerType.UNKNOWN.value));
        // Converts to a percentage only when both extras are valid; otherwise the previous
        // percentage stays. Example: level 45 on scale 50 gives 90.
        if (level >= 0 && batteryScale > 0) {
            batteryLevel = level * 100 / batteryScale;
        }


        // Events fire only when the raw level or the charger type changed; a broadcast with only a
        // new temperature skips them.
        if (lastLevel != level || chargerType != plugType) {
            chargerType = plugType;

            ChargingState newState = getState();

            // Level events carry raw EXTRA_LEVEL values, and the first one reports -1 as the old
            // level.
            notifyLevelChanged(lastLevel, level);
            lastLevel = level;
            notifyStateChanged(oldState, newState);
            // Remaining time is sent on this path only while charging, so it does not pass on the
            // -1 that computeRemainingTime gives otherwise.
            if (!(newState == ChargingState.STATE_UNKNOWN) && !(newState == ChargingState.STATE_DISCHARGING)) {
                int[] values = computeRemainingTime();
                notifyRemainingTime(values[0] * 60 + values[1]);
            }
        }


        // 开始累计充满电电量的时间
        if (lastLevel == batteryScale && isPlugged()) {
            tickHandler.sendEmptyMessage(102);
        } else {
            // 没有充满或未充电时，移除 tick 消息
            tickHandler.removeMessages(102);
            // Unplugging after a full-charge period clears both the stored tick time and the
            // accumulated total, so the next charge's trickle count starts from zero.
            if (!isPlugged() && chargeTimeRecorder.getLatestFullTime() != 0) {
                chargeTimeRecorder.resetLatestFullTime();
                chargeTimeRecorder.resetFullEnergyMillis();
            }
        }

        // 电池温度
        float temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -10) / 10f;
        if (temp != temperature) {
            notifyTemperatureChanged(temperature, temp);
            temperature = temp;
        }
    }

    /**
     * Adds the time since the previous tick to the full-charge total, then stamps now as the
     * previous tick.
     */
    private void tickChargingTimer() {

        // Stops adding as soon as the battery no longer reads full.
        if (lastLevel != batteryScale) {
            return;
        }

        long now = System.currentTimeMillis();
        long latestFullTime = chargeTimeRecorder.getLatestFullTime();

        // On the first tick of a fresh charge the stamp is 0 and is only set below, so counting
        // begins on the second tick. Because getLatestFullTime falls back to the stored stamp, the
        // first tick after a restart adds the whole gap since that stamp.
        if (latestFullTime != 0) {
            ChargingState oldState = getState();
            int oldMinutes = getRemainingMinutes();

            long elapsedMillis = now - latestFullTime;
            chargeTimeRecorder.addElapsed(elapsedMillis);

            ChargingState newState = getState();

            if (oldMinutes != getRemainingMinutes()) {
                int[] values = computeRemainingTime();
                notifyRemainingTime(values[0] * 60 + values[1]);
            }

            // Crossing ten minutes at full moves trickle to full; listeners get that state change
            // and a remaining time of 0.
            if (oldState == ChargingState.STATE_CHARGING_TRICKLE && newState == ChargingState.STATE_CHARGING_FULL) {
                notifyStateChanged(oldState, ChargingState.STATE_CHARGING_FULL);
                notifyRemainingTime(0);
            }
        }

        if (!isPlugged()) {
            if (latestFullTime != 0) {
                chargeTimeRecorder.resetLatestFullTime();
            }
        } else {
            chargeTimeRecorder.setLatestFullTime(now);
        }
    }

    /**
     * 计算充电剩余时间
     *
     * @return 0:hour; 1:minute
     */
    private int[] computeRemainingTime() {
        // Minutes start at -1, so the unknown and discharging states return [0, -1].
        int[] time = new int[2];
        time[0] = 0;
        time[1] = -1;
        ChargingState state = getState();
        if (state == ChargingState.STATE_CHARGING_SPEED || state == ChargingState.STATE_CHARGING_CONTINUOUS) {
            // 每 1% 电量按 100 秒计算，另加 600 秒
            int totalSec = (int) ((100 - batteryLevel) * 100 + 600L);
            if (chargerType != ChargerType.USB) {
                // 非 USB 充电设备按 0.8 倍计算
                totalSec = (int) (totalSec * 0.8F);
            }
            time[0] = totalSec / 3600;
            time[1] = totalSec % 3600 / 60;
        } else if (state == ChargingState.STATE_CHARGING_TRICKLE) {
            // This is the time left of the ten-minute full period, with minutes rounded up when
            // seconds remain. Example: 250000 ms counted gives 350 s, shown as 0 h 6 min rather
            // than 5.
            long totalSec = (600000L - chargeTimeRecorder.getFullEnergyMillis()) / 1000L;
            time[0] = (int) (totalSec / 3600L);
            if (totalSec % 3600L % 60L != 0) {
                time[1] = (int) ((totalSec % 3600L) / 60L) + 1;
            } else {
                time[1] = (int) ((totalSec % 3600L) / 60L);
            }
        } else if (state == ChargingState.STATE_CHARGING_FULL) {
            time[0] = 0;
            time[1] = 0;
        }


        return time;
    }

    /**
     * Forwards each battery broadcast to onBatteryChanged.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    };


    /**
     * Each notify method posts one Runnable per listener to that listener's Handler while holding
     * the map lock; the callbacks themselves run later, outside the lock.
     */
    private void notifyRemainingTime(final int remainingTime) {
        synchronized (listeners) {
            Set<BatteryStateListener> listSet = listeners.keySet();
            for (final BatteryStateListener listener : listSet) {
                Handler handler = listeners.get(listener);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onRemainingTimeChanged(remainingTime);
                    }
                });
            }
        }
    }

    private void notifyLevelChanged(final int oldLevel, final int newLevel) {
        synchronized (listeners) {
            Set<BatteryStateListener> listSet = listeners.keySet();
            for (final BatteryStateListener listener : listSet) {
                Handler handler = listeners.get(listener);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onLevelChanged(oldLevel, newLevel);
                    }
                });
            }
        }
    }

    private void notifyStateChanged(final ChargingState oldState, final ChargingState newState) {
        synchronized (listeners) {
            Set<BatteryStateListener> listSet = listeners.keySet();
            for (final BatteryStateListener listener : listSet) {
                Handler handler = listeners.get(listener);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onStateChanged(oldState, newState);
                    }
                });
            }
        }
    }

    private void notifyTemperatureChanged(final float oldTemp, final float newTemp) {
        synchronized (listeners) {
            Set<BatteryStateListener> listSet = listeners.keySet();
            for (final BatteryStateListener listener : listSet) {
                Handler handler = listeners.get(listener);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onTemperatureChanged(oldTemp, newTemp);
                    }
                });
            }
        }
    }

    /**
     * Keeps the accumulated full-charge time and the last tick time in memory and mirrors them
     * into the "ChargingPrefs" store. A field of 0 means not loaded, so the getters reload from
     * the store whenever the field is 0. Writes are throttled by saveThreshold, so the stored
     * values can trail the in-memory ones by up to two minutes.
     */
    static class ChargeTimeRecorder {

        // 记录当前累积充满电量的时间（单位毫秒）
        private long fullEnergyMillis;
        /**
         * 120000 ms, i.e. two minutes: the growth needed before a value is written again.
         */
        private long saveThreshold = 120000L;
        private long latestFullTime;
        private static PreferenceStore prefs;

        private ChargeTimeRecorder() {
        }

        /**
         * Loads the stored total first if the field is 0. It writes back on the first addition to
         * a zero total, or when the total has grown more than two minutes past the stored value.
         * Example: stored 60000, total now 185000, so it is written.
         */
        void addElapsed(long elapsedMillis) {
            if (fullEnergyMillis == 0) {
                fullEnergyMillis = getFullEnergyMillis();
            }

            fullEnergyMillis += elapsedMillis;

            if (fullEnergyMillis == elapsedMillis //第一次时累计充电时间需要保存
                    || (fullEnergyMillis - getPrefs().getLongOrDefault("PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY", 0)) > saveThreshold) {

                getPrefs().putLong("PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY",
                        fullEnergyMillis);
            }
        }

        /**
         * While the total is 0, every call reads the store again.
         */
        long getFullEnergyMillis() {
            if (fullEnergyMillis == 0) {
                fullEnergyMillis = getPrefs().getLongOrDefault("PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY", 0);
            }
            return fullEnergyMillis;
        }

        void setLatestFullTime(long latest) {
            latestFullTime = latest;
            // Persists the tick time only when it has moved more than two minutes past the stored
            // one, so per-second ticks do not write each time.
            if (latestFullTime - getPrefs().getLongOrDefault("PREFS_LATEST_TIME_OF_CHARGING_FULL", 0) > saveThreshold) {
                getPrefs().putLong("PREFS_LATEST_TIME_OF_CHARGING_FULL", latest);
            }
        }

        long getLatestFullTime() {
            if (latestFullTime == 0) {
                latestFullTime = getPrefs().getLongOrDefault("PREFS_LATEST_TIME_OF_CHARGING_FULL", 0);
            }
            return latestFullTime;
        }

        /**
         * Writes 0 to the store at once so a restart does not bring the old stamp back;
         * resetFullEnergyMillis does the same for the total.
         */
        void resetLatestFullTime() {
            latestFullTime = 0;
            getPrefs().putLong("PREFS_LATEST_TIME_OF_CHARGING_FULL", 0);
        }

        private void resetFullEnergyMillis() {
            fullEnergyMillis = 0;
            getPrefs().putLong("PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY", 0);
        }

        /**
         * Opened on first use and shared by every recorder through the static field.
         */
        private static PreferenceStore getPrefs() {
            if (prefs == null) {
                prefs = PreferenceStore.getNamed(HomeApplication.getAppContext(), "ChargingPrefs");
            }
            return prefs;
        }
    }
}
