package com.easy.cool.next.home.screen.applock.intruderselfie;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.AppLockProvider;

/**
 * Intruder-selfie settings: whether a wrong password takes a front-camera photo, and on which
 * wrong try (1, 2 or 3).
 */
public class IntruderSelfieSettingActivity extends AppLockGuardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_intruder_settings);
        Toolbar toolbar = findViewById(R.id.k4);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.applock_intruder_settings_title);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final RadioGroup attempts = findViewById(R.id.applock_intruder_attempts);
        SwitchCompat captureSwitch = findViewById(R.id.applock_intruder_capture);
        captureSwitch.setChecked(AppLockProvider.isIntruderCaptureEnabled());
        attempts.setVisibility(captureSwitch.isChecked() ? View.VISIBLE : View.GONE);
        captureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLockProvider.setIntruderCaptureEnabled(isChecked);
                attempts.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        switch (AppLockProvider.getIntruderCaptureThreshold()) {
            case 1:
                attempts.check(R.id.applock_intruder_attempts_1);
                break;
            case 2:
                attempts.check(R.id.applock_intruder_attempts_2);
                break;
            default:
                attempts.check(R.id.applock_intruder_attempts_3);
                break;
        }
        attempts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.applock_intruder_attempts_1) {
                    AppLockProvider.setIntruderCaptureThreshold(1);
                } else if (checkedId == R.id.applock_intruder_attempts_2) {
                    AppLockProvider.setIntruderCaptureThreshold(2);
                } else {
                    AppLockProvider.setIntruderCaptureThreshold(3);
                }
            }
        });
    }
}
