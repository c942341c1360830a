package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravoria.libchargingshow.FingerGyro.FingerGyroView;
import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPermissionActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPreviewActivity;
import com.bravoria.libchargingshow.activity.ChargingShowSettingActivity;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.bravoria.libchargingshow.view.ChargingShowWindowView;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingShowTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ChargingShowActivity home() {
        return Robolectric.buildActivity(ChargingShowActivity.class).setup().get();
    }

    private static RecyclerView grid(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler;
    }

    @Test
    public void homePageListsConfigStylesUnderPermissionRowAndOpensPermissionGuideAndPreview() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ChargingShowActivity> controller = Robolectric.buildActivity(ChargingShowActivity.class).setup();
        ChargingShowActivity activity = controller.get();
        RecyclerView recycler = grid(activity);
        assertEquals(5, recycler.getAdapter().getItemCount());
        assertEquals(2, recycler.getAdapter().getItemViewType(0));
        // init() makes the first config style the current one
        assertTrue(ChargingShowManager.getInstance().isCurrent("charging_show_finger"));
        assertEquals(View.VISIBLE, recycler.getChildAt(1).findViewById(R.id.current_flag_icon).getVisibility());
        assertEquals(View.GONE, recycler.getChildAt(2).findViewById(R.id.current_flag_icon).getVisibility());

        recycler.getChildAt(0).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingShowPermissionActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("homepage", guide.getStringExtra("intent_source"));

        // adapter position 3 is preview index 2: the permission row is not a style
        recycler.getChildAt(3).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingShowPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("intent_data_position", -1));
        assertEquals(4, preview.<ChargingShowImageBean>getParcelableArrayListExtra("intent_data_list").size());

        // once granted, resuming the page drops the permission row
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(4, recycler.getAdapter().getItemCount());
    }

    @Test
    public void settingsGearOpensSwitchThatTurnsTheFeatureOffAndRemovesTheWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        ChargingShowActivity activity = home();
        activity.findViewById(R.id.settings_entrance).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargingShowSettingActivity.class.getName(), intent.getComponent().getClassName());

        ChargingShowManager manager = ChargingShowManager.getInstance();
        manager.showChargingScreen();
        Activity settings = Robolectric.buildActivity(ChargingShowSettingActivity.class, intent).setup().get();
        SwitchCompat switchCompat = settings.findViewById(R.id.charging_show_enable_switch);
        assertTrue(switchCompat.isChecked());
        switchCompat.performClick();
        assertFalse(manager.isChargingShowEnabled());
        assertFalse(manager.shouldShowChargingScreen(0));
        assertTrue(windows().isEmpty());
    }

    private static java.util.List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        java.util.List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof ChargingShowWindowView) {
                windows.add(view);
            }
        }
        return windows;
    }

    @Test
    public void permissionGuideAllowOpensOverlaySettingsAndRelaunchesItselfOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity guide = Robolectric.buildActivity(ChargingShowPermissionActivity.class).setup().get();
        guide.findViewById(R.id.draw_over_apps_cell_actions_text).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2600));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChargingShowPermissionActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static Intent previewIntent() {
        ArrayList<ChargingShowImageBean> styles = new ArrayList<>(ChargingShowConfig.loadStyles());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargingShowPreviewActivity.class);
        intent.putParcelableArrayListExtra("intent_data_list", styles);
        intent.putExtra("intent_data_position", 1);
        return intent;
    }

    @Test
    public void previewBackAsksToApplyEveryOtherCloseAndApplyMakesThePageStyleCurrent() {
        ActivityController<ChargingShowPreviewActivity> controller = Robolectric.buildActivity(ChargingShowPreviewActivity.class, previewIntent()).setup();
        ChargingShowPreviewActivity preview = controller.get();
        assertEquals(1, preview.getCurrentPosition());
        // back ends in finish(); Robolectric's SDK 35 back press finishes without calling it
        preview.finish();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(preview.isFinishing());
        dialog.findViewById(R.id.apply).performClick();
        assertTrue(ChargingShowManager.getInstance().isCurrent("charging_show_bubble"));

        // apply was clicked: the next back closes at once and counts the close
        ShadowDialog.reset();
        preview.finish();
        assertTrue(preview.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, PreferenceStore.getInstance().getInt("back_from_charging_show_preview_page", 0));
        controller.destroy();
        assertFalse(PreviewSession.getInstance().isActive());
    }

    @Test
    public void previewQuitWithDoNotAskAgainClosesAndNeverAsksAgain() {
        ActivityController<ChargingShowPreviewActivity> controller = Robolectric.buildActivity(ChargingShowPreviewActivity.class, previewIntent()).setup();
        ChargingShowPreviewActivity preview = controller.get();
        preview.finish();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.findViewById(R.id.quit).performClick();
        assertTrue(preview.isFinishing());
        assertTrue(PreferenceStore.getInstance().getBoolean("charging_show_preview_retain_dialog_do_not_ask_again_checked", false));

        ShadowDialog.reset();
        controller.destroy();
        ActivityController<ChargingShowPreviewActivity> again = Robolectric.buildActivity(ChargingShowPreviewActivity.class, previewIntent()).setup();
        again.get().finish();
        assertTrue(again.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        again.destroy();
    }

    @Test
    public void chargingWindowShowsOnlyWithPermissionOutsidePreviewAndSpinsUnderTheFinger() {
        ChargingShowManager manager = ChargingShowManager.getInstance();
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(manager.shouldShowChargingScreen(0));
        manager.showChargingScreen();
        assertTrue(windows().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        PreviewSession.getInstance().start();
        assertFalse(manager.shouldShowChargingScreen(0));
        PreviewSession.getInstance().end();
        assertTrue(manager.shouldShowChargingScreen(0));

        manager.showChargingScreen();
        View window = windows().get(0);
        FingerGyroView gyro = window.findViewById(R.id.finger_gyro_view);
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        View img = window.findViewById(R.id.finger_gyro_img);
        float start = img.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertNotEquals(start, img.getRotation(), 0.01f);

        // a quarter turn around the centre within 60 ms
        float cx = gyro.getWidth() / 2f, cy = gyro.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        gyro.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx + 200, cy, 0));
        SystemClock.sleep(60);
        try { Thread.sleep(60); } catch (InterruptedException ignored) { }
        gyro.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, cx, cy - 200, 0));
        gyro.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, cx, cy - 200, 0));
        float before = img.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        assertTrue(Math.abs(img.getRotation() - before) > 1.2f);

        manager.dismissChargingScreen();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void fingerGyroKeepsItsImageRatio() {
        View window = View.inflate(RuntimeEnvironment.getApplication(), R.layout.charging_show_window_layout, null);
        FingerGyroView gyro = window.findViewById(R.id.finger_gyro_view);
        gyro.measure(View.MeasureSpec.makeMeasureSpec(508, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(508, gyro.getMeasuredWidth());
        assertEquals(542, gyro.getMeasuredHeight());
    }

    /**
     * This launcher is the default home and the phone is on battery: plugging the charger in puts
     * the charging screen up, with its guide dialog on the desktop.
     */
    @Test
    public void pluggingInWithThisDefaultHomeShowsTheChargingScreenAndItsGuide() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                .putExtra("plugged", 0));
        // The monitor is one per process: a new one for this test's application reads the battery.
        ReflectionHelpers.setStaticField(BatteryChargingMonitor.class, "instance", null);
        BatteryChargingMonitor.getInstance().register();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
                .putExtra("plugged", 2));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        MainLooper.waitFor(() -> !windows().isEmpty());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(app.getString(R.string.charging_guide_message),
                ((TextView) guide.findViewById(R.id.v9)).getText().toString());
        ChargingShowManager.getInstance().dismissChargingScreen();
    }

    /**
     * A charge that reached full, then unplugged and plugged in again at full, starts over in
     * trickle instead of reporting full at once.
     */
    @Test
    public void pluggingInAgainAtFullStartsInTrickle() {
        Context app = RuntimeEnvironment.getApplication();
        // An earlier charge stored its ten minutes at full.
        ReflectionHelpers.setStaticField(BatteryChargingMonitor.ChargeTimeRecorder.class, "prefs", null);
        PreferenceStore.getNamed(app, "ChargingPrefs").putLong("PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY", 600000L);
        ReflectionHelpers.setStaticField(BatteryChargingMonitor.class, "instance", null);
        BatteryChargingMonitor monitor = BatteryChargingMonitor.getInstance();
        monitor.register();
        Intent full = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100);
        app.sendBroadcast(new Intent(full).putExtra("plugged", 2));
        idle();
        assertEquals(BatteryChargingMonitor.ChargingState.STATE_CHARGING_FULL, monitor.getState());

        app.sendBroadcast(new Intent(full).putExtra("plugged", 0));
        idle();
        app.sendBroadcast(new Intent(full).putExtra("plugged", 2));
        idle();
        assertEquals(BatteryChargingMonitor.ChargingState.STATE_CHARGING_TRICKLE, monitor.getState());
        ChargingShowManager.getInstance().dismissChargingScreen();
    }

    @Test
    public void guideDialogOkOpensHomePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ChargingGuidePage(host).show();
        idle();
        // The OK label reads on its button's colour.
        TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qd);
        assertNotEquals(host.getColor(R.color.lf), ok.getCurrentTextColor());
        ok.performClick();
        assertEquals(ChargingShowActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void styleRowsSurviveParcellingWithTheirType() {
        ChargingShowImageBean bean = ChargingShowConfig.loadStyles().get(0);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChargingShowImageBean copy = (ChargingShowImageBean) ChargingShowImageBean.CREATOR.createFromParcel(parcel);
        assertEquals(1, copy.viewType);
        assertEquals("charging_show_finger", copy.name);
        assertTrue(copy.isImageOnly());
    }
}
