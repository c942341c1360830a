/*
 * Permission-guide tip view for the wallpaper preview float window. It inflates its layout, swaps
 * the text for the 3D wallpaper type, and logs analytics when the guide is created, touched and
 * dismissed, choosing the 3D or live event name from the guide type. onShow slides a child view in
 * after a delay, and the view reports itself as not cancelable.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

@Deprecated
public class FloatWindowGuide extends BaseTipView implements LauncherFloatWindowManager.DismissCallback {
    /**
     * Guide type given at construction; it picks the text and every analytics event name, and
     * getType returns it.
     */
    private LauncherFloatWindowManager.PermissionGuideType guideType;

    public FloatWindowGuide(Context context, LauncherFloatWindowManager.PermissionGuideType type) {
        super(context);
        inflate(context, R.layout.pu, this);
        guideType = type;
        if (type == LauncherFloatWindowManager.PermissionGuideType.WALLPAPER_3D) {
            ((TextView) findViewById(R.id.aul)).setText(R.string.a2_);
        }
        trackGuideShown(type);
    }

    @Override
    public void onShow(FloatWindowState state) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                View view = findViewById(R.id.a1u);
                if (view != null) {
                    // Shifting by the view's own width starts it one width to the right, then it
                    // animates back to its laid-out place over 300 ms. When instantShow is set,
                    // the 1200 ms delay is skipped.
                    view.setTranslationX(view.getWidth());
                    view.animate().translationX(0).setDuration(300L).setInterpolator(AnimatorFactory.decelerateInterpolator).start();
                }
            }
        }, instantShow ? 0 : 1200L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs on every touch event, so the bulb-shown event can be logged many times for one
        // guide.
        trackBulbShown(guideType);
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    public LauncherFloatWindowManager.PermissionGuideType getType() {
        return guideType;
    }

    @Override
    public void onDismiss() {
        trackBulbClicked(guideType);
    }

    private void trackGuideShown(LauncherFloatWindowManager.PermissionGuideType type) {
        if (type == LauncherFloatWindowManager.PermissionGuideType.WALLPAPER_3D) {
            Analytics.logEvent("Alert_3D_preview_guide_showed");
        } else {
            // Any type other than WALLPAPER_3D logs the live event here, while the bulb events
            // below log nothing for types other than the two named ones.
            Analytics.logEvent("Alert_live_preview_guide_showed");
        }
    }

    private void trackBulbShown(LauncherFloatWindowManager.PermissionGuideType type) {
        if (type == LauncherFloatWindowManager.PermissionGuideType.WALLPAPER_3D) {
            Analytics.logEvent("Alert_3D_preview_bulb_showed");
        } else if (type == LauncherFloatWindowManager.PermissionGuideType.WALLPAPER_LIVE) {
            Analytics.logEvent("Alert_live_preview_bulb_showed");
        }
    }

    private void trackBulbClicked(LauncherFloatWindowManager.PermissionGuideType type) {
        if (type == LauncherFloatWindowManager.PermissionGuideType.WALLPAPER_3D) {
            Analytics.logEvent("Alert_3D_preview_bulb_clicked");
        } else if (type == LauncherFloatWindowManager.PermissionGuideType.WALLPAPER_LIVE) {
            Analytics.logEvent("Alert_live_preview_bulb_clicked");
        }
    }
}
