package com.easy.cool.next.home.screen.battery;

import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppItem;
import com.easy.cool.next.home.screen.AppUsageScanner;
import com.easy.cool.next.home.screen.AutoCleanPrefs;
import com.easy.cool.next.home.screen.BatteryNotifier;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryCleanTest {

    @Test
    public void settingsRowTogglesAutoCleanAndResumeShowsTheStoredValue() {
        BatterySettingsActivity activity = Robolectric.setupActivity(BatterySettingsActivity.class);
        SwitchCompat autoClean = activity.findViewById(R.id.pw);
        assertFalse(autoClean.isChecked());

        activity.findViewById(R.id.pu).performClick();
        assertTrue(autoClean.isChecked());
        assertTrue(AutoCleanPrefs.isEnabled());
        activity.findViewById(R.id.pu).performClick();
        assertFalse(AutoCleanPrefs.isEnabled());

        AutoCleanPrefs.setEnabled(true);
        BatterySettingsActivity again = Robolectric.setupActivity(BatterySettingsActivity.class);
        assertTrue(((SwitchCompat) again.findViewById(R.id.pw)).isChecked());
    }

    @Test
    public void usageScanSortsUsedAppsAndLeavesOutFilteredOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install("com.example.mail", 0);
        install("com.example.game", 0);
        install("com.example.idle", 0);
        install("com.android.system", ApplicationInfo.FLAG_SYSTEM);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usm = shadowOf(context.getSystemService(UsageStatsManager.class));
        String[] packages = {"com.example.mail", "com.example.game", "com.example.idle", "com.android.system", "com.example.removed", context.getPackageName()};
        long[] minutes = {5, 90, 0, 60, 30, 40};
        for (int i = 0; i < packages.length; i++) {
            usm.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(packages[i]).setFirstTimeStamp(now - TimeUnit.HOURS.toMillis(2))
                    .setLastTimeStamp(now - 1000).setTotalTimeInForeground(TimeUnit.MINUTES.toMillis(minutes[i])).build());
        }
        AppUsageScanner.getInstance().addFilter(new HSAppFilter().excludeSystemApps());

        final List<HSAppUsageInfo> result = new ArrayList<>();
        AppUsageScanner.getInstance().scan(new AppUsageScanner.ScanListener() {
            @Override
            public void onScanSuccess(List<HSAppUsageInfo> usages) {
                result.addAll(usages);
            }

            @Override
            public void onScanFailed(int errorCode, String errorMessage) {
            }
        });
        MainLooper.waitFor(() -> !result.isEmpty());
        assertEquals(2, result.size());
        assertEquals("com.example.game", result.get(0).getPackageName());
        assertEquals(90, result.get(0).getUsage());
        assertEquals("[com.example.game, com.example.mail]", BatteryNotifier.toAppItems(result).toString());
    }

    @Test
    public void batteryStaysFrozenForFiveMinutesAfterAClean() {
        assertFalse(BatteryNotifier.isBatteryFrozen());
        BatteryNotifier.saveLastCleanTime();
        assertTrue(BatteryNotifier.isBatteryFrozen());
        PreferenceStore.getInstance().putLong("PREF_KEY_LAST_BATTERY_CLEAN_TIME", System.currentTimeMillis() - 301_000L);
        assertFalse(BatteryNotifier.isBatteryFrozen());
    }

    @Test
    public void appListFiltersByLabelAndARowOpensItsApp() {
        Context context = RuntimeEnvironment.getApplication();
        install("com.example.mail", 0);
        ComponentName main = new ComponentName("com.example.mail", "com.example.mail.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        AppItem mail = app("com.example.mail", "Mail", 62.4);
        AppItem game = app("com.example.game", "Game", 20);

        BatteryAppsRecyclerView list = new BatteryAppsRecyclerView(context);
        ReflectionHelpers.callInstanceMethod(list, "onFinishInflate");
        list.setAppItems(Arrays.asList(mail, game));
        assertEquals(2, list.getAdapter().getItemCount());
        list.setFilter("MA");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Mail", ((TextView) row.findViewById(R.id.a2a)).getText().toString());
        assertEquals("62%", ((TextView) row.findViewById(R.id.a2b)).getText().toString());

        row.performClick();
        assertEquals("com.example.mail", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        list.setFilter(null);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static AppItem app(String packageName, String label, double progress) {
        AppItem item = ReflectionHelpers.callConstructor(AppItem.class, ReflectionHelpers.ClassParameter.from(String.class, packageName));
        item.setLabel(label);
        item.setProgress(progress);
        return item;
    }

    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
