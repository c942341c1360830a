/*
 * Base for views shown as floating windows through FloatWindowManager, where dismiss hands the
 * view back for removal. Defaults are not cancelable, back key not handled, focus needed and a
 * group tag equal to the subclass's simple name; subclasses may override these and must supply
 * getLayoutParams, refresh and isShowing. getDefaultWindowLayoutParams gives them a full-screen,
 * translucent, portrait window setup to start from.
 */
package com.easy.cool.next.home.screen.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FloatWindow;
import com.easy.cool.next.home.screen.FloatWindowManager;

public abstract class FloatWindowDialog extends FrameLayout implements FloatWindow {

    private WindowManager.LayoutParams defaultParams;

    public FloatWindowDialog(Context context) {
        super(context);
    }

    public FloatWindowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatWindowDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getGroupTag() {
        // Every instance of the same subclass gets the same tag.
        return getClass().getSimpleName();
    }

    public boolean isCancelable() {
        return false;
    }

    public boolean isBackKeyHandled() {
        return false;
    }

    public boolean needsFocus() {
        return true;
    }

    public void dismiss() {
        FloatWindowManager.get().removeDialog(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back-key release is consumed without reaching children only when isBackKeyHandled
        // returns true; every other key goes through normal dispatch.
        return (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && isBackKeyHandled()) || super.dispatchKeyEvent(event);
    }

    @Override
    public abstract WindowManager.LayoutParams getLayoutParams();

    public abstract void refresh();

    public abstract boolean isShowing();

    protected WindowManager.LayoutParams getDefaultWindowLayoutParams() {
        // Built once per instance and cached, so changes a subclass makes to the returned object
        // carry into later calls.
        if (defaultParams == null) {
            defaultParams = new WindowManager.LayoutParams();
            defaultParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            defaultParams.format = PixelFormat.TRANSLUCENT;
            defaultParams.gravity = Gravity.TOP;
            defaultParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            defaultParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            // API 19 up to but excluding 24 use a toast-type window; other levels keep the phone
            // type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                defaultParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            // Height is the full screen height, and the no-limits flag lets the window extend
            // beyond the screen bounds.
            defaultParams.height = DisplayUtils.getScreenHeight(getContext());
            defaultParams.flags |=
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                defaultParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }
        return defaultParams;
    }
}
