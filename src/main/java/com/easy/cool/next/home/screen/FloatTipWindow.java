/*
 * Shows a small image tip in its own floating window above other apps, anchored to the bottom of
 * the screen. The constructor sorts the tip view into one of three kinds (0 by default, 1 for a
 * set of guide and feature tips, 2 for the float-window guide), and that kind picks both the image
 * in createView and the placement in configureLayoutParams. show and remove hand the view to the
 * FloatWindowHelper, which does the actual adding and removing. isShown keeps repeated show calls
 * from adding the view twice. Tapping the tip calls the dismiss callback, if one has been set.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class FloatTipWindow {
    private boolean isShown;
    private View view;
    private Context context;
    private FloatWindowHelper callback;
    private WindowManager.LayoutParams layoutParams;
    private LauncherFloatWindowManager.DismissCallback clickListener;

    /**
     * Only the tip's class is used here; the tip view itself is never kept.
     */
    public FloatTipWindow(Context context, FloatWindowHelper callback, BaseTipView tipView) {
        this.context = context;
        this.callback = callback;
        int type = 0;
        if (tipView instanceof VersionGatedTip
                || tipView instanceof ChangeHintTip
                || tipView instanceof IntroLayoutView
                || tipView instanceof ShiftedHomeView
                || tipView instanceof FeatureItem) {
            type = 1;
        } else if (tipView instanceof FloatWindowGuide) {
            type = 2;
        }
        createView(type);
        configureLayoutParams(type, DisplayUtils.getScreenHeight(context));
    }

    private void createView(int type) {
        view = View.inflate(context, R.layout.eq, null);
        AppCompatImageView ivTip = view.findViewById(R.id.a3y);
        switch (type) {
            case 0:
                ivTip.setImageResource(R.drawable.h3);
                break;
            case 1:
                ivTip.setImageResource(R.drawable.h2);
                break;
            case 2:
                ivTip.setImageResource(R.drawable.zn);
                break;
        }
        view.setFocusableInTouchMode(true);
        // Measuring with UNSPECIFIED specs gives the view its natural size before it is attached,
        // which suits the WRAP_CONTENT window size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onDismiss();
                }
            }
        });
    }

    private void configureLayoutParams(int type, int height) {
        layoutParams = createLayoutParams();
        // On a forced-toast device or on API 18 and lower, this overrides the type picked in
        // createLayoutParams with a toast window.
        if ((DeviceInfo.forceToastWindow || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // The window never takes key focus, and touches outside it pass through to the windows
        // behind, so the tip does not block the screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        int gravity = Gravity.NO_GRAVITY;
        switch (type) {
            case 0:
                gravity = Gravity.END;
                // Because the gravity always includes BOTTOM, y is the distance from the bottom
                // edge: with a screen height of 2000 px, kind 0 sits 600 px up on the end side.
                layoutParams.y = height * 3 / 10;
                break;
            case 1:
                gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.y = DisplayUtils.dpToPx(10f);
                break;
            case 2:
                gravity = Gravity.RIGHT;
                // Integer division rounds down: a height of 2000 gives 333 px from the bottom.
                layoutParams.y = height / 6;
                break;
            default:
                break;
        }
        layoutParams.gravity = gravity | Gravity.BOTTOM;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = getWindowType();
        return layoutParams;
    }

    private int getWindowType() {
        // Picks the window type by platform level: an application overlay from API 26 on; below
        // that, a system-error window before API 23 or once overlay permission is granted;
        // otherwise a toast on API 19 and up, or a phone window below 19.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? WindowManager.LayoutParams.TYPE_TOAST
                : WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(HomeApplication.getAppContext())) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        return type;
    }

    /**
     * display guideView.
     */
    public void show() {
        if (isShown) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // With no callback the view is only made visible and isShown stays false, so a later call
        // tries to add it again.
        if (callback != null && !isShown) {
            callback.addView(view, layoutParams);
            isShown = true;
        }
    }

    /**
     * remove guideView
     */
    public void remove() {
        // Does not check isShown, so it asks the helper to remove the view even if it was never
        // added; it clears the flag so show can add the view again.
        if (callback != null && view != null) {
            callback.removeView(view);
            isShown = false;
        }
    }

    public void setClickListener(LauncherFloatWindowManager.DismissCallback clickListener) {
        this.clickListener = clickListener;
    }
}
