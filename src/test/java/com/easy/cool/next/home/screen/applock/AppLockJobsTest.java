package com.easy.cool.next.home.screen.applock;

import android.app.Activity;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.PopupWindow;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppLockController;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.SecurityWrapper;
import com.easy.cool.next.home.screen.applock.guide.GuideAppProtectedActivity;
import com.easy.cool.next.home.screen.applock.intruderselfie.IntruderSelfiePopActivity;
import com.easy.cool.next.home.screen.applock.lockscreen.AppLockFloatActivity;
import com.easy.cool.next.home.screen.applock.lockscreen.LockScreenDialogFloatActivity;
import com.easy.cool.next.home.screen.applock.lockscreen.SelfLockActivity;
import com.easy.cool.next.home.screen.applock.lockscreen.SnapSurfaceView;
import com.easy.cool.next.home.screen.applock.settings.AppLockSettingActivity;
import com.easy.cool.next.home.screen.applock.settings.IdentityFloatWindow;
import com.easy.cool.next.home.screen.applock.settings.PasswordSetActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.lockscreen.AppLockFloatWindow;
import com.easy.cool.next.home.screen.applock.lockscreen.LockScreenDialogFloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-lock jobs as the phone reaches them: the engine that LauncherApplication starts watches the
 * app on top and puts the lock window over a locked one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {

    // Each test locks its own app: the engine is one per process and keeps its unlock times.
    private static final String BANK = "com.example.bank";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AppLockProvider.setLockType(102);
        AppLockProvider.savePasscode("2580");
    }

    @After
    public void tearDown() throws Exception {
        AppLockController.getInstance().stopMonitoring();
        AppLockProvider.saveLockedApps(new ArrayList<>());
        ShadowCamera.clearCameraInfo();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The user opens an app: the system records it moving to the front. The usage events carry
     * the wall clock, which the looper does not move: the short sleeps keep each event after the
     * last look and before the next.
     */
    private void open(String packageName) throws InterruptedException {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        Thread.sleep(3);
        shadowOf(usm).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(3);
    }

    /** The app comes to the front while the engine watches: the lock window goes up over it. */
    private AppLockFloatWindow lockOver(String packageName) throws InterruptedException {
        AppLockProvider.lockPackage(packageName);
        open(packageName);
        // Screen on: the engine LauncherApplication started looks at the locked apps again.
        app.sendBroadcast(new Intent("unordered_screen_on"));
        idle(100);
        AppLockFloatWindow window = AppLockController.getInstance().getFloatWindow();
        assertTrue(window.isShowing());
        return window;
    }

    private <T extends View> T overlay(Class<T> type) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** Lays root out on the phone's screen: the first view named starts on it, each stands above the next. */
    private void assertStackedOnScreen(View root, int... ids) {
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        assertTrue(root.findViewById(ids[0]).getTop() >= 0);
        for (int i = 1; i < ids.length; i++) {
            assertTrue(root.findViewById(ids[i - 1]).getBottom() <= root.findViewById(ids[i]).getTop());
        }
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
    public void engineLocksTheAppOnTopAndTheFirstUnlockShowsTheOneTimeAlert() throws Exception {
        AppLockFloatWindow window = lockOver(BANK);
        assertNotNull(window.getParent());
        View keyboard = window.findViewById(R.id.a0x);
        // On the phone's screen the app's name and the PIN dots stand above the keypad.
        assertStackedOnScreen(window, R.id.a1_, R.id.a0w, R.id.a0x);
        idle(1000);
        pressKeys(keyboard, "1111");
        idle(1000);
        assertTrue(window.isShowing());
        pressKeys(keyboard, "2580");
        idle(300);
        // The first unlock: the alert comes up and the lock window stays until it is confirmed.
        LockScreenDialogFloatWindow alert = AppLockController.getInstance().getDialog(1);
        assertNotNull(alert.getParent());
        // The card says what happened, with its close icon.
        assertEquals(app.getString(R.string.eb), ((TextView) alert.findViewById(R.id.base_dialog_title)).getText().toString());
        assertEquals(app.getString(R.string.ea), ((TextView) alert.findViewById(R.id.v9)).getText().toString());
        assertNotNull(((ImageView) alert.findViewById(R.id.qe)).getDrawable());
        idle(1000);
        assertTrue(window.isShowing());
        assertNotNull(alert.getParent());
        alert.findViewById(R.id.qd).performClick();
        assertNull(alert.getParent());
        assertFalse(window.isShowing());
        assertFalse(AppLockProvider.shouldShowUnlockAlert());
        // Relock "after the app is left": it stays open while it stays on top.
        idle(1000);
        assertFalse(window.isShowing());
    }

    /** The lock window is already off the screen when the right PIN comes: the lock still closes, to show again later. */
    @Test
    public void unlockClosesALockWindowThatIsNoLongerOnTheScreen() throws Exception {
        AppLockProvider.setShowUnlockAlert(false);
        AppLockFloatWindow window = lockOver("com.example.maps");
        ((android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(window);
        pressKeys(window.findViewById(R.id.a0x), "2580");
        idle(300);
        assertFalse(window.isShowing());
    }

    @Test
    public void relockHintAfterAQuickReturnSwitchesToScreenOffRelockOnceTheIdentityIsChecked() throws Exception {
        AppLockProvider.setShowUnlockAlert(false);
        AppLockFloatWindow window = lockOver("com.example.mail");
        pressKeys(window.findViewById(R.id.a0x), "2580");
        idle(300);
        assertFalse(window.isShowing());

        // Left and opened again at once: locked again, with the hint to relock on screen off.
        open("com.example.other");
        idle(400);
        open("com.example.mail");
        idle(400);
        assertTrue(window.isShowing());
        LockScreenDialogFloatWindow hint = AppLockController.getInstance().getDialog(2);
        assertNotNull(hint.getParent());
        hint.findViewById(R.id.qd).performClick();
        IdentityFloatWindow identity = overlay(IdentityFloatWindow.class);
        pressKeys(identity.findViewById(R.id.a0x), "2580");
        idle(300);
        assertEquals(1, AppLockProvider.getRelockType());
        assertNull(identity.getParent());
        assertFalse(window.isShowing());

        // Now the app stays open until the screen goes off.
        open("com.example.other");
        idle(400);
        open("com.example.mail");
        idle(400);
        assertFalse(window.isShowing());
        app.sendBroadcast(new Intent("unordered_screen_off"));
        open("com.example.other");
        idle(400);
        open("com.example.mail");
        idle(400);
        assertTrue(window.isShowing());
    }

    @Test
    public void lockWindowMenuStopsLockingTheAppAfterTheIdentityCheckAndOpensRelockSettings() throws Exception {
        AppLockFloatWindow window = lockOver("com.example.chat");
        idle(100);
        window.findViewById(R.id.a1d).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.aoj).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false));

        window.findViewById(R.id.a1d).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.aok).performClick();
        // The identity check takes the keys: Back closes it and the app stays locked.
        IdentityFloatWindow identity = overlay(IdentityFloatWindow.class);
        identity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(identity.getParent());
        assertTrue(window.isShowing());

        window.findViewById(R.id.a1d).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.aok).performClick();
        identity = overlay(IdentityFloatWindow.class);
        pressKeys(identity.findViewById(R.id.a0x), "2580");
        idle(300);
        assertFalse(AppLockProvider.isLockedApp("com.example.chat"));
        assertFalse(window.isShowing());
        assertEquals(app.getString(R.string.eg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutOverlaysTheLockAndTheAlertAreHostedInActivitiesThatCloseWithThem() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        AppLockFloatWindow window = lockOver("com.example.notes");
        Intent host = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockFloatActivity.class.getName(), host.getComponent().getClassName());
        AppLockFloatActivity lockHost = Robolectric.buildActivity(AppLockFloatActivity.class, host).setup().get();
        assertNotNull(window.getParent());

        pressKeys(window.findViewById(R.id.a0x), "2580");
        idle(300);
        Intent alertIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenDialogFloatActivity.class.getName(), alertIntent.getComponent().getClassName());
        assertEquals(1, alertIntent.getIntExtra("type", 0));
        LockScreenDialogFloatActivity alertHost = Robolectric.buildActivity(LockScreenDialogFloatActivity.class, alertIntent).setup().get();
        LockScreenDialogFloatWindow alert = AppLockController.getInstance().getDialog(1);
        alert.findViewById(R.id.qd).performClick();
        assertTrue(alertHost.isFinishing());
        assertTrue(lockHost.isFinishing());
        assertFalse(window.isShowing());
    }

    @Test
    public void theThirdWrongTryShootsTheIntruderAndTheNextUnlockShowsThePhoto() throws Exception {
        AppLockProvider.setShowUnlockAlert(false);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AppLockFloatWindow window = lockOver("com.example.photos");
        View keyboard = window.findViewById(R.id.a0x);
        SnapSurfaceView snap = window.findViewById(R.id.a0p);
        for (int i = 0; i < 3; i++) {
            assertFalse(snap.getVisibility() == View.VISIBLE);
            pressKeys(keyboard, "1111");
            idle(1000);
        }
        assertEquals(View.VISIBLE, snap.getVisibility());

        // The surface comes up: the front camera opens and shoots 500 ms later.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(snap)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idle(600);
        // The camera hands over its JPEG.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        snap.onPictureTaken(jpeg.toByteArray(), null);
        File dir = new File(app.getFilesDir(), "Intruder Selfies");
        MainLooper.waitFor(() -> snap.getVisibility() != View.VISIBLE);
        String[] photos = dir.list();
        assertEquals(1, photos.length);
        assertTrue(photos[0].matches("com\\.example\\.photos_\\d{8}-\\d{6}\\.jpg"));
        assertTrue(AppLockProvider.isIntruderSelfieEnabled());

        pressKeys(keyboard, "2580");
        idle(300);
        assertFalse(window.isShowing());
        assertEquals(IntruderSelfiePopActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownLockScreenLetsTheRightPinThroughWithTheLaunchIntent() throws Exception {
        AppLockGuardActivity.setLastUserId(-1);
        Intent launch = new Intent(app, SelfLockActivity.class).putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", "Intruders");
        SelfLockActivity lock = Robolectric.buildActivity(SelfLockActivity.class, launch).setup().get();
        assertFalse(lock.isFinishing());
        View keyboard = lock.findViewById(R.id.a0x);
        SnapSurfaceView snap = lock.findViewById(R.id.a0p);
        for (int i = 0; i < 3; i++) {
            pressKeys(keyboard, "1111");
            idle(1000);
        }
        assertEquals(View.VISIBLE, snap.getVisibility());
        assertFalse(lock.isFinishing());
        pressKeys(keyboard, "2580");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals("Intruders", shadowOf(lock).getResultIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE"));
        assertEquals(SecurityWrapper.getCurrentUserId(), AppLockGuardActivity.getLastUserId());
    }

    @Test
    public void setupSavesThePinAndTheTickedAppsThenOpensTheListWhichAsksForUsageAccess() throws Exception {
        AppLockProvider.savePasscode("");
        ResolveInfo bank = new ResolveInfo();
        bank.activityInfo = new ActivityInfo();
        bank.activityInfo.packageName = BANK;
        bank.activityInfo.name = BANK + ".Main";
        bank.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        bank.activityInfo.applicationInfo.packageName = BANK;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), bank);

        GuideAppProtectedActivity guide = Robolectric.buildActivity(GuideAppProtectedActivity.class).setup().get();
        View protect = guide.findViewById(R.id.applock_guide_protect);
        assertFalse(protect.isEnabled());
        RecyclerView apps = guide.findViewById(R.id.applock_app_list);
        apps.measure(0, 0);
        apps.layout(0, 0, 1080, 1920);
        apps.getChildAt(0).performClick();
        assertTrue(protect.isEnabled());
        protect.performClick();
        ShadowActivity.IntentForResult setup = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(PasswordSetActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(4444, setup.requestCode);

        PasswordSetActivity password = Robolectric.buildActivity(PasswordSetActivity.class, setup.intent).setup().get();
        assertStackedOnScreen(password.getWindow().getDecorView(), R.id.applock_set_title,
                R.id.applock_set_pin_indicator, R.id.applock_set_pin_keyboard);
        pressKeys(password.findViewById(R.id.applock_set_pin_keyboard), "1357");
        pressKeys(password.findViewById(R.id.applock_set_pin_keyboard), "1357");
        assertTrue(password.isFinishing());
        shadowOf(guide).receiveResult(setup.intent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());

        assertEquals("1357", AppLockProvider.getPinPassword());
        assertEquals(102, AppLockProvider.getPasswordType());
        assertEquals(Collections.singletonList(BANK), AppLockProvider.getLockedApps());
        // The password just set is not asked for again by the guarded pages.
        assertEquals(SecurityWrapper.getCurrentUserId(), AppLockGuardActivity.getLastUserId());
        assertTrue(guide.isFinishing());
        Intent list = shadowOf(guide).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), list.getComponent().getClassName());
        // The list page opens: the app just locked is guarded at once, with no screen off and on.
        Robolectric.buildActivity(AppLockHomeActivity.class, list).setup();
        open(BANK);
        idle(400);
        assertTrue(AppLockController.getInstance().getFloatWindow().isShowing());

        // Without usage access the list page first asks for it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class, list).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.qd).performClick();
        assertNotNull(nextStarted(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        assertFalse(AppLockProvider.isLockedApp("com.android.settings"));
        // Access granted in the settings app: the list page comes back and the settings app is
        // locked again 10 s later.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        idle(100);
        Intent back = nextStarted(AppLockHomeActivity.class.getName());
        assertTrue(back.getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false));
        idle(10000);
        assertTrue(AppLockProvider.isLockedApp("com.android.settings"));
    }

    /** The next activity started (by any context) whose action or class is the given one. */
    private Intent nextStarted(String actionOrClass) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (actionOrClass.equals(intent.getAction()) || intent.getComponent() != null
                    && actionOrClass.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
