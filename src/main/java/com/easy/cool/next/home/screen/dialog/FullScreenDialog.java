/*
 * Base for overlay dialogs that cover the whole screen. The constructor inflates the subclass's
 * layout into this view and can push its first child below the status bar. getLayoutParams builds
 * portrait, non-focusable, keep-screen-on window parameters. onShow runs the subclass hook
 * onContentReady and only then registers the dialog with the FloatWindowManager singleton. Touch
 * input is declined, and showing means attached to a window.
 */
package com.easy.cool.next.home.screen.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FloatWindowManager;

public abstract class FullScreenDialog extends FloatWindowDialog {
    protected ViewGroup contentView;

    public FullScreenDialog(Context context) {
        this(context, null);
    }

    public FullScreenDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupContentView();
    }

    private void setupContentView() {
        // View.inflate with this as root attaches the layout and returns this, so contentView is
        // the dialog itself and child 0 is the layout's top view. getLayoutResId runs from the
        // constructor before subclass fields are set, so it must not depend on them.
        contentView = (ViewGroup) View.inflate(getContext(), getLayoutResId(), this);
        if (needsStatusBarPadding()) {
            // Only the top padding grows: a child with 8 px top padding and a 24 px status bar
            // ends up with 32 px.
            contentView.getChildAt(0).setPadding(
                contentView.getChildAt(0).getPaddingLeft(),
                contentView.getChildAt(0).getPaddingTop() + DisplayUtils.getStatusBarHeight(getContext()),
                contentView.getChildAt(0).getPaddingRight(),
                contentView.getChildAt(0).getPaddingBottom());
        }
    }

    protected boolean needsStatusBarPadding() {
        return true;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // On API 19 through 23 the window type is changed to a toast window; on every other level
        // it stays a phone window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // A fresh params object is built on each call and also stored on this view, replacing what
        // was set before.
        setLayoutParams(params);
        return params;
    }

    @Override
    public void onShow() {
        onContentReady();
        FloatWindowManager.get().addDialog(this);
    }

    protected abstract int getLayoutResId();

    protected void onContentReady() {
    }

    @Override
    public boolean isTouchable() {
        return false;
    }

    /**
     * Showing while its window is attached.
     */
    @Override
    public boolean isShowing() {
        return isAttachedToWindow();
    }

    /**
     * The content is built once; there is nothing to refresh.
     */
    @Override
    public void refresh() {
    }
}
