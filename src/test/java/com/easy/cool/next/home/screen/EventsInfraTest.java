package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsInfraTest {

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventBusDeliversUnderEachKeyUntilUnregistered() {
        final List<String> got = new ArrayList<>();
        EventListener listener = (name, data) -> got.add(name + "=" + (data == null ? null : data.getInt("n")));
        EventBus.register("a", listener);
        EventBus.register("b", listener);
        EventData data = new EventData();
        data.putInt("n", 7);
        EventBus.post("a", data);
        EventBus.post("b");
        EventBus.unregister(listener);
        EventBus.post("a");
        assertEquals("[a=7, b=null]", got.toString());
    }

    @Test
    public void analyticsAndLoggerWriteToLogcat() {
        // Background work left by earlier tests may log events too, so each line is looked for.
        Analytics.logEvent("Shown", true, "type", "Desktop", "unpaired");
        assertTrue(logged("Analytics", "Shown {type=Desktop}"));
        Analytics.logEvent("Plain");
        assertTrue(logged("Analytics", "Plain"));

        Logger.w("Tag", "careful");
        Logger.log("untagged");
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("Tag").get(0).type);
        assertEquals("untagged", lastLog("Launcher"));
    }

    @Test
    public void periodicTimerRepeatsUntilCancelledAndPostsOnce() {
        final int[] runs = new int[2];
        PeriodicTimer repeating = new PeriodicTimer();
        repeating.schedule(1000, () -> runs[0]++);
        PeriodicTimer once = new PeriodicTimer();
        once.postDelayed(() -> runs[1]++, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, runs[0]);
        assertEquals(1, runs[1]);
        repeating.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, runs[0]);
    }

    @Test
    public void homeKeyWatcherReportsHomeAndRecentsOnlyWhileStarted() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        HomeKeyWatcher watcher = new HomeKeyWatcher(app);
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                got.add("home");
            }

            @Override
            public void onRecentAppsPressed() {
                got.add("recents");
            }
        });
        watcher.startWatch();
        for (String reason : new String[]{"homekey", "recentapps", "homekey", "homekey", "lock"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The home press right after recent apps is dropped (API 26+).
        assertEquals("[home, recents, home]", got.toString());
        watcher.stopWatch();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
    }

    @Test
    public void receiverRegistryUnregistersFromTheContextItWasRegisteredOn() {
        final int[] count = new int[1];
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActionListener listener = (context, intent) -> count[0]++;
        ReceiverRegistry.register(activity, listener, new IntentFilter("test.ACTION"));
        activity.sendBroadcast(new Intent("test.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // Callers may pass the context handed to onReceive; the registration is still found.
        ReceiverRegistry.unregister(RuntimeEnvironment.getApplication(), listener);
        ReceiverRegistry.unregister(activity, listener);
        activity.sendBroadcast(new Intent("test.ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count[0]);
    }

    @Test
    public void securityWrapperCountsOneSessionPerForegroundStretch() {
        // Activities that earlier tests in this JVM left started would count too: start from none.
        ReflectionHelpers.setStaticField(ScreenGuard.class, "startedCount", 0);
        ActivityController<BaseSecureActivity> a = Robolectric.buildActivity(BaseSecureActivity.class).create().start();
        int first = SecurityWrapper.getCurrentUserId();
        assertTrue(SecurityWrapper.getTimestamp() > 0);
        // Moving from one activity to the next stays in the same session.
        ActivityController<BaseSecureActivity> b = Robolectric.buildActivity(BaseSecureActivity.class).create().start();
        a.stop();
        assertEquals(first, SecurityWrapper.getCurrentUserId());
        b.stop();
        a.start();
        assertEquals(first + 1, SecurityWrapper.getCurrentUserId());
        a.stop();
    }

    @Test
    public void screenTrackerAddsOpenAndClosedVisitsUntilStop() {
        // The desktop of an earlier test in this JVM may still count as open.
        ScreenTracker.exit("Desktop");
        ScreenTracker.stop();
        ScreenTracker.enter("Clean");
        SystemClock.sleep(90_000);
        ScreenTracker.exit("Clean");
        ScreenTracker.exit("Clean");
        ScreenTracker.enter("Desktop");
        SystemClock.sleep(30_000);
        ScreenTracker.start();
        assertEquals(90_000, ScreenTracker.getTime("Clean"));
        assertEquals(30_000, ScreenTracker.getTime("Desktop"));
        assertEquals("1 ~ 2", ScreenTracker.formatBucket(new BucketLabeler(1, 3, 5), ScreenTracker.getTime("Clean")));
        ScreenTracker.stop();
        assertEquals(0, ScreenTracker.getTime("Clean"));
        ScreenTracker.exit("Desktop");
    }

    @Test
    public void runWithTimeoutThrowsOnTimeoutAndGivesNullOnFailure() throws Exception {
        try {
            ThreadUtils.runWithTimeout(() -> {
                Thread.sleep(5000);
                return null;
            }, 50, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
        assertNull(ThreadUtils.runWithTimeout(() -> {
            throw new IllegalStateException("down");
        }, 1, TimeUnit.SECONDS));
    }
}
