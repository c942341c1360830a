/*
 * Brings up the system choice of HOME app by enabling FakeHomeActivity, starting a HOME intent for
 * a result, and disabling the component again in a finally block, so it stays enabled only during
 * the launch. When the should_show_wizard extra is absent or true and SetAsDefaultManager reports
 * the feature on, a guide follows: an overlay when overlays may be drawn, otherwise a wizard
 * activity, a toast, repeated toasts or its own content view depending on the device. cleanUp
 * closes the guide and finishes; it runs on the activity result, on destroy and on the
 * finish_clear_default_activity event.
 */
package com.easy.cool.next.home.screen.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.easy.cool.next.home.screen.BaseSecureActivity;
import com.easy.cool.next.home.screen.DeviceInfo;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.PermissionChecker;
import com.easy.cool.next.home.screen.ResolverWizardView;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.wizard.SetAsDefaultWizardActivity;

public class ClearDefaultActivity extends BaseSecureActivity implements EventListener, Runnable {

    private boolean showWizard;
    private Handler handler = new Handler();
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowStyler.setFullScreen(this);

        PackageManager packageManager = getPackageManager();
        final ComponentName pickerComponentName = new ComponentName(this, FakeHomeActivity.class);

        packageManager.setComponentEnabledSetting(pickerComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // On these two ROM variants the intent addresses the framework resolver activity directly
        // instead of leaving resolution to the system.
        if (DeviceInfo.isSpecialRomA || DeviceInfo.isSpecialRomB ) {
            intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        }

        if (FeatureFlags2.useClearTopForHomeIntent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // If the launch throws, the activity finishes at once; the finally block still disables
        // FakeHomeActivity before that return completes.
        try {
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            finish();
            return;
        } finally {
            packageManager.setComponentEnabledSetting(pickerComponentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        // Defaults to true, so a caller must pass false explicitly to skip every guide.
        showWizard = getIntent().getBooleanExtra("should_show_wizard", true);

        if (showWizard && SetAsDefaultManager.isFeatureEnabled()) {
            if (PermissionChecker.canDrawOverlays(this)) {
                LauncherFloatWindowManager.getInstance().release();
                boolean shown = LauncherFloatWindowManager.getInstance().showNormalGuide(this, LauncherFloatWindowManager.NormalGuideType.WIZARD, false, null);
                // When the overlay guide could not be shown, the wizard activity is started 500 ms
                // later and this activity finishes immediately.
                if (!shown) {
                    ThreadUtils.postDelayed(() -> startActivity(new Intent(HomeApplication.getAppContext(), SetAsDefaultWizardActivity.class)), 500);
                    finish();
                }
            } else {
                // Without overlay permission the guide depends on the device: ROM A gets the
                // wizard activity, ROM B a single toast, API 23 a repeated toast, and any other
                // the full content view.
                if (DeviceInfo.isSpecialRomA) {
                    startWizard();
                } else if (DeviceInfo.isSpecialRomB) {
                        showToast();
                } else if (Build.VERSION.SDK_INT == 23) {
                    scheduleReminders();
                } else {
                    showContentView();
                }
            }
        } else {
            finish();
        }

        EventBus.register("finish_clear_default_activity", this);
    }

    @Override
    public void run() {
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes 1 s after each resume; onPause clears the pending call, so the timer stops
        // while another screen covers the activity and starts over when it returns.
        handler.postDelayed(this::finish, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cleanUp();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanUp();
        EventBus.unregister(this);
    }

    private void cleanUp() {
        // Acts only when a guide was requested; on ROM B the toast is left to expire instead of
        // being cancelled.
        if (showWizard) {
            if (toast != null && ! DeviceInfo.isSpecialRomB) {
                toast.cancel();
            }
            // Drops any reminder runs still queued by scheduleReminders.
            ThreadUtils.cancel(this);
            LauncherFloatWindowManager.getInstance().notifyNormalGuide(true, false);
            finish();
        }
    }

    private void showContentView() {
        setContentView(new ResolverWizardView(this, null));
    }

    private void startWizard() {
        // Same 500 ms delay as the overlay fallback, but this activity is not finished here.
        ThreadUtils.postDelayed(() -> startActivity(new Intent(this, SetAsDefaultWizardActivity.class)), 500);
    }

    private void showToast() {
        // Bottom placement when the navigation bar is at the bottom, top otherwise, stretched to
        // full width.
        prepareToast((DeviceInfo.isNavBarAtBottom() ? Gravity.BOTTOM : Gravity.TOP) | Gravity.FILL_HORIZONTAL);
        toast.show();
    }

    // Re-shows the toast repeatedly so it stays visible for a longer time.
    private void scheduleReminders() {
        prepareToast(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        // 40 runs spaced 400 ms apart, the last at 39 × 400 = 15,600 ms; each run() shows the
        // current toast again.
        for (int i = 0; i < 40; i ++) {
            ThreadUtils.postDelayed(this, i * 400);
        }
    }

    private void prepareToast(int gravity) {
        // Each call replaces the field, so run() and cleanUp act on the latest toast.
        toast = new Toast(HomeApplication.getAppContext());
        ResolverWizardView wizardView = new ResolverWizardView(HomeApplication.getAppContext(), null);
        toast.setGravity(gravity, 0, 0);
        toast.setView(wizardView);
        toast.setDuration(Toast.LENGTH_LONG);
    }
    @Override
    public void finish() {
        super.finish();
        // Zero animations, so finishing shows no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onEvent(String eventName, EventData data) {
        // Any event delivered here triggers cleanUp, since only finish_clear_default_activity is
        // registered.
        cleanUp();
    }
}
