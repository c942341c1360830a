package com.easy.cool.next.home.screen.settings;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.ConfigSearchEngine;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.PartnerSearchEngine;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.SearchPrefs;
import com.easy.cool.next.home.screen.TrendingWordsUpdater;
import com.easy.cool.next.home.screen.badge.NotificationServiceV18;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings-area jobs that no other test reaches through their callers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<LauncherExtension> controller;
    private HttpServer server;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop();
        }
        if (server != null) {
            server.stop(0);
        }
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Adds an entry to the "Application" section of the local config. */
    @SuppressWarnings("unchecked")
    private static void configure(String key, Object value) {
        LocalConfig.ensureLoaded();
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(LocalConfig.class, "config"));
        Map<String, Object> application = new HashMap<>((Map<String, Object>) config.get("Application"));
        application.put(key, value);
        config.put("Application", application);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static int count(String packageName) {
        return BadgeDatabase.getBadgeCount(new ComponentName(packageName, ""));
    }

    private static StatusBarNotification find(NotificationServiceV18 service, String packageName) {
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getPackageName().equals(packageName)) {
                return sbn;
            }
        }
        return null;
    }

    private Notification notification(String title) {
        return new Notification.Builder(app, "c").setContentTitle(title).setContentText("text").build();
    }

    @Test
    public void listenerCommandsReplayTheActiveNotificationsIntoTheBadgeCounts() throws Exception {
        // The app's start turns the listener off and on, so that the system binds it again.
        BooleanSupplier toggled = () -> app.getPackageManager().getComponentEnabledSetting(new ComponentName(app,
                NotificationServiceV18.class)) == android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        waitFor(toggled);
        assertTrue(toggled.getAsBoolean());
        NotificationServiceV18 service = Robolectric.buildService(NotificationServiceV18.class).create().get();
        shadowOf(service).addActiveNotification("com.example.chat", 1, notification("a"));
        shadowOf(service).addActiveNotification("com.example.chat", 2, notification("b"));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationServiceV18.class.getName());

        // With access granted, the launcher's badge start asks the listener for what it holds.
        BadgeDatabase launcherBadges = new BadgeDatabase();
        launcherBadges.load(app);
        idle();
        assertEquals(2, count("com.example.chat"));

        // An app the launcher shows asks again for its package.
        shadowOf(service).addActiveNotification("com.example.mail", 3, notification("c"));
        launcherBadges.register(new ComponentName("com.example.mail", "com.example.mail.Inbox"));
        idle();
        assertEquals(1, count("com.example.mail"));

        // The result page's command replays every active notification.
        shadowOf(service).addActiveNotification("com.example.mail", 4, notification("d"));
        app.sendBroadcast(new Intent("get_current_active_notifications").setPackage(app.getPackageName()));
        idle();
        assertEquals(2, count("com.example.mail"));
        launcherBadges.close();
    }

    @Test
    public void vendorBadgeBroadcastsOfTheDefaultSmsAppAreLeftToTheListener() {
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Main");
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, launcher);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        BadgeDatabase launcherBadges = new BadgeDatabase();
        launcherBadges.load(app);

        for (String packageName : new String[] {"com.example.sms", "com.example.mail"}) {
            app.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                    .putExtra("badge_count_package_name", packageName)
                    .putExtra("badge_count_class_name", packageName + ".Main")
                    .putExtra("badge_count", 3));
        }
        idle();
        assertFalse(BadgeDatabase.hasBadge("com.example.sms"));
        assertTrue(BadgeDatabase.hasBadge("com.example.mail"));
        launcherBadges.close();
    }

    @Test
    public void theCleanerCancelsABlockedAppsNotificationKeepsItAndDropsWeekOldRows() throws Exception {
        ContentValues old = new ContentValues();
        old.put("package_name", "com.example.shop");
        old.put("title", "old");
        old.put("post_time", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        app.getContentResolver().insert(NotificationCleanerProvider.getNotificationsUri(app), old);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.shop", "com.example.shop.Main"));
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.shop", "com.example.shop.Main"), launcher);
        NotificationCleanerProvider.setEnabled(true);

        NotificationServiceV18 service = Robolectric.buildService(NotificationServiceV18.class).create().get();
        waitFor(() -> titles().isEmpty());
        assertEquals("[]", titles().toString());

        shadowOf(service).addActiveNotification("com.example.shop", 1, notification("Sale"));
        service.onNotificationPosted(find(service, "com.example.shop"));
        assertNull(find(service, "com.example.shop"));
        waitFor(() -> !titles().isEmpty());
        assertEquals("[Sale]", titles().toString());
    }

    private java.util.List<String> titles() {
        java.util.List<String> titles = new java.util.ArrayList<>();
        try (Cursor c = app.getContentResolver().query(NotificationCleanerProvider.getNotificationsUri(app),
                null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                titles.add(c.getString(c.getColumnIndexOrThrow("title")));
            }
        }
        return titles;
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
        return controller.get();
    }

    @Test
    public void theDesktopPutsAHintDotOnTheFeatureIconNowForAnUpdatedInstallAndAfterAnHourForANewUser() throws Exception {
        FeatureItemInfo icon = new FeatureItemInfo();
        icon.featureKey = "boost.plus";
        icon.featureId = 20;
        icon.title = "Boost+";
        icon.itemType = 1;
        icon.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_BOOST_PLUS");
        LauncherModel.addItemToDatabase(app, icon, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.lastUpdateTime = own.firstInstallTime + 1;

        LauncherActivity desktop = startDesktop();
        BubbleTextView view = (BubbleTextView) desktop.findItemViewById(20, -1, null);
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "hintShown"));
        assertTrue(PreferenceStore.getInstance().getBoolean("hint_icon_badge_disabled_boost.plus", false));

        // A new user gets the dot an hour later.
        view.hideBadgeHint();
        PreferenceStore.getInstance().remove("hint_icon_badge_disabled_boost.plus");
        own.lastUpdateTime = own.firstInstallTime;
        new com.easy.cool.next.home.screen.IconBadgeManager().badgeIcons(desktop, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertFalse(ReflectionHelpers.<Boolean>getField(view, "hintShown"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "hintShown"));
    }

    @Test
    public void tappingABadgedAppOnTheDesktopClearsItsNotifications() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        com.easy.cool.next.home.screen.ShortcutInfo info = new com.easy.cool.next.home.screen.ShortcutInfo();
        info.title = "Mail";
        info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(mail);
        LauncherModel.addItemToDatabase(app, info, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        NotificationServiceV18 service = Robolectric.buildService(NotificationServiceV18.class).create().get();
        shadowOf(service).addActiveNotification("com.example.mail", 1, notification("a"));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationServiceV18.class.getName());

        LauncherActivity desktop = startDesktop();
        assertTrue(BadgeDatabase.hasBadge("com.example.mail"));
        shadowOf(desktop).clearNextStartedActivities();
        desktop.getWorkspace().getScreenWithId(0).findShortcutView(info).performClick();
        idle();
        assertNull(find(service, "com.example.mail"));
        assertEquals(mail, shadowOf(desktop).getNextStartedActivity().getComponent());
    }

    @Test
    public void trendingWordsAreFetchedForTheCountryShownOnTheSearchBarAndASearchedWordIsKeptInTheHistory() throws Exception {
        final java.util.List<String> asked = new java.util.ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/trending", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "{\"meta\":{\"code\":200},\"data\":{\"topics\":[\" cats \",\"dogs\"]}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        configure("SearchTrendingWordsEngine", map("CurrentEngine", "VallaRa", "PartnerEngines",
                Collections.singletonList(map("Name", "VallaRa",
                        "Url", "http://127.0.0.1:" + server.getAddress().getPort() + "/trending?country=%s"))));
        ReflectionHelpers.setStaticField(TrendingWordsUpdater.class, "updateRequest", null);
        PreferenceStore.getInstance().putLong("last_trending_words_update_time", 0L);
        SearchPrefs.setTrendingWords("");
        // The desktop asks for them when it starts; its search bar shows one once they come.
        SearchBar bar = (SearchBar) startDesktop().getSearchBar();
        waitFor(() -> !SearchPrefs.getTrendingWords().isEmpty());
        assertEquals("[/trending?country=us]", asked.toString());
        assertEquals("cats;dogs", SearchPrefs.getTrendingWords());
        String word = bar.getDisplayTrendingWord();
        assertTrue(Arrays.asList("cats", "dogs").contains(word));

        // Tapped, the bar opens the search page with its word; searched, the word goes into the history.
        bar.performClick();
        android.widget.EditText field = (android.widget.EditText) ((android.view.ViewGroup) controller.get()
                .findViewById(com.easy.cool.next.home.screen.R.id.ad0)).getChildAt(0);
        assertEquals(word, field.getText().toString());
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> word.equals(newestQuery()));
        assertEquals(word, newestQuery());

        // Within the six hours nothing is asked again.
        TrendingWordsUpdater.updateIfDue();
        Thread.sleep(100);
        idle();
        assertEquals(1, asked.size());
    }

    private static String newestQuery() {
        try (Cursor c = com.easy.cool.next.home.screen.SearchHistoryDao.queryRecent()) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("content")) : null;
        }
    }

    @Test
    public void withAPasswordSetTheAppLockRowOfTheSettingsOpensTheLockedAppList() {
        com.easy.cool.next.home.screen.applock.AppLockProvider.savePasscode("1234");
        LauncherSettingsActivity settings = Robolectric.setupActivity(LauncherSettingsActivity.class);
        settings.findViewById(com.easy.cool.next.home.screen.R.id.rd).performClick();
        assertEquals(com.easy.cool.next.home.screen.applock.AppLockHomeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void enginesTakeTheCountrysConfigEntryAndAPartnersFormat() {
        ConfigSearchEngine custom = new ConfigSearchEngine();
        assertFalse(custom.isAvailable());
        assertEquals("", custom.getName());

        configure("SearchEngines", map("de", Collections.singletonList(
                map("Name", "Google", "SearchUrl", "https://de.example/?q=", "HideDomIds", "top;foot"))));
        assertTrue(custom.isAvailable());
        assertEquals("Google", custom.getName());
        assertEquals("https://de.example/?q=", custom.getSearchUrl());
        assertArrayEquals(new String[] {"top", "foot"}, custom.getHideDomIds());

        PartnerSearchEngine partner = new PartnerSearchEngine("Mobitech", "https://m.example/s?c=%s");
        assertEquals("https://m.example/s?c=de&keywords=", partner.getSearchUrl());
        assertNull(partner.getHideDomIds());
        assertEquals(Arrays.asList("b_header", "BottomAppPro"),
                Arrays.asList(new PartnerSearchEngine("Bing", "u").getHideDomIds()));
    }
}
