package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.easy.cool.next.home.screen.desktop.LauncherExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfraServicesTest {

    private static void idleFor(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void screenOffForFiveMinutesTellsTheListenersAndScreenOnUndoesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is a process singleton registered on the application of the test that made it.
        Field instance = StaticReceiverManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ScreenStateRouter.registerRouter();
        final List<String> got = new ArrayList<>();
        StaticReceiverManager.getInstance().addListener(new ScreenListener() {
            @Override
            public void onScreenOn() {
                got.add("on");
            }

            @Override
            public void onScreenOff() {
                got.add("off");
            }
        });

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(4);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(10);
        assertEquals("[on]", got.toString());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(5);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(0);
        assertEquals("[on, off, on]", got.toString());
    }

    @Test
    public void serviceConnectorReportsConnectAndTheFirstOfDeathOrDisconnect() {
        Application app = RuntimeEnvironment.getApplication();
        final IBinder.DeathRecipient[] watcher = new IBinder.DeathRecipient[1];
        Binder binder = new Binder() {
            @Override
            public void linkToDeath(DeathRecipient recipient, int flags) {
                watcher[0] = recipient;
            }
        };
        ComponentName service = new ComponentName(app, "test.Service");
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        final List<String> got = new ArrayList<>();
        ServiceConnector connector = new ServiceConnector();
        ServiceConnector.ServiceListener listener = new ServiceConnector.ServiceListener() {
            @Override
            public void onConnected(IBinder b) {
                got.add(b == binder ? "connected" : "other");
            }

            @Override
            public void onDisconnected() {
                got.add("disconnected");
            }
        };

        connector.connect(new Intent().setComponent(service), listener);
        idleFor(0);
        watcher[0].binderDied();
        connector.disconnect();
        connector.connect(new Intent().setComponent(service), listener);
        idleFor(0);
        connector.disconnect();
        connector.disconnect();
        connector.connect(null, listener);
        assertEquals("[connected, disconnected, connected, disconnected]", got.toString());
    }

    @Test
    @Config(instrumentedPackages = "com.easy.cool.next.home.screen.LauncherUsageTracker")
    public void userTypeIsLoggedOnceADayFromSixInTheEvening() {
        // Another launcher is the phone's default home: the desktop does not answer HOME.
        Context context = RuntimeEnvironment.getApplication();
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The tracker reads the shadowed clock, which only moves forward.
        Calendar at = Calendar.getInstance();
        at.set(2040, Calendar.MARCH, 1, 17, 0);
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        LauncherUsageTracker.recordLauncherShow();
        LauncherUsageTracker.recordDailyUsage();
        assertEquals("[]", userBehaviorLogs().toString());

        SystemClock.setCurrentTimeMillis(at.getTimeInMillis() + 2 * 3600_000L);
        LauncherUsageTracker.recordDailyUsage();
        LauncherUsageTracker.recordDailyUsage();
        // The next evening, without a launcher visit that day.
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis() + 26 * 3600_000L);
        LauncherUsageTracker.recordDailyUsage();
        assertEquals("[User_Behavior_Division {UserType=NonDefaultEnterDekstopUser}, "
                + "User_Behavior_NonDesktop_NonFeature, User_Behavior_Division {UserType=NonDesktop_NonFeature}]",
                userBehaviorLogs().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.easy.cool.next.home.screen.LauncherUsageTracker")
    public void aSecondLauncherVisitTheSameDayStillCountsAsADesktopUser() {
        Context context = RuntimeEnvironment.getApplication();
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Calendar at = Calendar.getInstance();
        at.set(2040, Calendar.MARCH, 1, 17, 0);
        SystemClock.setCurrentTimeMillis(at.getTimeInMillis());
        LauncherUsageTracker.recordLauncherShow();
        LauncherUsageTracker.recordLauncherShow();

        SystemClock.setCurrentTimeMillis(at.getTimeInMillis() + 2 * 3600_000L);
        LauncherUsageTracker.recordDailyUsage();
        assertEquals("[User_Behavior_Division {UserType=NonDefaultEnterDekstopUser}]", userBehaviorLogs().toString());
    }

    // The tracker's events; the app's start logs others on its own threads.
    private static List<String> userBehaviorLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("User_Behavior")) {
                logs.add(item.msg);
            }
        }
        return logs;
    }

    @Test
    public void fileSizesStepUpAt900WithTheDigitsTheSizeNeeds() {
        assertEquals("0 B", new FileSizeFormatter(0).text);
        assertEquals("0.93 KB", new FileSizeFormatter(950).text);
        assertEquals("12.5 MB", new FileSizeFormatter(13_107_200).text);
        assertEquals("2.00 GB", new FileSizeFormatter(2L << 30).text);
        // The rounded form shows whole units and nothing below one KB.
        assertEquals("5 MB", new FileSizeFormatter(5_000_000, true).text);
        assertEquals("0 MB", new FileSizeFormatter(900, true).text);
        assertEquals("0.98 MB", new FileSizeFormatter(1_030_000, true).text);
        assertEquals("1.96 GB", new FileSizeFormatter(2_100_000_000L, true).text);
    }
}
