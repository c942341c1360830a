package com.easy.cool.next.home.screen.calls;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.bravoria.libchargingshow.view.ChargingShowWindowView;
import com.calbefen.notification.NotificationMessageAlertActivity;
import com.daltator.color.phone.activity.ThemePreviewActivity;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AssistantSettings;
import com.easy.cool.next.home.screen.BatteryChargingMonitor;
import com.easy.cool.next.home.screen.CallAnswerController;
import com.easy.cool.next.home.screen.ChargingShowManager;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.MessageQueue;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ScreenFlashManager2;
import com.easy.cool.next.home.screen.ScreenFlashSettingsItem;
import com.easy.cool.next.home.screen.SmsMessage;
import com.easy.cool.next.home.screen.ThemeCatalog;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.ihs.SettingLauncherPadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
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

/** The call, message and charging-show jobs that no other test reaches through their callers. */
@RunWith(RobolectricTestRunner.class)
public class CallsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<LauncherExtension> controller;

    @After
    public void stopDesktopAndForgetConfig() {
        if (controller != null) {
            // A started desktop keeps listening to process-wide events; stopped, it lets go.
            controller.pause().stop();
        }
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
        MessageQueue.getInstance().release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the desktop as Home does and waits until its pages take clicks. */
    private LauncherActivity startDesktop() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        Workspace workspace = controller.get().getWorkspace();
        LauncherModel model = AppIconManager.getInstance().getModel();
        long end = System.currentTimeMillis() + 20000;
        while (!(model.isLoaded() && workspace.isReadyForClick())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
        idle();
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    @Test
    public void theDesktopOpensTheChargingShowFromItsIconAndFromTheGuideShownOnPlugIn() throws Exception {
        FeatureItemInfo icon = new FeatureItemInfo();
        icon.featureKey = "charging_show";
        icon.title = "Charging";
        icon.itemType = 1;
        icon.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_CHARGING_SHOW");
        LauncherModel.addItemToDatabase(app, icon, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        ShadowSettings.setCanDrawOverlays(true);
        ReflectionHelpers.setStaticField(BatteryChargingMonitor.class, "instance", null);
        BatteryChargingMonitor.getInstance().register();
        LauncherActivity.updateDefaultState(true);
        try {
            LauncherActivity desktop = startDesktop();
            desktop.getWorkspace().getScreenWithId(0).findShortcutView(icon).performClick();
            assertEquals(ChargingShowActivity.class.getName(),
                    shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());

            // Plugging in shows the charging screen and the guide; its OK opens the same page.
            ShadowDialog.reset();
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                    .putExtra("plugged", 0));
            idle();
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                    .putExtra("plugged", 1));
            idle();
            Dialog guide = ShadowDialog.getLatestDialog();
            assertNotNull(guide);
            guide.findViewById(R.id.qd).performClick();
            assertEquals(ChargingShowActivity.class.getName(),
                    shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ChargingShowManager.getInstance().dismissChargingScreen();
            LauncherActivity.updateDefaultState(false);
        }
    }

    @Test
    public void theChargingWindowClosesOnlyWhenSwipedPastTheThreshold() {
        ShadowSettings.setCanDrawOverlays(true);
        ChargingShowManager manager = ChargingShowManager.getInstance();
        manager.showChargingScreen();
        ChargingShowWindowView window = chargingWindow();
        assertNotNull(window);
        int dp100 = Math.round(100 * app.getResources().getDisplayMetrics().density);

        swipe(window, dp100 / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0f, window.getTranslationX(), 0.5f);
        assertNotNull(chargingWindow());

        swipe(window, dp100 + 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(chargingWindow());
    }

    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx, 500, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 500, 0));
    }

    private ChargingShowWindowView chargingWindow() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof ChargingShowWindowView) {
                return (ChargingShowWindowView) view;
            }
        }
        return null;
    }

    @Test
    public void aRingingCallHidesTheFloatGuideWhileTheDesktopIsStarted() throws Exception {
        final int[] ringing = {0};
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(String event, EventData data) {
                ringing[0]++;
            }
        };
        EventBus.register("notification_call_ringing", listener);
        try {
            startDesktop();
            ShadowSettings.setCanDrawOverlays(true);
            LauncherFloatWindowManager windows = LauncherFloatWindowManager.getInstance();
            windows.showPermissionGuide(app, LauncherFloatWindowManager.PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false);
            assertTrue(windows.hasPermissionGuide());

            // Off-hook is no ringing: the guide stays.
            EventData offHook = new EventData();
            offHook.putInt("superapps_extra_call_state", TelephonyManager.CALL_STATE_OFFHOOK);
            EventBus.post("superapps_event_call_state_changed", offHook);
            assertTrue(windows.hasPermissionGuide());

            EventData ring = new EventData();
            ring.putInt("superapps_extra_call_state", TelephonyManager.CALL_STATE_RINGING);
            EventBus.post("superapps_event_call_state_changed", ring);
            idle();
            assertFalse(windows.hasPermissionGuide());
            assertFalse(windows.hasGuideMonitor());

            // Stopped, the desktop no longer answers the call state (desktops of earlier tests in
            // this JVM may still do, hence the difference).
            int whileStarted = ringing[0];
            ringing[0] = 0;
            controller.pause().stop();
            controller = null;
            EventBus.post("superapps_event_call_state_changed", ring);
            assertEquals(1, whileStarted - ringing[0]);
        } finally {
            EventBus.unregister(listener);
        }
    }

    @Test
    public void theMessageAlertsAccessGuideOpensTheListenerSettingsAndTheFloatGuide() {
        ShadowSettings.setCanDrawOverlays(true);
        AssistantSettings.setMessageAlertEnabled(true);
        SmsMessage message = new SmsMessage();
        message.address = "555-0101";
        message.body = "Hello";
        message.entries.add("Hello");
        MessageQueue.getInstance().add(message);
        Intent started = shadowOf(app).getNextStartedActivity();
        NotificationMessageAlertActivity alert = Robolectric.buildActivity(NotificationMessageAlertActivity.class, started).setup().get();
        idle();

        alert.findViewById(R.id.enable_permission_button).performClick();
        assertTrue(alert.isFinishing());
        Intent pad = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingLauncherPadActivity.class.getName(), pad.getComponent().getClassName());
        assertEquals(1, pad.getIntExtra("setting_type", 0));
        assertTrue(LauncherFloatWindowManager.getInstance().hasPermissionGuide());

        // The pad opens the system's notification-listener page and closes.
        SettingLauncherPadActivity padActivity = Robolectric.buildActivity(SettingLauncherPadActivity.class, pad).setup().get();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(padActivity).getNextStartedActivity().getAction());
        assertTrue(padActivity.isFinishing());
        LauncherFloatWindowManager.getInstance().release();
    }

    @Test
    public void leavingAThemePreviewShowsTheCallFlashAdExceptFromTheMinusOnePage() {
        // The app's start installed the listener; the ad switch comes from config.
        LocalConfig.ensureLoaded();
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(LocalConfig.class, "config"));
        Map<String, Object> application = new HashMap<>((Map<String, Object>) config.get("Application"));
        Map<String, Object> detail = new HashMap<>();
        detail.put("CallFlash", true);
        Map<String, Object> switches = new HashMap<>();
        switches.put("FeatureDetail", detail);
        application.put("NormalAdMainSwitch", switches);
        config.put("Application", application);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        PreferenceStore chances = PreferenceStore.getNamed("ad_chances");

        ThemeCatalog theme = ThemeCatalog.getAllThemes().get(0);
        ThemePreviewActivity.launch(app, theme, "minus_one");
        Robolectric.buildActivity(ThemePreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals(0, chances.getInt("Game_chances", 0));

        ThemePreviewActivity.launch(app, theme, "settings");
        Robolectric.buildActivity(ThemePreviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().onBackPressed();
        // No ad fills here: the chance is counted as not shown.
        assertEquals(1, chances.getInt("Game_chances", 0));
        assertEquals(0, chances.getInt("Game_viewed", 0));
    }

    @Test
    public void rejectingWithNoOtherRouteTriesTheNotificationButtonAndReportsItMissing() {
        // The app's start registered the flash library's host, which takes the report.
        assertTrue(ScreenFlashManager2.getInstance().getHost() instanceof ScreenFlashSettingsItem);
        ShadowLog.clear();
        CallAnswerController.rejectCall();
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            reported |= item.msg.startsWith("Acb_ScreenFlash_Reject_Notification")
                    && item.msg.contains("Result=NoButtonFail");
        }
        assertTrue(reported);
    }
}
