/*
 * Full-screen activity that shows a SettingsFeatureView, keeps its updates running only between
 * onResume and onPause, and finishes itself as soon as it stops, so it does not remain in the back
 * stack once left.
 */
package com.easy.cool.next.home.screen.notification;

import android.os.Bundle;
import android.view.View;

import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;

public class SettingsFeatureActivity extends BaseActivity {
    private SettingsFeatureView featureView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h4);
        featureView = (SettingsFeatureView) ViewUtils.findView(this, R.id.h5);
        // Lays the view out behind the status and navigation bars.
        featureView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    public void onResume() {
        super.onResume();
        featureView.startUpdates();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowStyler.setNavigationBarBlack(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        featureView.stopUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because it finishes on stop, returning to this screen creates a new activity instead of
        // restoring the old one.
        finish();
    }
}
