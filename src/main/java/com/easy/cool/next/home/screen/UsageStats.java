package com.easy.cool.next.home.screen;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Today's phone usage (since midnight) from UsageStatsManager, which needs usage access: the
 * apps that have a launcher entry, most used first, and the total of their foreground times.
 */
public class UsageStats {
    private static final UsageStats INSTANCE = new UsageStats();

    public static UsageStats getInstance() {
        return INSTANCE;
    }

    /** One app's time in the foreground today. */
    public static class AppUsage {
        private final String name;
        private final Drawable icon;
        private final long time;
        private final float ratio;

        AppUsage(String name, Drawable icon, long time, float ratio) {
            this.name = name;
            this.icon = icon;
            this.time = time;
            this.ratio = ratio;
        }

        public String getName() {
            return name;
        }

        public Drawable getIcon() {
            return icon;
        }

        /** Milliseconds in the foreground. */
        public long getWeight() {
            return time;
        }

        /** Share of the total, 0 to 1. */
        public float getRatio() {
            return ratio;
        }

        public String getTimeText() {
            return getInstance().formatDuration(time);
        }
    }

    /**
     * Most used first; limit 0 returns every app.
     */
    public List<AppUsage> getAppUsages(int limit) {
        Context context = HomeApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        List<android.app.usage.UsageStats> used = new ArrayList<>();
        long total = 0;
        for (android.app.usage.UsageStats stat : queryToday(context).values()) {
            if (stat.getTotalTimeInForeground() > 0 && pm.getLaunchIntentForPackage(stat.getPackageName()) != null) {
                used.add(stat);
                total += stat.getTotalTimeInForeground();
            }
        }
        Collections.sort(used, (a, b) -> Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground()));
        List<AppUsage> result = new ArrayList<>();
        for (android.app.usage.UsageStats stat : used) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            String name = stat.getPackageName();
            Drawable icon = null;
            try {
                ApplicationInfo info = pm.getApplicationInfo(name, 0);
                name = String.valueOf(pm.getApplicationLabel(info));
                icon = pm.getApplicationIcon(info);
            } catch (PackageManager.NameNotFoundException e) {
                // Keeps the package name, without an icon.
            }
            long time = stat.getTotalTimeInForeground();
            result.add(new AppUsage(name, icon, time, total == 0 ? 0f : time / (float) total));
        }
        return result;
    }

    /** Milliseconds in the foreground today, over the apps getAppUsages lists. */
    public long getTotalTime() {
        long total = 0;
        for (AppUsage usage : getAppUsages(0)) {
            total += usage.getWeight();
        }
        return total;
    }

    public String getTotalTimeText() {
        return formatDuration(getTotalTime());
    }

    /** "2h 5min" from an hour on, else "5min"; under a minute counts as "0min". */
    public String formatDuration(long ms) {
        long minutes = ms / 60000L;
        long hours = minutes / 60;
        return hours > 0 ? hours + "h " + (minutes % 60) + "min" : minutes + "min";
    }

    private static Map<String, android.app.usage.UsageStats> queryToday(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Map<String, android.app.usage.UsageStats> stats = manager == null ? null
                : manager.queryAndAggregateUsageStats(midnight.getTimeInMillis(), System.currentTimeMillis());
        return stats == null ? Collections.emptyMap() : stats;
    }
}
