package com.easy.cool.next.home.screen.launcher;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.GdprConsentManager;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.PromoInfo;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.actionsheet.ActionSheetContainer;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the home activity not driven elsewhere: the end of the loading view, the consent alert
 * on the desktop and from its notification, the battery watch, the icon's action sheet and the
 * widgets stepping again once the user unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherExtension> controller;
    private LauncherActivity launcher;
    private Workspace workspace;

    private ShortcutInfo install(String pkg, String title, long screen, int x, int y) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        ShortcutInfo info = new ShortcutInfo();
        info.title = title;
        info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        LauncherModel.addItemToDatabase(app, info, LauncherModel.CONTAINER_DESKTOP, screen, x, y);
        return info;
    }

    private static Intent home() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    private void startDesktop() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        controller = Robolectric.buildActivity(LauncherExtension.class, home()).setup();
        controller.windowFocusChanged(true);
        launcher = controller.get();
        workspace = launcher.getWorkspace();
        final LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(() -> model.isLoaded() && workspace.isReadyForClick());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Once the model is bound the loading view has faded out and the pages and the dock show. */
    @Test
    public void boundDesktopDropsTheLoadingView() throws Exception {
        startDesktop();
        passSeconds(2);
        assertEquals(1f, workspace.getAlpha(), 0.01f);
        assertEquals(1f, launcher.getHotseat().getAlpha(), 0.01f);
        assertTrue(PreferenceStore.getInstance().getBoolean("not_show_desktop_loading_view", false));
    }

    private static Dialog consentAlert() {
        Dialog alert = ShadowDialog.getLatestDialog();
        return alert != null && alert.isShowing() && alert.findViewById(R.id.button_continue) != null ? alert : null;
    }

    /**
     * In the EEA the desktop asks for consent when it opens; the consent notification brings the
     * alert back over the desktop, and Continue records the consent.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void desktopAsksForConsentAndItsNotificationAsksAgain() throws Exception {
        startDesktop();
        assertEquals(GdprConsentManager.ConsentState.TO_BE_CONFIRMED, GdprConsentManager.getConsentState());
        Dialog first = consentAlert();
        assertNotNull(first);
        first.dismiss();

        controller.newIntent(home().putExtra("PREF_KEY_GDPR_NOTIFICATION_CLICKED", true));
        Dialog again = consentAlert();
        assertNotNull(again);
        again.findViewById(R.id.button_continue).performClick();
        assertEquals(GdprConsentManager.ConsentState.ACCEPTED, GdprConsentManager.getConsentState());
    }

    /** While the desktop runs a low battery posts the plug-in notification; plugging in takes it away. */
    @Test
    public void lowBatteryOnTheDesktopAsksToPlugIn() throws Exception {
        startDesktop();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100)
                .putExtra("status", 3));
        passSeconds(1);
        assertNotNull(shadowOf(nm).getNotification(10021));
        assertEquals(app.getString(R.string.notification_toolbar_battery, 15),
                shadowOf(shadowOf(nm).getNotification(10021)).getContentTitle().toString());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100)
                .putExtra("status", 2));
        passSeconds(1);
        assertNull(shadowOf(nm).getNotification(10021));
    }

    /** A long press on an icon, let go in place, leaves its action sheet open; "App info" opens the app's details. */
    @Test
    public void iconActionSheetOpensTheAppInfo() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 1, 1);
        startDesktop();
        View icon = workspace.getScreenWithId(0).findShortcutView(mail);
        assertTrue(launcher.onLongClick(icon));
        passSeconds(1);
        int[] at = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(icon, at);
        at[0] += icon.getWidth() / 2;
        at[1] += icon.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0], at[1], 0));
        launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0], at[1], 0));
        passSeconds(2);

        ActionSheetContainer sheet = launcher.findOpenActionSheet();
        assertNotNull(sheet);
        View appInfo = null;
        ViewGroup rows = (ViewGroup) sheet.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (app.getString(R.string.action_sheet_app_info).equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                appInfo = rows.getChildAt(i);
            }
        }
        shadowOf(launcher).clearNextStartedActivities();
        appInfo.performClick();
        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("com.example.mail", details.getData().getSchemeSpecificPart());
        assertNull(launcher.findOpenActionSheet());
    }

    /**
     * While a widget added from the list waits for the system's bind dialog, the screen going off
     * stops the desktop's widget from stepping; the unlock (the system's USER_PRESENT broadcast,
     * through its manifest receiver) lets it step again.
     */
    @Test
    @Config(shadows = DesktopEventsTest.HostViewTakingNoViews.class)
    public void unlockingStartsTheWidgetsSteppingAgain() throws Exception {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.autoAdvanceViewId = 0x7f7f0001; // the id of DesktopEventsTest's ticker view
        clock.providerInfo = new android.content.pm.ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.name = "com.example.clock.ClockWidget";
        clock.providerInfo.nonLocalizedLabel = "Clock";
        clock.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        clock.providerInfo.applicationInfo.packageName = "com.example.clock";
        clock.minWidth = 100;
        clock.minHeight = 100;
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).addInstalledProvider(clock);
        shadowOf(widgets).addInstalledProvidersForProfile(android.os.Process.myUserHandle(), clock);
        PromoInfo widget = new PromoInfo(7, clock.provider);
        widget.spanX = 2;
        widget.spanY = 2;
        LauncherModel.addItemToDatabase(app, widget, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        startDesktop();
        // the system shows the attached window to its views (Robolectric leaves that out)
        launcher.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        View bound = workspace.getScreenWithId(0).getChildAt(0, 0);
        DesktopEventsTest.Ticker ticker = bound.findViewById(0x7f7f0001);
        passSeconds(20);
        assertEquals(1, ticker.steps);

        launcher.showWidgets();
        passSeconds(2);
        ViewGroup list = (ViewGroup) launcher.getWidgetsView().getChildAt(0);
        list.getChildAt(1).performClick();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, shadowOf(launcher).getNextStartedActivity().getAction());
        app.sendBroadcast(new Intent("unordered_screen_off"));
        passSeconds(60);
        assertEquals(1, ticker.steps);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        passSeconds(20);
        assertEquals(2, ticker.steps);
    }
}
