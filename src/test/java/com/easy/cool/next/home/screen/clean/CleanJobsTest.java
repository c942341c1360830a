package com.easy.cool.next.home.screen.clean;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.BatteryChargingMonitor;
import com.easy.cool.next.home.screen.BatteryMonitor;
import com.easy.cool.next.home.screen.BatteryNotifier;
import com.easy.cool.next.home.screen.BoostPlusCleaner;
import com.easy.cool.next.home.screen.ChargingShowManager;
import com.easy.cool.next.home.screen.CleanStateStore;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.FloatWindowManager;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.battery.BatteryActivity;
import com.easy.cool.next.home.screen.battery.BatteryCleanActivity;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusActivity;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusCleanDialog;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationSettingActivity;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;
import com.easy.cool.next.home.screen.resultpage.CardOptimizedFlashView;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.MemoryService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean jobs the other clean tests leave out: the battery saver screen, the result card's
 * sweep, the ignore-list alert, the charging screen and clean guide on plug-in and the boost-plus
 * freeze the desktop checks.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherExtension> desktop;

    @After
    public void stopDesktopAndFillTheBattery() {
        if (desktop != null) {
            desktop.pause().stop().destroy();
        }
        // The monitor is app-wide: leave it as before the first broadcast (full, no temperature).
        BatteryMonitor.getInstance().onBatteryChanged(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private void battery(int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        BatteryMonitor.getInstance().onBatteryChanged(intent);
    }

    private void usedApp(String packageName, long minutes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - TimeUnit.HOURS.toMillis(2)).setLastTimeStamp(now - 1000)
                        .setTotalTimeInForeground(TimeUnit.MINUTES.toMillis(minutes)).build());
    }

    @Test
    public void lowBatteryScreenCountsTheUsedAppsAndItsButtonHandsThemToTheCleanScreen() throws Exception {
        battery(15);
        for (int i = 1; i <= 6; i++) {
            usedApp("com.example.app" + i, 10 * i);
        }
        BatteryActivity screen = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        TextView count = screen.findViewById(R.id.na);
        // The scan runs on a pool thread; its result shows at least a second after it started.
        for (int i = 0; i < 250 && !"6".equals(count.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("6", count.getText().toString());
        // Five icons and "more".
        assertEquals(6, ((ViewGroup) screen.findViewById(R.id.n_)).getChildCount());

        screen.findViewById(R.id.ge).performClick();
        Intent clean = shadowOf(screen).getNextStartedActivity();
        assertEquals(BatteryCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(6, clean.getStringArrayListExtra("scanned_list").size());
        assertEquals(210, clean.getIntExtra("save_time", -1));
        assertTrue(clean.getBooleanExtra("come_from_main_page", false));

        // Optimizing there closes the battery screen behind it.
        bindMemoryService();
        Robolectric.buildActivity(BatteryCleanActivity.class, clean).setup().get()
                .findViewById(R.id.clean_action).performClick();
        assertTrue(screen.isFinishing());
        MainLooper.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ResultPageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a 4.6-inch phone the result page's ads are always asked for first. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void batteryScreenRightAfterACleanIsHealthyAndItsButtonOpensTheOptimalResult() {
        battery(15);
        BatteryNotifier.saveLastCleanTime();
        BatteryActivity screen = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        screen.findViewById(R.id.ge).performClick();
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("EXTRA_BATTERY", false));
        assertTrue(result.getBooleanExtra("EXTRA_OPTIMAL", false));
        // The result page's native, express and interstitial ads are asked for before it opens.
        List<String> preloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdPreloadUtils | goldeneyead")) {
            preloads.add(item.msg.substring(0, item.msg.indexOf(',')));
        }
        assertTrue(preloads.toString(), preloads.containsAll(java.util.Arrays.asList(
                "preloadNativeAd: adPlacement = NativeResult", "preloadExpressAd: adPlacement = Express",
                "preloadInterstitialAd: adPlacement = Interstitial")));
    }

    @Test
    public void resultCardSweepsItsFlashDownOnceTheResultComesIn() {
        ResultPageActivity.start(app, 2, false);
        ActivityController<ResultPageActivity> page = Robolectric.buildActivity(ResultPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The controller reopens the page once its "done" animation has played.
        Intent reopen = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ResultPageActivity.class.getName(), reopen.getComponent().getClassName());
        page.newIntent(reopen);

        CardOptimizedFlashView flash = page.get().findViewById(R.id.k0);
        int before = ReflectionHelpers.getField(flash, "translateY");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320 + 660 + 100));
        int after = ReflectionHelpers.getField(flash, "translateY");
        assertNotEquals(before, after);
        assertEquals(flash.getMeasuredHeight(), after);
    }

    private RecyclerView settingsList(NotificationSettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.tr);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void tappingTheCleanerSwitchWhileOnAsksFirstAndOnlyDisableTurnsItOff() {
        NotificationCleanerProvider.setEnabled(true);
        NotificationSettingActivity activity = Robolectric.setupActivity(NotificationSettingActivity.class);

        settingsList(activity).getChildAt(0).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.am8).performClick();
        assertFalse(alert.isShowing());
        assertTrue(NotificationCleanerProvider.isEnabled());

        settingsList(activity).getChildAt(0).performClick();
        alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.am7).performClick();
        assertFalse(alert.isShowing());
        assertFalse(NotificationCleanerProvider.isEnabled());
    }

    private LauncherExtension startDesktop() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        desktop = Robolectric.buildActivity(LauncherExtension.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup();
        desktop.windowFocusChanged(true);
        LauncherExtension launcher = desktop.get();
        LauncherModel model = AppIconManager.getInstance().getModel();
        MainLooper.waitFor(() -> model.isLoaded() && launcher.getWorkspace().isReadyForClick());
        shadowOf(launcher).clearNextStartedActivities();
        return launcher;
    }

    private void bindMemoryService() {
        MemoryService service = Robolectric.setupService(MemoryService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MemoryService.class),
                service.onBind(new Intent(app, MemoryService.class)));
    }

    private int plug(int plugged) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                .putExtra("plugged", plugged));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int windows = 0;
        for (android.view.View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            windows += view instanceof com.bravoria.libchargingshow.view.ChargingShowWindowView ? 1 : 0;
        }
        return windows;
    }

    @Test
    public void plugInShowsTheChargingScreenAndTheCleanGuideOnceAndUnplugTakesTheScreenAway() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ReflectionHelpers.setStaticField(BatteryChargingMonitor.class, "instance", null);
        BatteryChargingMonitor.getInstance().register();
        LauncherActivity.updateDefaultState(true);
        try {
            startDesktop();
            assertEquals(0, plug(0));
            assertEquals(1, plug(1));
            assertEquals(app.getString(R.string.clean_charging_guide), ShadowToast.getTextOfLatestToast());
            assertEquals(0, plug(0));

            ShadowToast.reset();
            assertEquals(1, plug(1));
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            ChargingShowManager.getInstance().dismissChargingScreen();
            LauncherActivity.updateDefaultState(false);
        }
    }

    @Test
    public void boostPlusIconOpensTheResultInsteadOfTheScanForFiveMinutesAfterAClean() throws Exception {
        FeatureItemInfo boostPlus = new FeatureItemInfo();
        boostPlus.featureKey = "boost_plus";
        boostPlus.title = "boost_plus";
        boostPlus.itemType = 1;
        boostPlus.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_BOOST_PLUS");
        LauncherModel.addItemToDatabase(app, boostPlus, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        LauncherExtension launcher = startDesktop();
        Workspace workspace = launcher.getWorkspace();

        workspace.getScreenWithId(0).findShortcutView(boostPlus).performClick();
        assertEquals(BoostPlusActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // A clean has just started: the scan would find nothing, so the icon opens the result.
        CleanStateStore.saveLastCleanStartTime();
        workspace.getScreenWithId(0).findShortcutView(boostPlus).performClick();
        Intent result = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("EXTRA_RESULT_TYPE", -1));
        assertTrue(result.getBooleanExtra("EXTRA_OPTIMAL", false));

        PreferenceStore.getInstance().putLong("PREF_KEY_LAST_CLEAN_START_TIME", System.currentTimeMillis() - 301_000L);
        workspace.getScreenWithId(0).findShortcutView(boostPlus).performClick();
        assertEquals(BoostPlusActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheBoostPlusCleanDialogCancelsTheCleanWithoutAResult() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.mail";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.mail", 4321, new String[]{"com.example.mail"})));
        bindMemoryService();
        BoostPlusActivity screen = Robolectric.buildActivity(BoostPlusActivity.class).setup().get();
        MainLooper.waitFor(() -> screen.findViewById(R.id.clean_action).isEnabled());
        shadowOf(app).clearNextStartedActivities();

        screen.findViewById(R.id.clean_action).performClick();
        BoostPlusCleanDialog dialog = FloatWindowManager.get().findDialog(BoostPlusCleanDialog.class);
        assertTrue(BoostPlusCleaner.getInstance().isCleaning());
        // Back before the memory service has answered.
        assertTrue(dialog.isBackKeyHandled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(BoostPlusCleaner.getInstance().isCleaning());
        assertEquals(null, FloatWindowManager.get().findDialog(BoostPlusCleanDialog.class));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
