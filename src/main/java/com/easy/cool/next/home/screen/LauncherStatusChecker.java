/*
 * Guards a five-star rating prompt: it can show only while the launcher activity is still held,
 * and showing hands that activity to FiveStarHelper.
 */
package com.easy.cool.next.home.screen;

public class LauncherStatusChecker extends NoOpTip {
    private static final String TAG = LauncherStatusChecker.class.getSimpleName();

    @Override
    public boolean canShow() {
        LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            Logger.log(TAG, "launcher is destroyed");
            return false;
        }
        return true;
    }

    @Override
    public boolean show() {
        LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
            Logger.log(TAG, "launcher is destroyed");
            return false;
        }
        // The result is whatever FiveStarHelper reports, so a live launcher does not by itself
        // mean the prompt appeared.
        return FiveStarHelper.show(launcher);
    }
}
