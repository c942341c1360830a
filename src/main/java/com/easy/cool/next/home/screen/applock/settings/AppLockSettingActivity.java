package com.easy.cool.next.home.screen.applock.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.PasswordSetBaseActivity;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.ToastUtil;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.forgetpassword.ForgetPasswordActivity;

/**
 * Settings screen for app lock. It offers password reset, forgot-password setup and a choice
 * between lock mode 1 (screen off) and mode 2 (re-lock after the app closes).
 */
public class AppLockSettingActivity extends PasswordSetBaseActivity {
    private boolean launchedFromFloatWindow;
    private RadioButton screenOffRadio;
    private RadioButton relockRadio;

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dk);
        final Toolbar toolbar = this.findViewById(R.id.k4);
        this.setupToolbar(toolbar);
        final ActionBar supportActionBar = this.getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(this.getString(R.string.gr));
        assert toolbar != null;
        toolbar.setNavigationIcon(R.drawable.cv);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                AppLockSettingActivity.this.finish();
            }
        });
        final View passwordHeader = this.findViewById(R.id.yo);
        final View resetPasswordRow = this.findViewById(R.id.yp);
        assert resetPasswordRow != null;
        resetPasswordRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[] { "type", "ResetPassword" });
                // The toast is passed to launchPasswordSet as the action to run, so it is not shown
                // directly on click.
                AppLockSettingActivity.this.launchPasswordSet(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(R.string.ge);
                    }
                }, null, false);
            }
        });
        final View securityQuestionRow = this.findViewById(R.id.yq);
        securityQuestionRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[] { "type", "Forget Password" });
                // The extra marks this as setting up the security question rather than recovering
                // a forgotten password.
                AppLockSettingActivity.this.startActivity(new Intent(AppLockSettingActivity.this, ForgetPasswordActivity.class).putExtra("INTENT_KEY_IS_SETTING_QUESTION", true));
            }
        });
        this.launchedFromFloatWindow = this.getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false);
        // When the screen is opened from the float window, the password rows are hidden and only
        // the lock mode choice remains.
        if (this.launchedFromFloatWindow) {
            passwordHeader.setVisibility(View.GONE);
            resetPasswordRow.setVisibility(View.GONE);
            securityQuestionRow.setVisibility(View.GONE);
            this.findViewById(R.id.ys).setVisibility(View.GONE);
        }
        this.screenOffRadio = this.findViewById(R.id.yv);
        final View screenOffRow = this.findViewById(R.id.yu);
        assert screenOffRow != null;
        screenOffRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[] { "type", "Screen Off" });
                // Both radios are cleared before one is checked, so they never show as selected
                // together.
                AppLockSettingActivity.this.clearRadioSelection();
                AppLockSettingActivity.this.screenOffRadio.setChecked(true);
                AppLockProvider.setRelockType(1);
                if (AppLockSettingActivity.this.launchedFromFloatWindow) {
                }
            }
        });
        this.relockRadio = this.findViewById(R.id.yx);
        final View relockRow = this.findViewById(R.id.yw);
        assert relockRow != null;
        relockRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[] { "type", "Re-Lock After App Closed" });
                AppLockSettingActivity.this.clearRadioSelection();
                AppLockSettingActivity.this.relockRadio.setChecked(true);
                AppLockProvider.setRelockType(2);
                if (AppLockSettingActivity.this.launchedFromFloatWindow) {
                }
            }
        });
        Analytics.logEvent("AppLock_SettingsPage_Show");
    }

    /**
     * The radios are re-read from the provider on every start, so a mode changed elsewhere shows
     * up on return. Modes other than 1 and 2 leave the radios as they were.
     */
    public void onStart() {
        super.onStart();
        this.syncRadioState();
        ScreenTracker.enter("UsefulFeature");
    }

    public void onStop() {
        super.onStop();
        ScreenTracker.exit("UsefulFeature");
    }

    private void clearRadioSelection() {
        this.screenOffRadio.setChecked(false);
        this.relockRadio.setChecked(false);
    }

    private void syncRadioState() {
        switch (AppLockProvider.getRelockType()) {
            case 1: {
                this.clearRadioSelection();
                this.screenOffRadio.setChecked(true);
                break;
            }
            case 2: {
                this.clearRadioSelection();
                this.relockRadio.setChecked(true);
                break;
            }
        }
    }
}
