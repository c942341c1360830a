/*
 * Adds, updates and removes floating views, choosing the window manager by overlay permission.
 * With the permission it uses the application-context window manager. Without it, the view is
 * added as an ordinary application window through its Activity's window manager. addedViaActivity
 * records that choice so removeView and updateView reach the same manager.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FloatWindowHelper {

    private boolean addedViaActivity;
    private WindowManager windowManager;

    public FloatWindowHelper() {
        windowManager = (WindowManager) HomeApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, WindowManager.LayoutParams lp) {
        if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
            try {
                windowManager.addView(view, lp);
                addedViaActivity = false;
            } catch (SecurityException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            // Without overlay permission the type is forced to TYPE_APPLICATION so an Activity
            // window manager accepts it. A view whose context is not an Activity is not added,
            // only logged.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;

            if (view.getContext() instanceof Activity) {
                addedViaActivity = true;
                WindowManager wm = ((Activity) view.getContext()).getWindowManager();
                wm.addView(view, lp);
            } else {
                Logger.warn("WindowManager", "Failed to add float window because SYSTEM_ALERT_WINDOW permission is not granted");
            }
        }
    }

    /**
     * Uses the flag from the most recent addView on this helper, not a value recorded per view.
     */
    private WindowManager getWindowManagerFor(View view) {
        if (addedViaActivity && view.getContext() instanceof Activity) {
            return ((Activity) view.getContext()).getWindowManager();
        }
        return windowManager;
    }

    public void removeView(View view) {
        try {
            getWindowManagerFor(view).removeView(view);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void updateView(View view, WindowManager.LayoutParams lp) {
        getWindowManagerFor(view).updateViewLayout(view, lp);
    }
}
