package com.easy.cool.next.home.screen.applock;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AdConfig5;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.PanelAdapter;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TopAppMonitor;
import com.easy.cool.next.home.screen.applock.forgetpassword.ForgetPasswordActivity;
import com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview.WheelView;
import com.easy.cool.next.home.screen.applock.lockscreen.PresentationPanelArea;
import com.easy.cool.next.home.screen.applock.settings.IdentityActivity;
import com.easy.cool.next.home.screen.applock.settings.PasswordSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** Drags the wheel by a number of items (up = later items) and waits until it has settled. */
    private static void drag(WheelView wheel, float items) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 400, dy = wheel.itemHeight * items;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, x, y - dy, 0));
        for (int i = 0; i < 300 && wheel.currentOffset != 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressKeys(View keyboard, String keys) {
        for (char key : keys.toCharArray()) {
            clickText((ViewGroup) keyboard, String.valueOf(key));
        }
    }

    private static boolean clickText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child.performClick();
            } else if (child instanceof ViewGroup && clickText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void securityAnswerIsAMonthAndDayPickedOnTheWheelsAndOpensThePasswordSetup() throws Exception {
        ForgetPasswordActivity setting = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("INTENT_KEY_IS_SETTING_QUESTION", true)).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.z5).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.z8).getVisibility());
        ((TextView) setting.findViewById(R.id.applock_forget_question)).setText("Mother's birthday?");
        WheelView month = setting.findViewById(R.id.z6);
        WheelView day = setting.findViewById(R.id.z7);
        drag(month, 2);
        drag(day, 4);
        assertEquals(2, month.getCurrentItem());
        setting.findViewById(R.id.applock_forget_ok).performClick();
        assertTrue(setting.isFinishing());
        assertEquals("3-5", AppLockProvider.getSecurityAnswer());

        ForgetPasswordActivity asking = Robolectric.setupActivity(ForgetPasswordActivity.class);
        asking.findViewById(R.id.applock_forget_ok).performClick();
        assertFalse(asking.isFinishing());
        assertEquals(asking.getString(R.string.applock_forget_wrong),
                ((TextView) asking.findViewById(R.id.applock_forget_message)).getText().toString());
        drag((WheelView) asking.findViewById(R.id.z6), 2);
        drag((WheelView) asking.findViewById(R.id.z7), 4);
        asking.findViewById(R.id.applock_forget_ok).performClick();
        assertEquals(PasswordSetActivity.class.getName(),
                shadowOf(asking).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthChangesResizeTheDayWheelAndKeepTheDayInsideTheMonth() throws Exception {
        ForgetPasswordActivity activity = Robolectric.setupActivity(ForgetPasswordActivity.class);
        WheelView month = activity.findViewById(R.id.z6);
        WheelView day = activity.findViewById(R.id.z7);
        drag(day, 30);
        assertEquals(30, day.getCurrentItem());
        drag(month, 1);
        assertEquals(29, day.getItemsCount());
        assertEquals(28, day.getCurrentItem());
        drag(month, 2);
        assertEquals(30, day.getItemsCount());
        // The month wheel loops: from April, eleven items up is March.
        drag(month, 11);
        assertEquals(2, month.getCurrentItem());
        assertEquals(31, day.getItemsCount());
        // The day wheel does not loop: dragging past its end stops at the last day.
        drag(day, 40);
        assertEquals(30, day.getCurrentItem());
    }

    @Test
    public void identityCheckActivityLetsTheRightPinThroughAndGoesHomeWhenClosed() {
        AppLockProvider.setLockType(102);
        AppLockProvider.savePasscode("2580");
        final List<String> events = new ArrayList<>();
        EventListener listener = (name, data) -> events.add(name);
        EventBus.register("identity_success_from_activity", listener);
        EventBus.register("identity_done_from_activity", listener);

        ActivityController<IdentityActivity> controller = Robolectric.buildActivity(IdentityActivity.class).setup();
        IdentityActivity activity = controller.get();
        assertEquals(activity.getString(R.string.gk), ((TextView) activity.findViewById(R.id.a1j)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.a0v).getVisibility());
        View keyboard = activity.findViewById(R.id.a0x);
        pressKeys(keyboard, "2581");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(activity.isFinishing());
        assertTrue(events.isEmpty());

        pressKeys(keyboard, "2580");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        assertEquals("identity_success_from_activity", events.get(0));
        controller.destroy();
        assertEquals("identity_done_from_activity", events.get(1));

        IdentityActivity closed = Robolectric.setupActivity(IdentityActivity.class);
        closed.findViewById(R.id.a1h).performClick();
        assertTrue(closed.isFinishing());
        Intent home = shadowOf(closed).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        EventBus.unregister(listener);
    }

    @Test
    public void topAppMonitorReportsTheAppLastMovedToTheFrontWhileAnOwnerKeepsItRunning() {
        Context context = RuntimeEnvironment.getApplication();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usm).addEvent("com.example.mail", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent("com.example.bank", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent("com.example.bank", now - 500, UsageEvents.Event.MOVE_TO_BACKGROUND);
        final List<String> reported = new ArrayList<>();
        TopAppMonitor.TopAppListener listener = new TopAppMonitor.TopAppListener() {
            @Override
            public void onTopAppChanged(String currentTopApp) {
                reported.add(currentTopApp);
            }

            @Override
            public void onLockDecisionChanged(int decision) {
            }
        };
        TopAppMonitor monitor = TopAppMonitor.getInstance();
        monitor.addListener(listener);
        monitor.start(300, "a");
        monitor.start(300, "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.bank", reported.get(0));

        monitor.stop("a");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(2, reported.size());
        monitor.stop("b");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        assertEquals(2, reported.size());
        monitor.removeListener(listener);
    }

    @Test
    public void unlockScreenAdPagerKeepsThePlaceholderWhenNoAdFillsAndPagesAnAdThatLoads() {
        Context context = RuntimeEnvironment.getApplication();
        PresentationPanelArea panel = new PresentationPanelArea(context);
        ViewPager pager = new ViewPager(context);
        pager.setId(R.id.ae2);
        ImageView placeholder = new ImageView(context);
        placeholder.setId(R.id.ae1);
        panel.addView(pager);
        panel.addView(placeholder);
        panel.setupPager(context, null);

        panel.loadAds("Mail");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.hasAds());
        assertEquals(0, panel.getAdsPagerCurrentItem());
        assertEquals(1, PreferenceStore.getNamed("ad_chances").getInt("AppLockPanel_chances", 0));
        assertEquals(0, PreferenceStore.getNamed("ad_chances").getInt("AppLockPanel_viewed", 0));

        PanelAdapter adapter = (PanelAdapter) pager.getAdapter();
        adapter.updateNativeAds(new AdConfig5(context, "AppLockPanel", null));
        assertTrue(panel.hasAds());
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.isNativeAd(1));
        assertFalse(adapter.isNativeAd(5));
        adapter.updateNativeAds(new AdConfig5(context, "AppLockPanel", null));
        assertEquals(2, adapter.getCount());
        panel.refreshAds();
        assertFalse(panel.hasAds());
    }
}
