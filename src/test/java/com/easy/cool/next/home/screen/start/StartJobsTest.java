package com.easy.cool.next.home.screen.start;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.GdprConsentHelper;
import com.easy.cool.next.home.screen.GdprConsentManager;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.desktop.LauncherEntryActivity;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.tormerio.app.framework.GdprConsentReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up jobs of LauncherApplication reached as the phone reaches them: broadcasts to the
 * receivers the start registers or the manifest declares, and the events the app posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class StartJobsTest {

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    // The analytics events logged so far whose name starts with the given text.
    private static int logged(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            count += item.msg.startsWith(event) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void bootAndUnlockBroadcastsReachTheirReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        // the boot receiver is the manifest's
        PreferenceStore.getInstance().putInt("startup_count", 3);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertFalse(PreferenceStore.getInstance().contains("startup_count"));
        // the unlock receiver is the one the start-up registers
        List<String> events = new ArrayList<>();
        EventBus.register("user_present", (key, data) -> events.add(key));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle();
        assertEquals(1, events.size());
    }

    @Test
    public void headsetClipboardAndDownloadsAreLogged() {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // no state: nothing is logged
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", "text"));
        settle();
        assertEquals(1, logged("Launcher_Action_EarPhone"));
        assertEquals(1, logged("Launcher_Action_Download"));
        assertEquals(1, logged("Launcher_Action_Clipboard"));
    }

    @Test
    public void sessionsMarkTheWallpaperFeatureAndReportTheDayOnce() {
        settle();
        EventBus.post("hs.app.session.SESSION_START");
        settle();
        assertTrue(PreferenceStore.getInstance().getBoolean("wallpaper.feature.used", false));
        assertEquals(1, logged("User_ScreenInfo"));

        // a day after the last report, at the session count the report waits for
        PreferenceStore.getInstance().putInt("default_launcher_log_session_seq", 2);
        EventBus.post("hs.app.session.SESSION_END");
        EventBus.post("hs.app.session.SESSION_END");
        settle();
        assertEquals(1, logged("Launcher_Feature_User_Ratio"));
        assertEquals(0, PreferenceStore.getInstance().getInt("default_launcher_log_session_seq", -1));
    }

    @Test
    public void unusedLauncherShowsABadgeThatTheEntryIconClears() {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        // never opened since install: the start puts a badge of 1 on the app's icon
        assertEquals(1, lastBadge(app));
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        Robolectric.setupActivity(LauncherEntryActivity.class);
        assertEquals(0, lastBadge(app));
    }

    private static int lastBadge(Application app) {
        int count = -1;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                assertEquals(LauncherEntryActivity.class.getName(), sent.getStringExtra("badge_count_class_name"));
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void clockTickKeepsTheDefaultHomeStatus() {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        EventBus.post("time_tick");
        settle();
        assertEquals(1, logged("Set_As_DefaultLauncher"));
        assertTrue(PreferenceStore.getInstance().getBoolean("is_default_launcher_at_last_check", false));

        // another launcher takes HOME; the set-as-default flow is off in this build's config
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        EventBus.post("time_tick");
        settle();
        assertFalse(PreferenceStore.getInstance().getBoolean("is_default_launcher_at_last_check", true));
        assertEquals(1, logged("Set_As_DefaultLauncher"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentAlertAtHomeStartsTheSdkOnceAccepted() {
        settle();
        // an EEA user of this version waits for consent: the SDK is not started yet
        ReflectionHelpers.setStaticField(LauncherApplication.class, "sdkInitialized", false);
        List<String> completed = new ArrayList<>();
        EventBus.register("NOTIFICATION_GDPR_ALERT_COMPLETED", (key, data) -> completed.add(key));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        GdprConsentHelper.showConsentAlert(home);
        assertEquals(0, completed.size());
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.button_continue).performClick();
        settle();
        assertEquals(GdprConsentManager.ConsentState.ACCEPTED, GdprConsentManager.getConsentState());
        assertEquals(1, completed.size());
        assertEquals(1, logged("GDPR_Accepted"));
        for (int i = 0; i < 50 && !LauncherApplication.isSdkInitialized(); i++) {
            settle();
        }
        assertTrue(LauncherApplication.isSdkInitialized());

        // the alert is shown once: the next home start goes on at once
        GdprConsentHelper.showConsentAlert(home);
        assertEquals(2, completed.size());
    }

    @Test
    public void aNewDefaultUsersInstallIsReportedNowAndAgainLater() {
        settle();
        // this app is the phone's home: the install is reported at once, then in bursts
        assertEquals(1, logged("install_type"));
        assertTrue(PreferenceStore.getInstance().contains("selling_point_id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
        assertEquals(1, logged("Agency_Info"));
        assertEquals(1, logged("New_User_Agency_Info_20"));
        assertEquals(0, logged("New_User_Agency_Info_40"));
    }

    @Test
    public void aFirstCrashSchedulesTheHomeScreenAndEndsTheProcess() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        settle();
        PreferenceStore.getInstance().remove("last_crash_time");
        try {
            app.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            fail("the process was not ended");
        } catch (SecurityException refusedExit) {
            // the test JVM refuses the app's System.exit
        }
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(new ComponentName(app, LauncherExtension.class),
                shadowOf(restart.operation).getSavedIntent().getComponent());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void declineOnThePolicyPageClosesTheAlertAndKeepsTheSdkOff() {
        settle();
        ReflectionHelpers.setStaticField(LauncherApplication.class, "sdkInitialized", false);
        List<String> completed = new ArrayList<>();
        EventBus.register("NOTIFICATION_GDPR_ALERT_COMPLETED", (key, data) -> completed.add(key));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GdprConsentHelper.showConsentAlert(home);
        Dialog alert = ShadowDialog.getLatestDialog();

        // the policy link in the alert's text opens the policy page
        Spanned text = (Spanned) ((TextView) alert.findViewById(R.id.tv_message)).getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName(home, GdprConsentReadActivity.class), read.getComponent());
        GdprConsentReadActivity page = Robolectric.buildActivity(GdprConsentReadActivity.class, read).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(2).performClick();
        settle();

        assertEquals(GdprConsentManager.ConsentState.DECLINED, GdprConsentManager.getConsentState());
        assertFalse(alert.isShowing());
        assertEquals(1, completed.size());
        assertEquals(1, logged("GDPR_Declined"));
        assertFalse(LauncherApplication.isSdkInitialized());
    }
}
