package com.easy.cool.next.home.screen;

import android.content.Intent;

/**
 * Base for welcome flows. All subclasses share one checkpoint key, so a saved checkpoint is
 * resumed whichever subclass is created.
 */
public abstract class Welcome {
    /**
     * Null until attach runs; WelcomeFactory.create attaches before returning.
     */
    public WelcomeHost host;

    public abstract void goToCheckPoint(int checkPoint);

    public abstract boolean isComplete();

    public abstract boolean isReady();

    public abstract void onEnter();

    public abstract void onLeave();

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void setLoadingVisible(boolean visible);

    public void attach(WelcomeHost host) {
        this.host = host;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected boolean hasSeenLoading() {
        // Defaults to false, so nothing reads as seen until markLoadingSeen runs.
        return PreferenceStore.getInstance().getBoolean("seen_loading", false);
    }

    protected void markLoadingSeen() {
        PreferenceStore.getInstance().putBoolean("seen_loading", true);
    }

    public final void saveCheckPoint(int checkPoint) {
        PreferenceStore.getInstance().putInt("welcome_check_point", checkPoint);
    }

    protected static final int getCheckPoint() {
        // Returns 0 when no checkpoint has been saved.
        return PreferenceStore.getInstance().getInt("welcome_check_point", 0);
    }

    public static boolean shouldShowWelcome() {
        return getCheckPoint() == 2 || !isLauncherInitialized();
    }

    private static boolean isLauncherInitialized() {
        LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
        return launcher != null && launcher.isInitialized();
    }

    /**
     * True once a flow has reached its last checkpoint (2).
     */
    public static boolean isCompleted() {
        return getCheckPoint() == 2;
    }

    /**
     * True while the flow has an overlay or page on screen; a flow that shows nothing never is.
     */
    public boolean isShowing() {
        return false;
    }

    /**
     * The desktop finished binding its items; stateWillRestore is true when a saved state is
     * restored next.
     */
    public void onLoadingFinished(boolean stateWillRestore) {
    }

    /**
     * The set-as-default request of the flow ended; isDefault tells whether this app is the
     * default home now.
     */
    public void onDefaultHomeResult(boolean isDefault) {
    }

    /**
     * Passes the saved checkpoint, or 0 if none exists, to the subclass's goToCheckPoint.
     */
    public final void resumeFromCheckPoint() {
        goToCheckPoint(getCheckPoint());
    }
}
