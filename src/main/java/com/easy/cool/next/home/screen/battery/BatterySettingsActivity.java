/*
 * Shows a settings screen whose one switch mirrors and writes the auto-clean setting held by
 * AutoCleanPrefs. onResume loads the stored value into the switch, and each checked change writes
 * it back through onCheckedChanged, so the screen and the stored value stay in step. A click on
 * the pu row is passed to the switch with performClick, which takes the same path. The layout and
 * title come from the base class hooks, and onAttachedToWindow lets the content draw under a
 * transparent status bar.
 */
package com.easy.cool.next.home.screen.battery;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.easy.cool.next.home.screen.AutoCleanPrefs;
import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.WindowStyler;

/**
 * Battery settings activity.
 */
public class BatterySettingsActivity extends BaseSettingsActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Bound in onCreate; onResume and onClick dereference it, so both rely on onCreate having run
     * first.
     */
    private SwitchCompat autoCleanSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.findView(this, R.id.pu).setOnClickListener(this);

        autoCleanSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.pw);
        autoCleanSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.battery_settings;
    }

    @Override
    public int getTitleRes() {
        return R.string.a0b;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the stored value differs from the switch, setChecked fires onCheckedChanged, which
        // writes the same value back, so the stored value is unchanged.
        autoCleanSwitch.setChecked(AutoCleanPrefs.isEnabled());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pu:
                // performClick toggles the switch, so the whole row acts as its tap target and the
                // change still reaches onCheckedChanged.
                autoCleanSwitch.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View content = ViewUtils.findView(this, R.id.pr);
        // The fullscreen layout flag lets content extend under the status bar; the top padding of
        // status bar height keeps it from being covered.
        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        content.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        WindowStyler.setTransparentStatusBar(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like back; returning true marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the auto-clean switch is persisted; other compound buttons wired to this listener
        // are ignored.
        if (buttonView == autoCleanSwitch) {
            AutoCleanPrefs.setEnabled(isChecked);
        }
    }

}
