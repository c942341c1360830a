/*
 * Keeps a lazily created singleton that reads battery capacity once by reflection, then tracks
 * level, voltage and temperature from battery-changed broadcasts on the application context.
 * getRemainingMillis turns the cached percent into a time estimate by multiplying it by a product
 * of three factors: one from the sysfs full charge against capacity, one from the percent itself,
 * and one from screen size and capacity. The temperature and memory getters read their sources
 * fresh on each call, while percent stays at 100 until a broadcast gives a usable level and scale.
 */
package com.easy.cool.next.home.screen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Constructor;

/**
 * 电池信息管理模块.
 */
public class BatteryMonitor {
    /**
     * 初始电量固定值为100.
     * 0=电量耗尽
     * 100=满电量
     */
    private float percent = 100;
    private int level = -1;
    private int scale = -1;
    private int batteryCapacity = -1;
    private int voltage = -1;
    private int temperature = -1;
    private String technology = "Unknown";

    /**
     * 獲取电池信息单例.
     *
     * @return BatteryMonitor instance
     */
    public static BatteryMonitor getInstance() {
        // The holder class initialises on the first call here, so the receiver is registered only
        // then.
        return InstanceHolder.instance;
    }

    private BatteryMonitor() {
        // Capacity is read before the receiver exists and is never reassigned, so every factor
        // sees the same value; a failed read leaves 0, which makes both capacity-based factors
        // fall back to 1.
        batteryCapacity = readBatteryCapacity();
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        HomeApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBatteryChanged(intent);
            }
        }, statusFilter);
    }

    /**
     * 获取电池剩余可使用时长.
     *
     * @return 剩余时长, 单位为毫秒
     */
    public long getRemainingMillis() {
        float scale = computeScale();
        if (this.percent == 0) {
            //电量耗尽时按 60 秒乘以换算比例计算
            return Float.valueOf(scale * 60000.0F).longValue();
        }
        // Example: percent 50 with a factor product of 1 gives 50 * 60000 = 3,000,000 ms; at
        // percent 0, toFactor contributes its 11.7 default to the scale used above.
        return Float.valueOf((percent) * 60 * 1000.0F * scale).longValue();
    }

    /**
     * 当前电量百分比.
     *
     * @return 0-100, 收到广播前为100
     */
    public int getLevel() {
        return Math.round(percent);
    }

    /**
     * CPU temperature in degrees Celsius from the first thermal zone (millidegrees); where the
     * zone can't be read, the battery temperature, or 0 before the first battery broadcast.
     */
    public float getCpuTemperature() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"))) {
            String line = reader.readLine();
            if (line != null) {
                // Millidegrees to degrees: 45000 becomes 45.0.
                return Integer.parseInt(line.trim()) / 1000f;
            }
        } catch (Exception e) {
            // No readable thermal zone: fall back to the battery.
        }
        return temperature < 0 ? 0 : temperature / 10f;
    }

    /**
     * 内存使用百分比.
     *
     * @return 0-100
     */
    public int getRamUsage() {
        ActivityManager am = (ActivityManager) HomeApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        // Used share in whole percent, truncated: total 4000 and available 1000 give 3000 * 100 /
        // 4000 = 75; the arithmetic stays in long.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    /**
     * 通过反射读取电池容量.
     *
     * @return 电池容量, 读取失败时为0
     */
    public int readBatteryCapacity() {
        //反射实例化对象
        Object mPowerProfile_ = null;
        //电池容量
        double batteryCapacity = 0.0;
        Class mInstance;
        try {
            mInstance = Class.forName("com.android.internal.os.PowerProfile");
            Constructor construct = mInstance.getConstructor(Context.class);
            mPowerProfile_ = construct.newInstance(HomeApplication.getAppContext());
            // The reflected value is a Double; the int cast truncates, so 3000.7 becomes 3000.
            batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("e:" + e.getMessage());
            batteryCapacity = 0.0;
        }
        return (int) batteryCapacity;
    }


    /**
     * 根据因子计算电池消耗的换算比例.
     *
     * @return 换算比例
     */
    private float computeScale() {
        return getChargeFactor()
                * toFactor(percent)
                * getScreenFactor();
    }

    /**
     * 电池容量换算因子.
     *
     * @return 电池容量换算因子
     */
    private float getChargeFactor() {
        float factor = 1;
        String value = null;
        BufferedReader reader = null;

        File file = new File("/sys/class/power_supply/battery/charge_full");
        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
                value = reader.readLine();
            } catch (Exception e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
            if (value != null) {
                long charge = 0;
                try {
                    // The sysfs value is divided by 1000 before it is compared with the capacity;
                    // 3000000 becomes 3000, which over a capacity of 3000 gives factor 1.
                    // Unparseable text leaves charge 0 and factor 1.
                    charge = Long.parseLong(value) / 1000;
                } catch (NumberFormatException e) {
                }
                if (charge > 0 && batteryCapacity > 0) {
                    factor = (charge / (float) batteryCapacity);
                }
            }
        }
        if (factor <= 0) {
            factor = 1;
        }
        return factor;
    }

    /**
     * 屏幕换算因子.
     *
     * @return 屏幕换算因子
     */
    private float getScreenFactor() {
        float factor = 1F;
        WindowManager wm = (WindowManager) HomeApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Cube root of a fixed reference pixel count over the display's pixel count, times
        // capacity over 3220; a 1080x1920 display gives cbrt(1.778) ≈ 1.21, kept as is when
        // capacity is 3220. Zero capacity zeroes the product, which the next check turns into 1.
        factor *= (float) Math.cbrt((1440f * 2560f) / (metrics.widthPixels * metrics.heightPixels)) * (batteryCapacity / 3220f);
        if (factor <= 0) {
            factor = 1;
        }
        return factor;
    }

    /**
     * 接收广播后读取相关电池信息.
     *
     * @param intent 广播意图
     */
    public void onBatteryChanged(Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, so every field keeps its previous value.
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // Percent changes only with a usable level and a positive scale, e.g. level 45 of
            // scale 50 gives 90; otherwise the last percent, or the initial 100, stays.
            if (level >= 0 && scale > 0) {
                percent = (float) (level * 100) / scale;
            }
        }
    }

    /**
     * 总体换算因子.
     *
     * @param percent 百分比
     * @return 换算因子
     */
    private float toFactor(float percent) {
        float factor = 11.7F;
        if (percent > 0F) {
            // Rises with percent: 25 gives 6.5 + 2.925 * atan(1) ≈ 8.80, and 100 gives about
            // 10.38; percent 0 or below keeps 11.7.
            factor = (float) (6.5F + 11.7F / 4F * Math.atan(percent / 25));
        }
        if (factor <= 0) {
            factor = 1;
        }
        return factor;
    }

    //静态内部类
    static class InstanceHolder {
        /**
         * Class initialisation runs the constructor once, on first access, and the JVM serialises
         * it across threads.
         */
        private static final BatteryMonitor instance = new BatteryMonitor();
    }
}
