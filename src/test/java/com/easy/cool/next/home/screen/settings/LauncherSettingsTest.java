package com.easy.cool.next.home.screen.settings;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DefaultHomeChecker;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.NotificationCleanerUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.applock.guide.GuideAppProtectedActivity;
import com.easy.cool.next.home.screen.badge.BadgeSettingsActivity;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.gdpr.DataUsageSettingsActivity;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageSettingsActivity;
import com.easy.cool.next.home.screen.desktop.search.settings.SearchSettingsActivity;
import com.easy.cool.next.home.screen.dialog.SetAsDefaultWarningActivity;
import com.easy.cool.next.home.screen.feedback.FeedbackActivity;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationGuideActivity;
import com.easy.cool.next.home.screen.view.WebViewActivity;
import com.easy.cool.next.home.screen.weather.WeatherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's main settings screen, opened from the desktop menu: its rows open their screens,
 * its switches store their values, and the set-as-home row shows while another home is default.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent tap(LauncherSettingsActivity activity, int rowId) {
        assertTrue(activity.findViewById(rowId).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        LauncherSettingsActivity activity = Robolectric.setupActivity(LauncherSettingsActivity.class);

        assertEquals(DesktopSettingsActivity.class.getName(), target(tap(activity, R.id.rb)));
        assertEquals(WeatherSettingsActivity.class.getName(), target(tap(activity, R.id.rp)));
        assertEquals(BadgeSettingsActivity.class.getName(), target(tap(activity, R.id.rc)));
        assertEquals(MinusOnePageSettingsActivity.class.getName(), target(tap(activity, R.id.rl)));
        assertEquals(SearchSettingsActivity.class.getName(), target(tap(activity, R.id.rn)));
        Intent feedback = tap(activity, R.id.rv);
        assertEquals(FeedbackActivity.class.getName(), target(feedback));
        assertEquals(0, feedback.getIntExtra("launch_from", -1));

        // Privacy policy and terms open the web page on the configured addresses.
        Intent privacy = tap(activity, R.id.rw);
        assertEquals(WebViewActivity.class.getName(), target(privacy));
        assertEquals(LocalConfig.getString("", "Application", "PrivacyPolicyURL"),
                privacy.getStringExtra("extra_url"));
        Intent terms = tap(activity, R.id.rx);
        assertEquals(LocalConfig.getString("", "Application", "TermsOfServiceURL"),
                terms.getStringExtra("extra_url"));

        // Outside the GDPR region the data usage row is hidden; the language row always is.
        assertEquals(View.GONE, activity.findViewById(R.id.oz).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.s2).getVisibility());
        assertEquals(app.getString(R.string.ql, HomeApplication.getCurrentLaunchInfo().appVersion),
                ((TextView) activity.findViewById(R.id.s1)).getText().toString());

        // The rating row opens the five-star prompt at once.
        activity.findViewById(R.id.ru).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheGdprRegionTheDataUsageRowOpensItsScreen() {
        LauncherSettingsActivity activity = Robolectric.setupActivity(LauncherSettingsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.oz).getVisibility());
        assertEquals(DataUsageSettingsActivity.class.getName(), target(tap(activity, R.id.oz)));
    }

    @Test
    public void switchesStoreTheirValuesAndFollowChangesMadeElsewhere() {
        DeviceUtils2.setNotificationToolbarEnabled(false);
        DeviceUtils2.setCleanCenterEnabled(true);
        final List<String> posted = new ArrayList<>();
        EventListener listener = (key, data) -> posted.add(key);
        EventBus.register("clean_center_changed", listener);
        ActivityController<LauncherSettingsActivity> controller =
                Robolectric.buildActivity(LauncherSettingsActivity.class).setup();
        LauncherSettingsActivity activity = controller.get();
        SwitchCompat toolbar = activity.findViewById(R.id.rk);
        SwitchCompat performance = activity.findViewById(R.id.rt);
        assertFalse(toolbar.isChecked());
        assertTrue(performance.isChecked());
        assertTrue(posted.isEmpty());

        // The toolbar row flips its switch: the setting is stored and the toolbar goes up, then down.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.findViewById(R.id.ko).performClick();
        assertTrue(toolbar.isChecked());
        assertTrue(DeviceUtils2.isNotificationToolbarEnabled());
        assertNotNull(shadowOf(notifications).getNotification(10020));
        activity.findViewById(R.id.ko).performClick();
        assertFalse(DeviceUtils2.isNotificationToolbarEnabled());
        assertNull(shadowOf(notifications).getNotification(10020));

        // The performance center row stores its switch and tells the desktop.
        activity.findViewById(R.id.rq).performClick();
        assertFalse(performance.isChecked());
        assertFalse(DeviceUtils2.isCleanCenterEnabled());
        assertEquals("[clean_center_changed]", posted.toString());

        // A value changed while another screen was on top shows when the screen comes back.
        controller.pause().stop();
        DeviceUtils2.setCleanCenterEnabled(true);
        controller.restart().resume();
        assertTrue(performance.isChecked());
        EventBus.unregister(listener);
    }

    @Test
    public void redDotsGoOnceTheirRowsAreOpened() {
        NotificationCleanerUtils.setLauncherNotificationOpened(false);
        PreferenceStore.getNamed("app_lock_guide").putBoolean("PREF_KEY_HAVE_ALREADY_SHOW_APP_LOCK_GUIDE", false);
        PreferenceStore.getInstance().putBoolean("launcher_settings_update_item_clicked", false);
        // An install older than the latest version the config names.
        HomeApplication.LaunchInfo launch = HomeApplication.getCurrentLaunchInfo();
        int installed = launch.appVersionCode;
        launch.appVersionCode = DefaultHomeChecker.getLatestVersionCode() - 1;
        LauncherSettingsActivity activity;
        try {
            activity = Robolectric.setupActivity(LauncherSettingsActivity.class);
        } finally {
            launch.appVersionCode = installed;
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rj).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rf).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.s0).getVisibility());
        String latest = LocalConfig.getString("", "Application", "Update", "LatestVersionName");
        assertEquals(app.getString(R.string.qo, latest.isEmpty() ? "--" : latest),
                ((TextView) activity.findViewById(R.id.s1)).getText().toString());

        // Without notification access the cleaner row opens its guide and its dot stays gone.
        Intent cleaner = tap(activity, R.id.rh);
        assertEquals(NotificationGuideActivity.class.getName(), target(cleaner));
        assertEquals("LauncherSettings", cleaner.getStringExtra("EXTRA_START_FROM"));
        assertEquals(View.GONE, activity.findViewById(R.id.rj).getVisibility());
        assertFalse(LauncherSettingsActivity.shouldShowNotificationCleaner());

        // Without a password the app lock row opens the guide.
        Intent appLock = tap(activity, R.id.rd);
        assertEquals(GuideAppProtectedActivity.class.getName(), target(appLock));
        assertEquals("SideBar", appLock.getStringExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE"));
        assertEquals(View.GONE, activity.findViewById(R.id.rf).getVisibility());

        // The update row opens the store page and its dot does not come back.
        Intent update = tap(activity, R.id.ry);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), update.getDataString());
        assertTrue(PreferenceStore.getInstance().getBoolean("launcher_settings_update_item_clicked", false));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.s0).getVisibility());
    }

    @Test
    public void setAsHomeRowShowsWhileAnotherHomeIsDefaultAndOpensTheAlert() {
        LauncherSettingsActivity asDefault = Robolectric.setupActivity(LauncherSettingsActivity.class);
        assertEquals(View.GONE, asDefault.findViewById(R.id.r9).getVisibility());

        PackageManager pm = app.getPackageManager();
        ComponentName desktop = new ComponentName(app, LauncherExtension.class);
        pm.setComponentEnabledSetting(desktop, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        try {
            PreferenceStore.getInstance().putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", 0);
            LauncherSettingsActivity activity = Robolectric.setupActivity(LauncherSettingsActivity.class);
            SwitchCompat setAsHome = activity.findViewById(R.id.r_);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.r9).getVisibility());
            assertFalse(setAsHome.isChecked());

            Intent alert = tap(activity, R.id.r9);
            assertTrue(setAsHome.isChecked());
            assertFalse(SetAsDefaultManager.isFeatureEnabled());
            assertEquals(SetAsDefaultWarningActivity.class.getName(), target(alert));
            assertEquals(SetAsDefaultManager.SetAsDefaultSource.SETTINGS.ordinal(),
                    alert.getIntExtra("show.set.default.source", -1));
            assertTrue(PreferenceStore.getInstance().getLong("PREF_KEY_LAST_SET_DEFAULT_TIME", 0) > 0);
        } finally {
            pm.setComponentEnabledSetting(desktop, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }
}
