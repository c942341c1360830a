package com.easy.cool.next.home.screen.badge;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BadgePackageFilter;
import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.R;

/**
 * Unread badge settings: one switch that turns the unread-count badges on the desktop icons on or
 * off (BadgePackageFilter). Turning it off tells the desktop, which draws its icons again.
 */
public class BadgeSettingsActivity extends BaseSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat badgeSwitch;

    @Override
    public int getLayoutRes() {
        return R.layout.settings_switch_screen;
    }

    @Override
    public int getTitleRes() {
        return R.string.badge_settings_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.settings_switch_title)).setText(R.string.badge_settings_switch);
        ((TextView) findViewById(R.id.settings_switch_summary)).setText(R.string.badge_settings_summary);
        badgeSwitch = findViewById(R.id.settings_switch);
        badgeSwitch.setChecked(BadgePackageFilter.isEnabled());
        badgeSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.settings_switch_row).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        badgeSwitch.performClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BadgePackageFilter.setEnabled(isChecked);
        if (!isChecked) {
            EventBus.post("notification.badge.enable.closed");
        }
    }
}
