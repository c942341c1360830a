package com.easy.cool.next.home.screen.applock;

import android.Manifest;
import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.RadioButton;

import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.applock.intruderselfie.IntruderImageActivity;
import com.easy.cool.next.home.screen.applock.intruderselfie.IntruderSelfieActivity;
import com.easy.cool.next.home.screen.applock.lockscreen.SelfLockActivity;
import com.easy.cool.next.home.screen.applock.settings.AppLockSettingActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import java.io.File;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ExpressAdView;
import com.easy.cool.next.home.screen.AppLockUtils;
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
import com.easy.cool.next.home.screen.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
    private static void drag(WheelView wheel, float items) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 400, dy = wheel.itemHeight * items;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3100, MotionEvent.ACTION_UP, x, y - dy, 0));
        MainLooper.waitFor(() -> wheel.currentOffset == 0);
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
    public void topAppMonitorReportsTheAppLastMovedToTheFrontWhileAnOwnerKeepsItRunning() throws Exception {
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
        // While the same app stays on top nothing new is reported.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(1, reported.size());
        // The events carry the wall clock, which the looper does not move: the sleeps keep the
        // event after the last look and before the next.
        Thread.sleep(3);
        shadowOf(usm).addEvent("com.example.mail", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(2, reported.size());
        assertEquals("com.example.mail", reported.get(1));
        monitor.stop("b");
        shadowOf(usm).addEvent("com.example.bank", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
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
        adapter.updateNativeAds(new ExpressAdView(context, "AppLockPanel", null));
        assertTrue(panel.hasAds());
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.isNativeAd(1));
        assertFalse(adapter.isNativeAd(5));
        adapter.updateNativeAds(new ExpressAdView(context, "AppLockPanel", null));
        assertEquals(2, adapter.getCount());
        panel.refreshAds();
        assertFalse(panel.hasAds());
    }

    @Test
    public void dominantColourOfALockedAppsIconIsOpaqueAndARecycledIconGivesNone() {
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.argb(0x80, 0x20, 0x60, 0xC0));
        icon.setPixel(0, 0, Color.RED);
        int color = AppLockUtils.extractDominantColor(icon);
        assertEquals(0xFF, Color.alpha(color));
        assertTrue(Math.abs(Color.red(color) - 0x20) <= 8);
        assertTrue(Math.abs(Color.green(color) - 0x60) <= 8);
        assertTrue(Math.abs(Color.blue(color) - 0xC0) <= 8);
        icon.recycle();
        assertEquals(0, AppLockUtils.extractDominantColor(icon));
    }

    @Test
    public void feedbackFromTheUninstallPopupGoesOutAsAMailOnlyWhenSomethingIsWritten() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent().putExtra("launch_from", 0)).setup().get();
        activity.findViewById(R.id.feedback_send).performClick();
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.feedback_input)).setText("  The dock hides my icons  ");
        activity.findViewById(R.id.feedback_send).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("The dock hides my icons", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intruderGalleryAsksForTheCameraThenListsPhotosOpensTheViewerAndDeletesAll() throws Exception {
        IntruderSelfieActivity asking = Robolectric.setupActivity(IntruderSelfieActivity.class);
        TextView hint = asking.findViewById(R.id.mn);
        assertTrue(hint.getText().toString().startsWith(asking.getString(R.string.g2)));
        asking.findViewById(R.id.zy).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);

        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File dir = new File(context.getFilesDir(), "Intruder Selfies");
        dir.mkdirs();
        File older = new File(dir, context.getPackageName() + "_20261201-080000.jpg");
        File newer = new File(dir, "com.example.gone_20261202-090000.jpg");
        older.createNewFile();
        newer.createNewFile();
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);

        IntruderSelfieActivity gallery = Robolectric.setupActivity(IntruderSelfieActivity.class);
        ListView list = gallery.findViewById(R.id.zw);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.zs).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("com.example.gone", ((TextView) first.findViewById(R.id.ac3)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(context.getString(R.string.app_name), ((TextView) second.findViewById(R.id.ac3)).getText().toString());
        second.findViewById(R.id.ac1).performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(IntruderImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("INTENT_EXTRA_IMAGE_INDEX", -1));
        IntruderImageActivity pages = Robolectric.buildActivity(IntruderImageActivity.class, viewer).setup().get();
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.applock_intruder_pager)).getCurrentItem());

        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) gallery.findViewById(R.id.k4)).getMenu().performIdentifierAction(R.id.axw, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists() || newer.exists());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.zs).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRecycledIntruderRowOpensTheViewerAtItsOwnPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File dir = new File(context.getFilesDir(), "Intruder Selfies");
        dir.mkdirs();
        new File(dir, "com.example.a_20261201-080000.jpg").createNewFile();
        new File(dir, "com.example.b_20261202-090000.jpg").createNewFile();

        IntruderSelfieActivity gallery = Robolectric.setupActivity(IntruderSelfieActivity.class);
        ListView list = gallery.findViewById(R.id.zw);
        View row = list.getAdapter().getView(0, null, list);
        // The list hands the first row's view back for the second photo.
        row = list.getAdapter().getView(1, row, list);
        row.findViewById(R.id.ac1).performClick();
        assertEquals(1, shadowOf(gallery).getNextStartedActivity().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", -1));
    }

    @Test
    public void guardedAppLockPagesOpenTheLockScreenFirstOnceAPasswordIsSet() {
        AppLockGuardActivity.setLastUserId(-1);
        AppLockProvider.savePattern("0124");
        IntruderSelfieActivity gallery = Robolectric.setupActivity(IntruderSelfieActivity.class);
        ShadowActivity.IntentForResult lock = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(SelfLockActivity.class.getName(), lock.intent.getComponent().getClassName());
        assertEquals(6635, lock.requestCode);
    }

    @Test
    public void appLockSettingsSwitchTheRelockModeAndShowOnlyTheModesFromTheLockWindow() {
        AppLockSettingActivity settings = Robolectric.setupActivity(AppLockSettingActivity.class);
        settings.findViewById(R.id.yw).performClick();
        assertEquals(2, AppLockProvider.getRelockType());
        assertTrue(((RadioButton) settings.findViewById(R.id.yx)).isChecked());
        settings.findViewById(R.id.yu).performClick();
        assertEquals(1, AppLockProvider.getRelockType());
        assertFalse(((RadioButton) settings.findViewById(R.id.yx)).isChecked());

        AppLockSettingActivity fromWindow = Robolectric.buildActivity(AppLockSettingActivity.class,
                new Intent().putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)).setup().get();
        assertEquals(View.GONE, fromWindow.findViewById(R.id.yp).getVisibility());
        assertEquals(View.VISIBLE, fromWindow.findViewById(R.id.yu).getVisibility());
    }

    @Test
    public void retentionDialogLocksAppsOnTheScreenOrLeavesIt() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new com.easy.cool.next.home.screen.LockRetentionDialog(screen).show();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.fe), ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
        // "Lock apps" only closes the dialog: the user stays on the screen.
        dialog.findViewById(R.id.qd).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
        new com.easy.cool.next.home.screen.LockRetentionDialog(screen).show();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_negative).performClick();
        assertTrue(screen.isFinishing());
    }
}
