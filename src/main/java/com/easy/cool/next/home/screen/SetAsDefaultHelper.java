/*
 * Creates the alert view for a type and applies frequency caps before one may be shown. The types
 * 1 Back, 2 Quit, 3 Clear and 4 Unlock map to a prefix through getTypeKey, so each type keeps its
 * own counters. canShow compares those counters with remote settings. recordShown has to be called
 * after a view is actually shown, because it updates the same keys canShow reads.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;

/**
 * 设置默认桌面提示气泡的工具类，构建气泡、记录气泡展示次数
 */
public class SetAsDefaultHelper {

    public static View create(Activity activity, int type) {
        switch (type) {
            // Types 1 and 2 share one view class; anything outside 1 to 4 throws.
            case 4:
                return new SetAsDefaultAlertTypeFour(activity, type);

            case 1:
            case 2:
                return new SetAsDefaultAlertTypeOne(activity, type);

            case 3:
                return new SetAsDefaultAlertTypeThree(activity, type);

            default:
                throw new IllegalArgumentException(type + " is not a legal type");
        }

    }


    // 检测气泡是否已经过了频控条件
    public static boolean canShow(int type) {
        // The global gates come first and getTypeKey runs only after them, so an illegal type
        // returns false instead of throwing when the feature is off or the app is already the
        // default.
        if (!SetAsDefaultManager.isFeatureEnabled()) return false;

        boolean guideClosed = DefaultLauncherChecker.isDefaultLauncher();
        if (guideClosed) return false;

        PreferenceStore prefs = PreferenceStore.getInstance();
        String typePrefix = getTypeKey(type);
        long nowTime = System.currentTimeMillis();

        String firstShowKey = "FirstShow";
        int firstShow = LocalConfig.getInt(0, new String[]{"Application", "SetAsHomeController", typePrefix, firstShowKey});
        // FirstShow is in hours since the last default check. Its default of 0 makes the threshold
        // 0 ms, so this gate passes unless the clock went backwards. The 3600L forces long
        // arithmetic, so large hour values cannot overflow int.
        if ((nowTime - DefaultLauncherChecker.getLastCheckTime()) < (firstShow * 3600L * 1000L)) {
            return false;
        }

        String lastShowTimeKey = typePrefix + "PreferenceSetAsDefaultShowTime";
        String intervelKey = "Interval";
        int intervalTime = LocalConfig.getInt(1, new String[]{"Application", "SetAsHomeController", typePrefix, intervelKey});
        long lastShowTime = prefs.getLong(lastShowTimeKey, 0);
        // Interval defaults to 1 hour: a show 30 minutes ago gives 1,800,000 < 3,600,000 ms, so
        // the result is false. A never-shown type, stored as time 0, passes for any ordinary
        // interval.
        if ((nowTime - lastShowTime) < (intervalTime * 3600L * 1000L)) {
            return false;
        }

        String showTimeLifeKey = typePrefix + "PreferenceSetAsDefaultShowLifeTime";
        String showTimeLifeConfigKey = "ShowTimesInLifeTime";
        int lifeTimeTotal = LocalConfig.getInt(3, new String[]{"Application", "SetAsHomeController", typePrefix, showTimeLifeConfigKey});
        int lifeTimeCount = prefs.getInt(showTimeLifeKey, 0);
        // Lifetime cap per type, defaulting to 3 shows; the counter is never reset here.
        if (lifeTimeCount >= lifeTimeTotal) {
            return false;
        }

        String showTimeDailyKey = typePrefix + "PreferenceSetAsDefaultShowDayTime";
        String showTimeDailyConfigKey = "ShowTimesPerDay";
        int dailyTimeTotal = LocalConfig.getInt(1, new String[]{"Application", "SetAsHomeController", typePrefix, showTimeDailyConfigKey});
        int dailyTimeCount = prefs.getInt(showTimeDailyKey, 0);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // Days are compared as calendar dates in the default time zone. The daily count blocks
        // only when the last show was today, so a stale count from an earlier day is ignored. With
        // lastShowTime 0 the dates differ and this gate passes.
        if (fmt.format(lastShowTime).equals(fmt.format(nowTime))
                && dailyTimeCount >= dailyTimeTotal) {
            return false;
        }

        return true;
    }

    public static void recordShown(int type) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        String typePrefix = getTypeKey(type);
        long showTime = System.currentTimeMillis();
        // The old values are read before the time is overwritten, because the day comparison below
        // needs the previous show time.
        long lastShowTime = prefs.getLong(typePrefix + "PreferenceSetAsDefaultShowTime", 0);
        int showCount = prefs.getInt(typePrefix + "PreferenceSetAsDefaultShowLifeTime", 0);
        int dayCount = prefs.getInt(typePrefix + "PreferenceSetAsDefaultShowDayTime", 0);
        prefs.putLong(typePrefix + "PreferenceSetAsDefaultShowTime", showTime);
        prefs.putInt(typePrefix + "PreferenceSetAsDefaultShowLifeTime", (showCount + 1));

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // On the same day the count grows, for example from 1 to 2; a new day restarts it at 1,
        // which is the only reset of the daily counter.
        if (fmt.format(lastShowTime).equals(fmt.format(showTime))) {
            prefs.putInt(typePrefix + "PreferenceSetAsDefaultShowDayTime", (dayCount + 1));
        } else {
            prefs.putInt(typePrefix + "PreferenceSetAsDefaultShowDayTime", 1);
        }
    }

    // 获取类型对应的配置前缀
    private static String getTypeKey(int type) {
        // The prefix serves as both the remote config section name and the start of each
        // preference key for the type.
        String typePrefix;
        switch (type) {
            case 4:
                typePrefix = "Unlock";
                break;
            case 1:
                typePrefix = "Back";
                break;
            case 2:
                typePrefix = "Quit";
                break;
            case 3:
                typePrefix = "Clear";
                break;
            default:
                throw new IllegalArgumentException(type + " is not a legal type");
        }
        return typePrefix;
    }
}
