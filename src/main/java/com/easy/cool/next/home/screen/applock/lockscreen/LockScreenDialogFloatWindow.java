/*
 * Shows a dimmed, full-screen overlay panel with a title, a message, an optional action button and
 * a close button, or falls back to a separate activity when drawing overlays isn't allowed. The
 * constructor prepares one set of window params, setContent fills the view and routes clicks to a
 * FloatWindowListener, and show and hide either add or remove this view or start or dismiss
 * LockScreenDialogFloatActivity. The shown flag turns repeated show or hide calls into no-ops, and
 * it only changes after the add, remove or launch step gets through.
 */
package com.easy.cool.next.home.screen.applock.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.BaseDialog;
import com.easy.cool.next.home.screen.ContentStyle;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TextStyle;
import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.PermissionChecker;

/**
 * 悬浮窗
 */
public class LockScreenDialogFloatWindow extends ConstraintLayout {

    private WindowManager windowManager;
    /**
     * Built once and reused by every show, which widens it to MATCH_PARENT; getWindowParam returns
     * this same object.
     */
    private WindowManager.LayoutParams layoutParams;

    private boolean shown;

    public LockScreenDialogFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getFloatWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Not focusable, so the window takes no key input, and not touch-modal, so touches outside
        // its bounds reach the windows behind; with the dim flag, dimAmount 0.5 darkens what lies
        // underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @SuppressWarnings("deprecation")
    private int getFloatWindowType() {
        int windowType;
        if (Build.VERSION.SDK_INT >= 19) {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(HomeApplication.getAppContext())) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        return windowType;
    }

    /**
     * Inflates the text body into base_dialog_content and lets BaseDialog.setup apply the
     * resource-based styles, so the layout must already hold that container and the qd and qe
     * views. A null or empty action leaves the button INVISIBLE, still taking its space, with no
     * click handler; the listener is null-checked at click time.
     */
    public void setContent(String title, String message, String action, String closeActionDescription, FloatWindowListener listener) {
        ContentStyle containerStyle = new ContentStyle(R.color.n7, 0, 0, 0, 0, R.color.lf);
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.ht, outValue, true);
        TextStyle titleStyle = new TextStyle(title, getResources().getColor(R.color.ff), outValue.getFloat());
        getResources().getValue(R.dimen.hp, outValue, true);
        TextStyle messageStyle = new TextStyle(message, getResources().getColor(R.color.ff), outValue.getFloat());
        setBackgroundColor(getResources().getColor(R.color.lk));
        inflate(getContext(), R.layout.base_dialog_text, (ViewGroup) findViewById(R.id.base_dialog_content));
        BaseDialog.setup(this, getContext(), containerStyle, titleStyle, messageStyle, null, 3);
        TextView actionView = findViewById(R.id.qd);
        if (TextUtils.isEmpty(action)) {
            actionView.setVisibility(INVISIBLE);
        } else {
            actionView.setText(action);
            actionView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onActionClick();
                }
            });
        }
        ImageView closeView = findViewById(R.id.qe);
        closeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
    }

    /**
     * Without overlay permission the activity's type comes from parsing this view's tag as an
     * integer, so a numeric tag must be set before show. If addView throws, the method returns
     * with shown still false, so a later call tries again.
     */
    public void show() {
        if (!shown) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (PermissionChecker.canDrawOverlays(getContext())) {
                Logger.info("AppLockController", "show floating window");
                try {
                    windowManager.addView(this, layoutParams);
                } catch (SecurityException | IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                Logger.info("AppLockController", "show AppLockFloatActivity");
                Intent intent = new Intent(getContext(), LockScreenDialogFloatActivity.class);
                intent.putExtra(LockScreenDialogFloatActivity.EXTRA_TYPE, Integer.valueOf(getTag().toString()));
                ActivityLauncher.startActivitySafely(getContext(), intent);
            }
            shown = true;
        }
    }

    /**
     * Takes the path matching the current overlay permission: removes the view, or posts
     * EVENT_DISMISS for the activity to close itself. An exception from removeView returns early
     * and leaves shown true.
     */
    public void hide() {
        if (shown) {
            if (PermissionChecker.canDrawOverlays(getContext())) {
                Logger.info("AppLockController", "hide floating window");
                try {
                    windowManager.removeView(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                Logger.info("AppLockController", "hide LockScreenDialogFloatActivity");
                EventBus.post(LockScreenDialogFloatActivity.EVENT_DISMISS);
            }
            shown = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    ViewGroup.LayoutParams getWindowParam() {
        return layoutParams;
    }

    public interface FloatWindowListener {
        void onActionClick();
        void onCloseClick();
    }

}
