package com.easy.cool.next.home.screen;

import android.content.Context;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

/**
 * Base of the set-as-default float guides that point at the system chooser or settings. A guide
 * reveals itself in onFloatShown; the guide monitor calls onDismiss when the user dismissed it.
 */
public abstract class BaseFloatView extends BaseTipView implements LauncherFloatWindowManager.DismissCallback {

    public BaseFloatView(Context context) {
        super(context);
    }

    /**
     * Whether this guide's layout matches the chooser of the device.
     */
    protected abstract boolean checkSupported();

    @Override
    public void onShow(FloatWindowState state) {
        onFloatShown(state);
    }

    /**
     * Called once the guide's window is added; shows it at once unless a subclass reveals it.
     */
    public void onFloatShown(FloatWindowState state) {
        super.onShow(state);
    }

    @Override
    public void onDismiss() {
    }
}
