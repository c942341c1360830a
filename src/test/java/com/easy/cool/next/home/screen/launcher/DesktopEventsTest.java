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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.GdprConsentManager;
import com.easy.cool.next.home.screen.IconPackInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.PromoInfo;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.actionsheet.ActionSheetContainer;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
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

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The desktop's answers to what happens around it: the screen going off, the charger, badges,
 * icon packs and themes, the minus-one page switch, visits to the default page, shaking in the
 * screen manager, restored widgets and the launcher's own components; the end of the loading
 * view, the consent alert, the battery watch, the icon's action sheet and the unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopEventsTest {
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

    private void startDesktop() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        launcher = controller.get();
        workspace = launcher.getWorkspace();
        final LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(() -> model.isLoaded() && workspace.isReadyForClick());
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Time passes a second at a time, as on a phone. */
    private static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private BubbleTextView iconOf(ShortcutInfo info) {
        return (BubbleTextView) workspace.getScreenWithId(info.screenId).findShortcutView(info);
    }

    /** The item's row of the launcher database: {cellX, cellY, flags, restored}. */
    private int[] row(long id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("launcher.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT cellX, cellY, flags, restored FROM favorites WHERE _id = ?",
                new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            return new int[]{c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3)};
        } finally {
            db.close();
        }
    }

    /** Whatever top inset the window hands the desktop, its layers sit below the status bar. */
    @Test
    public void desktopSitsBelowTheStatusBar() throws Exception {
        startDesktop();
        launcher.findViewById(com.easy.cool.next.home.screen.R.id.acv).dispatchApplyWindowInsets(
                new android.view.WindowInsets.Builder()
                        .setSystemWindowInsets(android.graphics.Insets.of(0, 999, 0, 0)).build());
        android.view.ViewGroup.MarginLayoutParams wallpaper = (android.view.ViewGroup.MarginLayoutParams)
                launcher.findViewById(com.easy.cool.next.home.screen.R.id.acw).getLayoutParams();
        assertEquals(com.easy.cool.next.home.screen.DisplayUtils.getStatusBarHeight(app), wallpaper.topMargin);
    }

    /** The screen going off closes the drawer and returns to the pages. */
    @Test
    public void screenOffClosesTheDrawer() throws Exception {
        startDesktop();
        launcher.showAllApps(false, false, null);
        settle();
        assertTrue(launcher.isAllAppsState());

        app.sendBroadcast(new Intent("unordered_screen_off"));
        settle();
        assertFalse(launcher.isAllAppsState());
    }

    /** An unread count stored for an app shows a badge on its desktop icon; a count of 0 clears it. */
    @Test
    public void unreadCountsBadgeTheIcon() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 1, 1);
        startDesktop();
        assertFalse(iconOf(mail).isBadgeShown());

        BadgeDatabase.setBadgeCount(mail.intent.getComponent(), 4);
        settle();
        assertTrue(iconOf(mail).isBadgeShown());
        BadgeDatabase.setBadgeCount(mail.intent.getComponent(), 0);
        settle();
        assertFalse(iconOf(mail).isBadgeShown());
    }

    /** A new icon pack's icon for an app goes onto that app's desktop icon. */
    @Test
    public void iconPackUpdateRedrawsTheIcon() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 1, 1);
        startDesktop();
        Bitmap packed = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        EventData data = new EventData();
        data.put("updated_icons", new Object[]{new IconPackInfo(mail.intent.getComponent(), packed)});
        EventBus.post("icon_pack_updated_icons", data);
        waitFor(() -> ((ShortcutInfo) iconOf(mail).getTag()).getIcon(null) == packed);
    }

    /** A theme that finished loading drops the new-app mark of that theme's icon. */
    @Test
    public void themeReloadClearsTheNewMarkOfTheThemeApp() throws Exception {
        ShortcutInfo theme = install("com.example.theme", "Theme", 0, 1, 1);
        theme.setFlag(16, true);
        LauncherModel.updateItemInDatabase(app, theme);
        startDesktop();

        app.sendBroadcast(new Intent("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED")
                .putExtra("theme_package_name", "com.example.theme"));
        settle();
        assertEquals(0, row(theme.id)[2] & 16);
    }

    /** Switching the minus-one page off in its settings removes it from the left of the pages. */
    @Test
    public void minusOnePageFollowsItsSwitch() throws Exception {
        startDesktop();
        assertTrue(workspace.hasCustomContent());
        com.easy.cool.next.home.screen.DeviceFeatures.setMinusOneEnabled(false);
        EventBus.post("minus_one_page_enable");
        settle();
        assertFalse(workspace.hasCustomContent());
        com.easy.cool.next.home.screen.DeviceFeatures.setMinusOneEnabled(true);
        EventBus.post("minus_one_page_enable");
        settle();
        assertTrue(workspace.hasCustomContent());
    }

    /**
     * Each return to the default page (here from the screen manager) counts a visit; the second
     * visit shows the gesture guide.
     */
    @Test
    public void returningToTheDefaultPageShowsTheGestureGuide() throws Exception {
        startDesktop();
        int visits = PreferenceStore.getInstance().getInt("default.screen.visit.count", 0);
        launcher.showScreenManager();
        settle();
        launcher.onBackPressed();
        settle();
        assertEquals(visits + 1, PreferenceStore.getInstance().getInt("default.screen.visit.count", 0));
        assertFalse(launcher.getGestureGuideTrigger().isShowing());
        launcher.showScreenManager();
        settle();
        launcher.onBackPressed();
        settle();
        assertEquals(visits + 2, PreferenceStore.getInstance().getInt("default.screen.visit.count", 0));
        assertTrue(launcher.getGestureGuideTrigger().isShowing());
    }

    /** Shaking the phone in the screen manager moves the icons of the page into the free cells. */
    @Test
    public void shakeInTheScreenManagerTidiesThePage() throws Exception {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager)
                app.getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(
                android.hardware.Sensor.TYPE_ACCELEROMETER));
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 2, 2);
        startDesktop();
        workspace.snapToPage(workspace.getPageIndexForScreenId(0, true));
        settle();
        launcher.showScreenManager();
        settle();
        assertTrue(launcher.isScreenManagerState());

        android.hardware.SensorEvent shake = org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), new float[]{40f, 0f, 9.8f})
                .build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        settle();
        assertEquals(0, row(mail.id)[0]);
        assertEquals(0, row(mail.id)[1]);
    }

    /** Plugging the charger in shows the charging screen over everything; screen off takes it away. */
    @Test
    public void pluggingInShowsTheChargingScreen() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        java.lang.reflect.Field instance = com.easy.cool.next.home.screen.BatteryChargingMonitor.class
                .getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        com.easy.cool.next.home.screen.ChargingShowManager.getInstance().dismissChargingScreen();
        com.easy.cool.next.home.screen.BatteryChargingMonitor.getInstance().register();
        LauncherActivity.updateDefaultState(true);
        startDesktop();

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                .putExtra("plugged", 0));
        settle();
        assertTrue(chargingWindows().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                .putExtra("plugged", 1));
        settle();
        assertEquals(1, chargingWindows().size());

        app.sendBroadcast(new Intent("unordered_screen_off"));
        settle();
        assertTrue(chargingWindows().isEmpty());
        LauncherActivity.updateDefaultState(false);
    }

    private java.util.List<View> chargingWindows() {
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(
                android.content.Context.WINDOW_SERVICE);
        java.util.List<View> found = new java.util.ArrayList<>();
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(wm)).getViews()) {
            if (view instanceof com.bravoria.libchargingshow.view.ChargingShowWindowView) {
                found.add(view);
            }
        }
        return found;
    }

    /**
     * Launching one of the launcher's own components shows the uninstall popup over the desktop
     * instead of starting it; Back takes the popup away.
     */
    @Test
    public void ownComponentsOpenThePopupInsteadOfStarting() throws Exception {
        startDesktop();
        shadowOf(launcher).clearNextStartedActivities();
        ComponentName own = new ComponentName(app, LauncherExtension.class);
        assertFalse(launcher.launchComponent(own, 0, null));
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        View popup = popup();
        assertTrue(popup != null && launcher.isOverlayAttached(popup));

        launcher.onBackPressed();
        settle();
        assertEquals(null, popup());
    }

    private View popup() {
        android.view.ViewGroup root = launcher.findViewById(com.easy.cool.next.home.screen.R.id.acv);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof com.easy.cool.next.home.screen.UninstallPopupView) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The phone's widget host view takes "no views yet" (null) and shows its default view;
     * Robolectric's fails on it, so here null leaves the view as it is. Its default view is one
     * ticker, the widget's auto-advance view.
     */
    @org.robolectric.annotation.Implements(android.appwidget.AppWidgetHostView.class)
    public static class HostViewTakingNoViews extends org.robolectric.shadows.ShadowAppWidgetHostView {
        @org.robolectric.annotation.RealObject
        private android.appwidget.AppWidgetHostView real;

        @org.robolectric.annotation.Implementation
        @Override
        protected void updateAppWidget(android.widget.RemoteViews views) {
            if (views != null) {
                super.updateAppWidget(views);
            }
        }

        @org.robolectric.annotation.Implementation
        @Override
        protected void setAppWidget(int appWidgetId, android.appwidget.AppWidgetProviderInfo info) {
            super.setAppWidget(appWidgetId, info);
            Ticker ticker = new Ticker(real.getContext());
            ticker.setId(TICKER_ID);
            real.addView(ticker);
        }
    }

    private static final int TICKER_ID = 0x7f7f0001;

    /** A widget view that counts the steps its host asks of it. */
    public static class Ticker extends View implements android.widget.Advanceable {
        int steps;

        public Ticker(android.content.Context context) {
            super(context);
        }

        public void advance() {
            steps++;
        }

        public void fyiWillBeAdvancedByHostKThx() {
        }
    }

    /**
     * A restored widget whose id the system has not bound yet waits as a placeholder; a tap asks
     * the system to bind it, and once allowed the real widget takes its cell, the restore mark
     * leaves its row and the widget's auto-advance view steps while the desktop is shown.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = HostViewTakingNoViews.class)
    public void tappingARestoredWidgetBindsIt() throws Exception {
        android.appwidget.AppWidgetProviderInfo clock = new android.appwidget.AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.autoAdvanceViewId = TICKER_ID;
        clock.providerInfo = new android.content.pm.ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.name = "com.example.clock.ClockWidget";
        clock.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        clock.providerInfo.applicationInfo.packageName = "com.example.clock";
        android.appwidget.AppWidgetManager widgets = android.appwidget.AppWidgetManager.getInstance(app);
        shadowOf(widgets).addInstalledProvidersForProfile(android.os.Process.myUserHandle(), clock);
        shadowOf(widgets).setAllowedToBindAppWidgets(false);
        com.easy.cool.next.home.screen.PromoInfo restored =
                new com.easy.cool.next.home.screen.PromoInfo(7, clock.provider);
        restored.spanX = 2;
        restored.spanY = 2;
        restored.restoreStatus = 1;
        LauncherModel.addItemToDatabase(app, restored, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        startDesktop();

        com.easy.cool.next.home.screen.desktop.CellLayout page = workspace.getScreenWithId(0);
        View pending = page.getChildAt(0, 0);
        assertTrue(pending instanceof com.easy.cool.next.home.screen.PendingWidgetView);
        shadowOf(launcher).clearNextStartedActivities();
        pending.performClick();
        Intent bind = shadowOf(launcher).getNextStartedActivity();
        assertEquals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());

        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        shadowOf(launcher).receiveResult(bind, android.app.Activity.RESULT_OK, new Intent().putExtra("appWidgetId",
                bind.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));
        settle();
        assertEquals(0, row(restored.id)[3]);
        assertEquals(1, page.getShortcutsAndWidgets().getChildCount());
        View bound = page.getChildAt(0, 0);
        assertTrue(bound instanceof android.appwidget.AppWidgetHostView);
        assertFalse(bound instanceof com.easy.cool.next.home.screen.PendingWidgetView);

        // While the desktop is shown its widget steps every 20 s; the screen going off hides it and stops it.
        Ticker ticker = bound.findViewById(TICKER_ID);
        passSeconds(20);
        assertEquals(1, ticker.steps);
        passSeconds(20);
        assertEquals(2, ticker.steps);
        app.sendBroadcast(new Intent("unordered_screen_off"));
        controller.pause().stop();
        // the system hides the stopped activity's window (Robolectric leaves that out)
        launcher.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
        passSeconds(60);
        assertEquals(2, ticker.steps);
    }

    private ShortcutInfo feature(String key, String action, int x) {
        com.easy.cool.next.home.screen.FeatureItemInfo info = new com.easy.cool.next.home.screen.FeatureItemInfo();
        info.featureKey = key;
        info.title = key;
        info.itemType = 1;
        info.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_" + action);
        LauncherModel.addItemToDatabase(app, info, LauncherModel.CONTAINER_DESKTOP, 0, x, 0);
        return info;
    }

    private String nextStarted() {
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The junk-clean icon opens the cleaning animation; Boost+ opens its screen, or the result
     * page while the last clean is under 5 minutes old.
     */
    @Test
    public void cleanerIconsOpenTheCleaningScreens() throws Exception {
        ShortcutInfo junk = feature("junk_clean", "JUNK_CLEANER", 0);
        ShortcutInfo plus = feature("boost_plus", "BOOST_PLUS", 1);
        startDesktop();
        shadowOf(launcher).clearNextStartedActivities();

        iconOf(junk).performClick();
        assertEquals(com.easy.cool.next.home.screen.junkclean.JunkCleanAnimationActivity.class.getName(), nextStarted());
        iconOf(plus).performClick();
        assertEquals(com.easy.cool.next.home.screen.boost.plus.BoostPlusActivity.class.getName(), nextStarted());
        com.easy.cool.next.home.screen.CleanStateStore.saveLastCleanStartTime();
        iconOf(plus).performClick();
        assertEquals(com.easy.cool.next.home.screen.resultpage.ResultPageActivity.class.getName(), nextStarted());
    }

    /**
     * A tap on the desktop search bar opens the search layout with the bar's word; with the
     * microphone allowed, its voice button asks for speech and the spoken words are searched.
     */
    @Test
    public void searchBarOpensSearchAndVoiceSearchesTheSpokenWords() throws Exception {
        startDesktop();
        View bar = launcher.getSearchBar();
        String word = ((com.easy.cool.next.home.screen.desktop.search.SearchBar) bar).getDisplayTrendingWord();
        bar.performClick();
        settle();
        assertTrue(launcher.isSearchState());
        assertEquals(word, searchField().getText().toString());
        launcher.onBackPressed();
        settle();
        assertFalse(launcher.isSearchState());

        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        shadowOf(launcher).clearNextStartedActivities();
        bar.findViewById(com.easy.cool.next.home.screen.R.id.arc).performClick();
        Intent speech = shadowOf(launcher).getNextStartedActivity();
        assertEquals(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        java.util.ArrayList<String> spoken = new java.util.ArrayList<>(java.util.Collections.singletonList("weather"));
        shadowOf(launcher).receiveResult(speech, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, spoken));
        settle();
        assertTrue(launcher.isSearchState());
        assertEquals("weather", searchField().getText().toString());
    }

    private android.widget.EditText searchField() {
        return (android.widget.EditText) ((android.view.ViewGroup) launcher.getStateManager().getCurrentPanel())
                .getChildAt(0);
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

        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).putExtra("PREF_KEY_GDPR_NOTIFICATION_CLICKED", true));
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
    @Config(shadows = HostViewTakingNoViews.class)
    public void unlockingStartsTheWidgetsSteppingAgain() throws Exception {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.autoAdvanceViewId = TICKER_ID;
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
        Ticker ticker = bound.findViewById(TICKER_ID);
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
