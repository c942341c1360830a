package com.easy.cool.next.home.screen;

import android.view.View;

/**
 * State of a guide shown over the desktop (a tip or the gesture guide): whether one is running,
 * whether the next back press only closes it, and whether the gesture guide has been shown for
 * it.
 */
public class DataCoordinator {

    private final LauncherActivity launcher;
    private View root;
    private boolean enabled;
    private boolean pending;
    private boolean guideShown;

    public DataCoordinator(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    public void attach(View root) {
        this.root = root;
    }

    /**
     * A guide starts: it stays until back or a reset, and the first back press only closes it.
     */
    public void startGuide() {
        enabled = true;
        pending = true;
        guideShown = false;
        if (root != null) {
            root.setKeepScreenOn(true);
        }
    }

    public void stopGuide() {
        reset(false);
    }

    public void onTipShown() {
        startGuide();
    }

    public void onTipHidden() {
        stopGuide();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * The gesture guide is shown once for a running guide, when the user comes home.
     */
    public boolean shouldShowGuide() {
        return enabled && !guideShown && !launcher.isDestroyed();
    }

    public void setGuideShown(boolean shown) {
        guideShown = shown;
    }

    /**
     * Ends the guide; keepShown keeps the record that the gesture guide was shown.
     */
    public void reset(boolean keepShown) {
        enabled = false;
        pending = false;
        if (!keepShown) {
            guideShown = false;
        }
        if (root != null) {
            root.setKeepScreenOn(false);
        }
    }
}
