package com.easy.cool.next.home.screen.desktop.gdpr;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.GdprConsentHelper;
import com.easy.cool.next.home.screen.R;

/**
 * Data usage settings for users in GDPR regions: one switch that grants or withdraws the consent
 * to use their data (GdprConsentHelper).
 */
public class DataUsageSettingsActivity extends BaseSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat consentSwitch;

    @Override
    public int getLayoutRes() {
        return R.layout.settings_switch_screen;
    }

    @Override
    public int getTitleRes() {
        return R.string.data_usage_settings_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.settings_switch_title)).setText(R.string.data_usage_settings_switch);
        ((TextView) findViewById(R.id.settings_switch_summary)).setText(R.string.data_usage_settings_summary);
        consentSwitch = findViewById(R.id.settings_switch);
        consentSwitch.setChecked(GdprConsentHelper.isAccepted());
        consentSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.settings_switch_row).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        consentSwitch.performClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GdprConsentHelper.setConsent(isChecked);
    }
}
