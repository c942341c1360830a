/*
 * Bridges the user into system Settings screens so this app can become the default home app, then
 * closes itself. On create, it opens a general settings screen when the app is already the default
 * home. Otherwise it opens a home-settings screen, or shows an alert where that screen cannot be
 * opened. Results come back through onActivityResult under two request codes: a return from
 * general or desktop-usage settings moves on to the home-settings step, and a return under the
 * home-settings code finishes the screen. The guide tip and toast shown along the way are
 * dismissed when the screen is destroyed.
 */
package com.easy.cool.next.home.screen.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.BaseSecureActivity;
import com.easy.cool.next.home.screen.DefaultAlertHelper;
import com.easy.cool.next.home.screen.DeviceInfo;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.GuideToastHelper;
import com.easy.cool.next.home.screen.ResolverWizardView;
import com.easy.cool.next.home.screen.TipManager;

public class SetAsDefaultVivoBridgingActivity extends BaseSecureActivity {
    /**
     * Request code shared by the general settings screen and its desktop-usage fallback, so a
     * return from either takes the same path in onActivityResult.
     */
    private static final int REQUEST_GENERAL_SETTINGS = 10;
    private static final int REQUEST_HOME_SETTINGS = 11;

    /**
     * Set only when the alert is shown in place of home settings; onStop then cancels the guide
     * toast.
     */
    private boolean awaitingResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SetAsDefaultManager.isDefaultHome()) {
            openGeneralSettings();
        } else {
            tryHomeSettingsOrPrompt();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (awaitingResult) {
            GuideToastHelper.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GENERAL_SETTINGS:
                GuideToastHelper.cancel();
                // When the app is already default home and no general settings screen exists,
                // there is nothing left to guide, so the screen ends. Otherwise the flow continues
                // to home settings, as it does on a first open by a non-default app.
                if (SetAsDefaultManager.isDefaultHome() && !DeviceInfo.isGeneralSettingsAvailable()) {
                    finish();
                    break;
                }
                tryHomeSettingsOrPrompt();
                break;
            case REQUEST_HOME_SETTINGS:
                finish();
                break;
            default:
                break;
        }
    }

    private void openGeneralSettings() {
        if (DeviceInfo.isGeneralSettingsAvailable()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.settings", "com.android.settings.Settings$GeneralSettingsActivity");
            try {
                startActivityForResult(intent, REQUEST_GENERAL_SETTINGS);
            } catch (ActivityNotFoundException e) {
                // A missing general settings activity falls back to the desktop-usage screen; a
                // security refusal ends the screen.
                openDesktopUsageSettings();
            } catch (SecurityException e2) {
                finish();
            }
        } else {
            openDesktopUsageSettings();
        }
        // Shown on every path through this method, including after finish was called.
        TipManager.getInstance().showTip(this, TipManager.TipType.SET_AS_DEFAULT_GUIDE, false);
    }

    private void tryHomeSettingsOrPrompt() {
        if (DeviceInfo.canOpenHomeSettings()) {
            launchHomeSettings();
        } else {
            awaitingResult = true;
            // The alert receives REQUEST_HOME_SETTINGS, so a result delivered under that code
            // finishes this screen.
            DefaultAlertHelper.showDefaultAlert(this, REQUEST_HOME_SETTINGS);
        }
    }

    @SuppressLint("WrongConstant")
    private void launchHomeSettings() {
        Intent setHomeSIntent = new Intent();
        setHomeSIntent.setFlags(0x10808000);
        setHomeSIntent.setAction(Settings.ACTION_HOME_SETTINGS);
        String className = "com.android.settings.Settings$HomeSettingsActivity";
        // API 24 and above target a different Settings activity class; below that, the home
        // settings activity is used.
        if (Build.VERSION.SDK_INT >= 24) {
            className = "com.android.settings.Settings$AdvancedAppsActivity";
        }
        setHomeSIntent.setClassName("com.android.settings", className);
        startActivityForResult(setHomeSIntent, REQUEST_HOME_SETTINGS);
    }

    private void openDesktopUsageSettings() {
        Intent intent = new Intent();
        // Opens a settings sub-screen named by the fragment in the extra; failing to start it for
        // any reason ends the screen.
        intent.setAction("android.settings.SETTINGS.SUB_SETTINGS");
        intent.putExtra("extra", "fragment:com.vivo.settings.DesktopUsageRightsFragment");
        if (DeviceInfo.IS_VIVO && FeatureFlags2.desktopUsageEnabled) {
            ResolverWizardView.setLastChosenActivity(this);
        }

        try {
            startActivityForResult(intent, REQUEST_GENERAL_SETTINGS);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // disable the animation of dismiss dialog
    }

    // Any touch closes this screen
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        finish();
        // Returning true consumes the event, so no view below receives it.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tip and the toast so they do not outlive this screen.
        TipManager.getInstance().dismiss();
        GuideToastHelper.cancel();
    }
}
