package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.Overlay;

import java.util.Map;

/**
 * The quick-settings panel (R.layout.h4) that holds the tiles. The launcher shows it as a panel
 * and SettingsFeatureActivity as a screen. While updates run, tiles whose state can change
 * without a broadcast (flashlight, Bluetooth) are read again.
 */
public class SettingsFeatureView extends FrameLayout implements Overlay {

    private boolean updating;

    public SettingsFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startUpdates() {
        updating = true;
        refreshTiles(this);
    }

    public void stopUpdates() {
        updating = false;
    }

    @Override
    public void open(Map<String, Object> args) {
        setVisibility(VISIBLE);
        startUpdates();
    }

    @Override
    public void hide(boolean animated) {
        stopUpdates();
        setVisibility(INVISIBLE);
    }

    /** Opens only over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "QuickSettings";
    }

    public void release() {
        stopUpdates();
        removeAllViews();
    }

    private void refreshTiles(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FlashlightSettingsItemView) {
                ((FlashlightSettingsItemView) child).updateState();
            } else if (child instanceof BluetoothSettingsItemView) {
                ((BluetoothSettingsItemView) child).updateState();
            } else if (child instanceof ViewGroup) {
                refreshTiles((ViewGroup) child);
            }
        }
    }
}
