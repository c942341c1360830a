package com.easy.cool.next.home.screen.setdefault;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ProcessStarter;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RemoteConfigManager;
import com.easy.cool.next.home.screen.ResolverWizardView;
import com.easy.cool.next.home.screen.SetAsDefaultHelper;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.ShiftedHomeView;
import com.easy.cool.next.home.screen.StaticTipDialog;
import com.easy.cool.next.home.screen.TipManager;
import com.easy.cool.next.home.screen.TryAgainDialog;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.welcome.FiveStarsOverlay;
import com.easy.cool.next.home.screen.dialog.ClearDefaultActivity;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.dialog.PermissionGuideActivity;
import com.easy.cool.next.home.screen.dialog.SetAsDefaultVivoBridgingActivity;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.easy.cool.next.home.screen.settings.LauncherSettingsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.easy.cool.next.home.screen.wizard.SetAsDefaultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-as-default jobs with no test of their own: the request with its try-again dialog, the
 * per-type limits of the alerts, the back alert, the settings bridge with its guide tip and the
 * vendor guides over system screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** As with remote config Application/SetDefaultFL on: the set-as-default flow is used. */
    private static void flowOn() {
        appConfig("SetDefaultFL", true);
    }

    @SuppressWarnings("unchecked")
    private static void appConfig(String key, Object value) {
        LocalConfig.ensureLoaded();
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(LocalConfig.class, "config"));
        Map<String, Object> application = new HashMap<>((Map<String, Object>) config.get("Application"));
        application.put(key, value);
        config.put("Application", application);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
    }

    @After
    public void reloadConfig() {
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
        SetAsDefaultManager.getInstance().finishRequest();
        LauncherFloatWindowManager.getInstance().release();
    }

    /** As on a phone whose default home is not this app: the desktop does not answer HOME. */
    private void notDefaultHome() {
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        assertFalse(DefaultLauncherChecker.isDefaultLauncher());
    }

    /** Runs the main looper until the retry dialog is attached (the check runs in the background). */
    private static TryAgainDialog waitForRetryDialog(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TryAgainDialog dialog = (TryAgainDialog) activity.getFragmentManager()
                    .findFragmentByTag("retry_default_occasion");
            if (dialog != null && dialog.getView() != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The settings switch starts a request: the home chooser opens; coming back still not default
     * brings the try-again dialog, whose button opens the chooser once more; a second failure
     * ends the request without another dialog.
     */
    @Test
    public void settingsRequestOffersTryAgainOnceThenEndsTheRequest() throws Exception {
        flowOn();
        notDefaultHome();
        LauncherSettingsActivity settings = Robolectric.setupActivity(LauncherSettingsActivity.class);
        assertTrue(settings.findViewById(R.id.r9).performClick());
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(chooser.intent.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(0, chooser.requestCode);
        assertEquals(settings, SetAsDefaultManager.getInstance().getActor());

        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        TryAgainDialog dialog = waitForRetryDialog(settings);
        assertNotNull(dialog);
        // The guide steps under the button come from LayoutResolver's layout.
        assertNotNull(dialog.getView().findViewById(R.id.ae5));
        dialog.getView().findViewById(R.id.a81).performClick();
        ShadowActivity.IntentForResult again = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(again.intent.hasCategory(Intent.CATEGORY_HOME));

        shadowOf(settings).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        shadowOf(settings).clearNextStartedActivities();
        assertNull(waitForRetryDialog(settings));
        assertNull(SetAsDefaultManager.getInstance().getActor());
    }

    /**
     * The desktop, shown while another home is the default, opens the "back" alert (type 1) once;
     * shown again within the hour, it does not.
     */
    @Test
    public void desktopShownWhileAnotherHomeIsDefaultOpensTheBackAlertOnce() throws Exception {
        flowOn();
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        ActivityController<LauncherExtension> controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Robolectric enables the desktop's component as it builds it: switched off afterwards.
        notDefaultHome();
        try {
            Intent alert = waitForAlert();
            assertNotNull(alert);
            assertEquals(1, alert.getIntExtra("type", -1));
            controller.pause().resume();
            assertNull(waitForAlert());
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The alert host the application context was asked to start, if any within 2 s. */
    private Intent waitForAlert() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null
                        && SetAsDefaultActivity.class.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Each alert type keeps its own limits: after a show, the same type waits out its interval
     * (1 h) and its daily cap while another type may show; a day later the lifetime cap (3)
     * still holds.
     */
    @Test
    public void alertLimitsCountPerTypeIntervalAndLifetime() {
        assertFalse(SetAsDefaultHelper.canShow(1));
        flowOn();
        assertFalse("already the default home", SetAsDefaultHelper.canShow(1));
        notDefaultHome();
        assertTrue(SetAsDefaultHelper.canShow(1));

        SetAsDefaultHelper.recordShown(1);
        assertFalse(SetAsDefaultHelper.canShow(1));
        assertTrue(SetAsDefaultHelper.canShow(2));

        PreferenceStore prefs = PreferenceStore.getInstance();
        // A day later: past the interval and the daily cap (1).
        prefs.putLong("BackPreferenceSetAsDefaultShowTime", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertTrue(SetAsDefaultHelper.canShow(1));
        prefs.putInt("BackPreferenceSetAsDefaultShowLifeTime", 3);
        assertFalse(SetAsDefaultHelper.canShow(1));
    }

    /**
     * The settings bridge, while this app is the default home: it opens the settings step for a
     * result and shows the set-as-default guide tip over it; back from it, it closes and the tip
     * goes. Any touch closes it too.
     */
    @Test
    public void vivoBridgeOpensTheSettingsStepWithTheGuideTipAndClosesOnReturn() {
        ShadowSettings.setCanDrawOverlays(true);
        LauncherFloatWindowManager windows = LauncherFloatWindowManager.getInstance();
        windows.release();
        Intent intent = new Intent(app, SetAsDefaultVivoBridgingActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));

        ActivityController<SetAsDefaultVivoBridgingActivity> controller =
                Robolectric.buildActivity(SetAsDefaultVivoBridgingActivity.class, intent).setup();
        SetAsDefaultVivoBridgingActivity bridge = controller.get();
        ShadowActivity.IntentForResult step = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals("android.settings.SETTINGS.SUB_SETTINGS", step.intent.getAction());
        assertEquals(10, step.requestCode);
        assertEquals(TipManager.TipType.SET_AS_DEFAULT_GUIDE, TipManager.getInstance().getCurrentTip().type);
        assertTrue(windows.hasPermissionGuide());

        shadowOf(bridge).receiveResult(step.intent, Activity.RESULT_OK, null);
        assertTrue(bridge.isFinishing());
        controller.pause().stop().destroy();
        assertNull(TipManager.getInstance().getCurrentTip());
        assertFalse(windows.hasPermissionGuide());

        SetAsDefaultVivoBridgingActivity other =
                Robolectric.buildActivity(SetAsDefaultVivoBridgingActivity.class, intent).setup().get();
        long now = SystemClock.uptimeMillis();
        assertTrue(other.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(other.isFinishing());
    }

    /**
     * The vendor guides over system screens: with overlay access the screen-flash guide floats at
     * once; without it, the app-lock guide opens in its own screen after its delay.
     */
    @Test
    public void permissionGuidesFloatOrOpenTheirScreen() {
        LauncherFloatWindowManager windows = LauncherFloatWindowManager.getInstance();
        windows.release();
        ShadowSettings.setCanDrawOverlays(true);
        windows.showPermissionGuide(app, LauncherFloatWindowManager.PermissionGuideType.SCREEN_FLASH, true);
        assertTrue(ReflectionHelpers.getField(windows, "permissionGuide") instanceof StaticTipDialog);
        windows.release();
        assertFalse(windows.hasPermissionGuide());

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).clearNextStartedActivities();
        windows.showPermissionGuide(app, LauncherFloatWindowManager.PermissionGuideType.APP_LOCK, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), opened.getComponent().getClassName());
        PermissionGuideActivity screen = Robolectric.buildActivity(PermissionGuideActivity.class, opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof ShiftedHomeView);
    }

    /**
     * The new welcome on a phone whose default home is another app: after the start video the
     * set-as-default step shows; its button asks for the default home (source OPENING); its skip
     * leads on to the access step.
     */
    @Test
    public void welcomeAsksForTheDefaultHomeAfterTheVideoAndSkipMovesOn() throws Exception {
        PreferenceStore.getInstance().putBoolean("use_new_welcome", true);
        ProcessStarter.start();
        ActivityController<LauncherExtension> controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName())).setup();
        LauncherActivity launcher = controller.get();
        notDefaultHome();
        try {
            View start = launcher.findViewById(R.id.atf);
            for (int i = 0; i < 11; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            start.performClick();
            shadowOf(launcher).clearNextStartedActivities();
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            View skip = launcher.findViewById(R.id.a6h);
            assertNotNull(skip);
            launcher.findViewById(R.id.a2o).performClick();
            for (int i = 0; i < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            assertTrue(SetAsDefaultManager.getInstance().getActor() instanceof LauncherActivity.DefaultLauncherCallback);
            assertEquals(SetAsDefaultManager.SetAsDefaultSource.OPENING, SetAsDefaultManager.getInstance().getSource());
            Intent chooser = shadowOf(launcher).getNextStartedActivity();
            assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));

            skip.performClick();
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            assertNull(launcher.findViewById(R.id.a6h));
            assertNotNull(launcher.findViewById(R.id.welcome_permission_skip));
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The same step with the phone, call log and contacts permissions granted: while it shows, the
     * welcome's checkpoint stays at the start, so a restart begins with the video again.
     */
    @Test
    public void welcomeKeepsItsFirstCheckpointWhileTheDefaultHomeStepShows() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        PreferenceStore.getInstance().putBoolean("use_new_welcome", true);
        ProcessStarter.start();
        ActivityController<LauncherExtension> controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName())).setup();
        LauncherActivity launcher = controller.get();
        notDefaultHome();
        // The start found this app the default home and saved checkpoint 1; as if it never was:
        PreferenceStore.getInstance().putInt("welcome_check_point", 0);
        try {
            View start = launcher.findViewById(R.id.atf);
            for (int i = 0; i < 11; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            start.performClick();
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            assertNotNull(launcher.findViewById(R.id.a6h));
            assertEquals(0, PreferenceStore.getInstance().getInt("welcome_check_point", 0));
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The home key, as the system reports it to the app: with no default home the chooser guide
     * shows in a toast; with another app as the default home the quit alert (type 2) opens.
     */
    @Test
    public void homeKeyShowsTheChooserGuideOrTheQuitAlert() throws Exception {
        settle(20);
        flowOn();
        notDefaultHome();
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        app.sendBroadcast(homeKey);
        settle(2);
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertTrue(toast.getView() instanceof ResolverWizardView);

        ResolveInfo other = new ResolveInfo();
        other.isDefault = true;
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other.home";
        other.activityInfo.name = "com.other.home.Home";
        other.activityInfo.applicationInfo = new ApplicationInfo();
        other.activityInfo.applicationInfo.packageName = "com.other.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), other);
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(homeKey);
        Intent alert = waitForAlert();
        assertNotNull(alert);
        assertEquals(2, alert.getIntExtra("type", -1));
    }

    /** At boot, with clearing on in the config and another default home, the home chooser opens. */
    @Test
    public void bootWithAnotherDefaultHomeOpensTheHomeChooser() throws Exception {
        Map<String, Object> clear = new HashMap<>();
        clear.put("Enabled", true);
        appConfig("ClearDefaultOnReboot", clear);
        notDefaultHome();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(2);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !ClearDefaultActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        assertFalse(started.getBooleanExtra("should_show_wizard", true));
        ClearDefaultActivity clearing = Robolectric.buildActivity(ClearDefaultActivity.class, started).create().get();
        assertTrue(shadowOf(clearing).getNextStartedActivityForResult().intent.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * The back alert's button opens this app's home with the alert's source; 30 s later, this app
     * being the default home, the success is logged.
     */
    @Test
    public void backAlertButtonOpensTheHomeAndLogsTheSuccessLater() throws Exception {
        SetAsDefaultActivity.start(app, 1);
        Activity host = Robolectric.buildActivity(SetAsDefaultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        host.findViewById(R.id.asu).performClick();
        Intent home = shadowOf(host).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(SetAsDefaultManager.SetAsDefaultSource.BACK_TO_DESKTOP.ordinal(),
                home.getIntExtra("show.set.default.source", -1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        MainLooper.waitFor(() -> logged("SetAsHome_Alert_Back_Success"));
    }

    private static boolean contains(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (contains(((ViewGroup) root).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The new welcome with a folder at the first cell of the last page: after loading, the smart
     * folder guide shows and its "like" opens the five-star overlay.
     */
    @Test
    public void welcomeSmartFolderLikeOpensTheFiveStars() throws Exception {
        FolderInfo folder = new FolderInfo();
        folder.title = "Smart";
        LauncherModel.addItemToDatabase(app, folder, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        PreferenceStore.getInstance().putBoolean("use_new_welcome", true);
        ProcessStarter.start();
        ActivityController<LauncherExtension> controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName())).setup();
        LauncherActivity launcher = controller.get();
        try {
            View start = launcher.findViewById(R.id.atf);
            for (int i = 0; i < 11; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            start.performClick();
            for (int i = 0; i < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
            }
            launcher.findViewById(R.id.welcome_permission_skip).performClick();
            View like = null;
            for (int i = 0; i < 10 && like == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(50);
                like = launcher.findViewById(R.id.a6o);
            }
            assertNotNull(like);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(like.performClick());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(contains(launcher.getWindow().getDecorView(), FiveStarsOverlay.class));
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** This app becomes the default home again: the desktop answers HOME. */
    private void defaultHome() {
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        assertTrue(DefaultLauncherChecker.isDefaultLauncher());
    }

    /**
     * The settings request: the home chooser comes back with this app as the default home, and the
     * funnel logs the first try's success with its source.
     */
    @Test
    public void settingsRequestLogsTheChooserSuccessOnceThisAppIsDefault() throws Exception {
        flowOn();
        notDefaultHome();
        LauncherSettingsActivity settings = Robolectric.setupActivity(LauncherSettingsActivity.class);
        assertTrue(settings.findViewById(R.id.r9).performClick());
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertTrue(logged("SetAsHome_Resolver_Show_1"));

        defaultHome();
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        MainLooper.waitFor(() -> logged("SetAsHome_Resolver_Success_1") && logged("from=Launcher Settings"));
        assertNull(SetAsDefaultManager.getInstance().getActor());
        assertNull(waitForRetryDialog(settings));
    }

    /**
     * With the remote result_page flag on and another default home, the result page after a clean
     * offers the default home: shown (counted once), its button opens the home chooser, and 30 s
     * later, this app being the default home, the success is logged.
     */
    @Test
    public void resultPageOffersTheDefaultHomeAndLogsShowClickAndSuccess() throws Exception {
        JsonObject variations = ReflectionHelpers.<JsonObject>callInstanceMethod(RemoteConfigManager.getInstance(),
                "getTopic", ReflectionHelpers.ClassParameter.from(String.class, "topic-75m0k506p"))
                .getAsJsonObject("variations");
        JsonElement before = variations.get("result_page");
        variations.addProperty("result_page", true);
        try {
            notDefaultHome();
            ResultPageActivity.start(app, 2, false);
            ActivityController<ResultPageActivity> page = Robolectric.buildActivity(ResultPageActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup();
            assertEquals(1, PreferenceStore.getInstance().getInt("PREFS_SET_AS_DEFAULT_SHOW_LIFE_COUNT", 0));
            assertFalse("within the hour", SetAsDefaultManager.getInstance().shouldShowResultPage());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            page.newIntent(shadowOf(page.get()).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(logged("topic-75m0k506p {resultpage_show=1}"));
            View button = page.get().findViewById(R.id.aq7);
            assertEquals(View.VISIBLE, ((View) page.get().findViewById(R.id.pt)).getVisibility());

            assertTrue(button.performClick());
            assertTrue(logged("topic-75m0k506p {resultpage_click=1}"));
            ShadowActivity.IntentForResult chooser = shadowOf(page.get()).getNextStartedActivityForResult();
            assertTrue(chooser.intent.hasCategory(Intent.CATEGORY_HOME));
            assertEquals(1101, chooser.requestCode);

            defaultHome();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            MainLooper.waitFor(() -> logged("topic-75m0k506p {resultpage_success=1}"));
        } finally {
            variations.add("result_page", before);
        }
    }
}
