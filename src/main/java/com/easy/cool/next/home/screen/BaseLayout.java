package com.easy.cool.next.home.screen;

import android.content.Context;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

/**
 * Base of the normal guide views (set-as-default wizard, boost tip) that
 * LauncherFloatWindowManager shows as an overlay window or inside LauncherNormalGuideActivity.
 */
public class BaseLayout extends FrameLayout {

    public BaseLayout(Context context) {
        super(context);
    }

    /**
     * Called once the guide is in its window or activity, with the helper that hosts it.
     */
    public void bindWindowHelper(FloatWindowHelper helper) {
        onShow(helper);
    }

    public void onShow(FloatWindowHelper helper) {
    }

    /**
     * Closes the guide through the manager.
     */
    public void dismiss(boolean immediately, boolean byBack) {
        LauncherFloatWindowManager.getInstance().dismissNormalGuide();
    }

    /**
     * Called just before the manager removes the guide's window.
     */
    public void onRemove() {
    }
}
