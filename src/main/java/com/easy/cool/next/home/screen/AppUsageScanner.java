package com.easy.cool.next.home.screen;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Scans the apps used over the last day (UsageStatsManager) and reports each with its minutes in
 * the foreground, most used first. Apps that any added filter rejects are left out.
 */
public class AppUsageScanner {

    public interface ScanListener {
        void onScanSuccess(List<HSAppUsageInfo> usages);

        void onScanFailed(int errorCode, String errorMessage);
    }

    public static final int ERROR_NO_USAGE_SERVICE = 1;

    private static final long SCAN_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(1);

    private static final AppUsageScanner instance = new AppUsageScanner();

    private final List<HSAppFilter> filters = new ArrayList<>();

    public static AppUsageScanner getInstance() {
        return instance;
    }

    /**
     * Runs a first scan in the background and logs how many apps were used over the last day.
     */
    public void start() {
        scan(new ScanListener() {
            @Override
            public void onScanSuccess(List<HSAppUsageInfo> usages) {
                Logger.d("AppUsageScanner", usages.size() + " apps used over the last day");
            }

            @Override
            public void onScanFailed(int errorCode, String errorMessage) {
                Logger.d("AppUsageScanner", "Scan failed: " + errorMessage);
            }
        });
    }

    public synchronized void addFilter(HSAppFilter filter) {
        filters.add(filter);
    }

    /**
     * Scans in the background; the listener is called on the main thread.
     */
    public void scan(final ScanListener listener) {
        ThreadUtils.execute(() -> {
            Context context = HomeApplication.getAppContext();
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (manager == null) {
                ThreadUtils.runOnMainThread(() -> listener.onScanFailed(ERROR_NO_USAGE_SERVICE, "No usage stats service"));
                return;
            }
            long now = System.currentTimeMillis();
            Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(now - SCAN_PERIOD_MILLIS, now);
            final List<HSAppUsageInfo> usages = new ArrayList<>();
            if (stats != null) {
                for (UsageStats stat : stats.values()) {
                    int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(stat.getTotalTimeInForeground());
                    if (minutes > 0 && accept(context, stat.getPackageName())) {
                        usages.add(new HSAppUsageInfo(stat.getPackageName(), minutes));
                    }
                }
            }
            Collections.sort(usages, (a, b) -> b.getUsage() - a.getUsage());
            ThreadUtils.runOnMainThread(() -> listener.onScanSuccess(usages));
        });
    }

    private synchronized boolean accept(Context context, String packageName) {
        if (!new HSAppFilter().accept(context, packageName)) {
            return false;
        }
        for (HSAppFilter filter : filters) {
            if (!filter.accept(context, packageName)) {
                return false;
            }
        }
        return true;
    }
}
