package com.easy.cool.next.home.screen.start;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.TimeTickReceiver;
import com.easy.cool.next.home.screen.desktop.LauncherEntryActivity;
import com.easy.cool.next.home.screen.desktop.welcome.WelcomeActivity;
import com.easy.cool.next.home.screen.receiver.StartupReceiver;
import com.tormerio.device.permanent.PermanentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start through LauncherApplication, and the start-up jobs it joins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class StartAppTest {

    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void startUpStartsKeepAliveServiceAndTicksTheClock() {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, PermanentService.class), service.getComponent());

        List<String> events = new ArrayList<>();
        EventBus.register("clock_time_changed", (key, data) -> events.add(key));
        EventBus.post("time_tick");
        settle();
        assertEquals(1, events.size());
        // the tick also keeps the battery state
        for (int i = 0; i < 50 && PreferenceStore.getInstance().getLong("battery_record_time", 0L) == 0L; i++) {
            settle();
        }
        assertTrue(PreferenceStore.getInstance().getLong("battery_record_time", 0L) > 0L);
    }

    @Test
    public void wallpaperChangeAndSessionEndReachTheDesktop() {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        List<String> events = new ArrayList<>();
        EventBus.register("reset_wallpaper_location", (key, data) -> events.add(key));
        EventBus.register("launcher_refresh_default_page", (key, data) -> events.add(key));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        settle();
        // the default page is refreshed at the first session end only
        EventBus.post("hs.app.session.SESSION_END");
        EventBus.post("hs.app.session.SESSION_END");
        settle();
        assertEquals("[reset_wallpaper_location, launcher_refresh_default_page]", events.toString());
    }

    @Test
    public void sdkIsReadyOnceConsentAllowsIt() {
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !LauncherApplication.isSdkInitialized(); i++) {
            settle();
        }
        assertTrue(LauncherApplication.isSdkInitialized());
    }

    @Test
    public void secondCrashWithinAMinuteGoesToThePreviousHandler() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (t, e) -> passedOn.add(e);
        org.robolectric.util.ReflectionHelpers.setField(app, "defaultExceptionHandler", previous);
        PreferenceStore.getInstance().putLong("last_crash_time", System.currentTimeMillis());
        RuntimeException crash = new RuntimeException("boom");
        app.uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, passedOn.size());
    }

    @Test
    public void bootReceiverResetsCountAndAnnouncesReadiness() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().putInt("startup_count", 3);
        new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(PreferenceStore.getInstance().contains("startup_count"));
        boolean ready = false;
        // The app's own threads may still be sending: the list is read from a copy.
        for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            ready |= "com.easy.cool.next.home.screen.SYSTEM_READY".equals(sent.getAction());
        }
        assertTrue(ready);
        List<String> events = new ArrayList<>();
        EventBus.register("clock_time_changed", (key, data) -> events.add(key));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        settle();
        assertEquals(1, events.size());
        TimeTickReceiver.unregister();
    }

    @Test
    public void entryIconOpensTheWelcomeFirstThenRoutesHome() {
        Application app = RuntimeEnvironment.getApplication();
        // this app is the default home here, and the welcome is not through yet
        LauncherEntryActivity entry = Robolectric.setupActivity(LauncherEntryActivity.class);
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, WelcomeActivity.class), next.getComponent());
        assertEquals(0L, PreferenceStore.getInstance().getLong("pref_key_our_launcher_start_time", 0L));

        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        Robolectric.setupActivity(LauncherEntryActivity.class);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(PreferenceStore.getInstance().getLong("pref_key_our_launcher_start_time", 0L) > 0);
    }

    @Test
    public void mobileDataTileHearsOnlyRealChanges() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        settle();
        boolean on = DefaultLauncherChecker.isMobileDataEnabled(app);
        List<String> events = new ArrayList<>();
        EventBus.register("notification.mobile.data.change", (key, data) -> events.add(key));

        // the start-up's listener posts only when mobile data was switched
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(0, events.size());
        shadowOf(telephony).setDataEnabled(!on);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(1, events.size());
    }
}
