/*
 * Settings page with a single on/off switch for the charging show. A custom switch is used below
 * API 21 and SwitchCompat from 21 on; the other one is hidden. Each change is written to the
 * manager, and turning it off also calls disable. Closing the page logs whether the feature ends
 * up on or off.
 */
package com.bravoria.libchargingshow.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.bravoria.libchargingshow.view.ChargingShowSwitchView;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.ChargingShowManager;

public class ChargingShowSettingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charging_show_settings_layout);

        findViewById(R.id.settings_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        // Listeners and checked state are set in onStart, so the switch re-reads the manager's
        // state every time the page becomes visible.
        super.onStart();
        final ChargingShowManager manager = ChargingShowManager.getInstance();
        findViewById(R.id.settings_back_image_btn).setOnClickListener((v) -> {
                finish();
        });

        ChargingShowSwitchView switchView = findViewById(R.id.charging_show_enable_btn);
        SwitchCompat switchCompat = findViewById(R.id.charging_show_enable_switch);
        // Below Lollipop the custom switch is shown instead of SwitchCompat
        if (Build.VERSION.SDK_INT < 21) {
            switchView.setVisibility(View.VISIBLE);
            switchCompat.setVisibility(View.GONE);
            // On the first start no listener is attached yet, so setting the initial state does
            // not call onSwitchChanged.
            switchView.setChecked(manager.isChargingShowEnabled());
            switchView.setOnCheckedChangeListener(this::onSwitchChanged);
        } else {
            switchView.setVisibility(View.GONE);
            switchCompat.setVisibility(View.VISIBLE);
            switchCompat.setChecked(manager.isChargingShowEnabled());
            switchCompat.setOnCheckedChangeListener((buttonView, isChecked) ->  onSwitchChanged(isChecked));
        }
    }

    private void onSwitchChanged(boolean newState) {
        ChargingShowManager manager = ChargingShowManager.getInstance();
        // The new state is stored on every change; disable runs only when the switch is turned
        // off.
        manager.setEnabled(newState);
        if (!newState) {
            manager.disable();
        }
    }

    @Override
    public void finish() {
        // The status is read after closing, so the logs carry the final state, for example "on"
        // and "On" when the feature is still enabled.
        super.finish();
        ChargingShowManager.getInstance().logEvent("ChargingShow_HomePage_SettingsPage_Back", true,
                new String[]{"status", ChargingShowManager.getInstance().isChargingShowEnabled() ? "on" : "off"});
        ChargingShowManager.getInstance().logEvent(new String[]{"HomePage_SettingsPage_Back",
                ChargingShowManager.getInstance().isChargingShowEnabled() ? "On" : "Off"});
    }
}
