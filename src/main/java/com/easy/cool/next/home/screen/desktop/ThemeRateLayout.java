/*
 * Shows an overlay panel that suggests a theme. setThemeInfo stores a ThemeInfo and loads its
 * image. onPanelShown logs an event and slides themeLayout up from below its own height. Each of
 * the three buttons and back logs the choice and slides the panel down, and when the slide ends or
 * is cancelled the launcher's overlay controller removes the overlay. onTouchEvent consumes every
 * touch so that views beneath do not receive it.
 */
package com.easy.cool.next.home.screen.desktop;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.ImageDecodeOptions;
import com.easy.cool.next.home.screen.ImageRequestManager;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.StoreNavigator;
import com.easy.cool.next.home.screen.ThemeInfo;
import com.easy.cool.next.home.screen.ThemeRateListener;

import java.util.Map;

/**
 * Theme rate panel.
 */
public class ThemeRateLayout extends LinearLayout implements ThemeRateListener {

    /**
     * Null until setThemeInfo is called; the Go Now button opens the store only when it is set.
     */
    private ThemeInfo themeInfo;

    private RelativeLayout themeLayout;

    private ImageView themeImage;

    public ThemeRateLayout(Context context) {
        this(context, null);
    }

    public ThemeRateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeRateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image loads only if onFinishInflate has already bound themeImage; otherwise
     * loadThemeImage skips the load.
     */
    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        loadThemeImage();
    }

    @Override
    public boolean accepts(ThemeRateListener rate) {
        return true;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onDataLoaded(Map<String, Object> data) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so taps on the panel never reach the views behind
        // it.
        return true;
    }

    @Override
    public void onPanelShown(boolean animation) {
        Analytics.track("Alert_Theme_Display");
        showPanel();
    }

    @Override
    public void onPanelStart() {

    }

    @Override
    public void onPanelHidden(boolean animation) {

    }

    @Override
    public void onPanelDismissed(boolean animation) {
        // Removes the panel from its parent only when it is still attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onPanelStop() {

    }

    @Override
    public boolean onBackPressed() {
        Analytics.track("Alert_Theme_Click", new String[]{
                "type", "Back"
        });
        hidePanel();
        // True tells the caller that back was handled here.
        return true;
    }

    private void loadThemeImage() {
        if (themeInfo != null && themeImage != null) {
            // Decodes as RGB_565, shows a placeholder while loading and a separate drawable if the
            // load fails.
            ImageRequestManager.with(getContext()).asBitmap()
                    .load(themeInfo.imageUrl)
                    .placeholder(R.drawable.amp)
                    .error(R.drawable.amq)
                    .format(ImageDecodeOptions.PREFER_RGB_565)
                    .into(themeImage);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        themeImage = (ImageView) findViewById(R.id.aa7);
        themeLayout = (RelativeLayout) findViewById(R.id.b7t);
        findViewById(R.id.jj).setOnClickListener((View v) -> {
            Analytics.track("Alert_Theme_Click", new String[]{
                    "type", "Turn Off"
            });
            hidePanel();
        });
        findViewById(R.id.b7v).setOnClickListener((View v) -> {
            Analytics.track("Alert_Theme_Click", new String[]{
                    "type", "No Thanks"
            });
            hidePanel();
        });
        // The store opens only when themeInfo is set, but the panel hides in either case.
        findViewById(R.id.b7w).setOnClickListener((View v) -> {
            if (themeInfo != null) {
                Analytics.track("Alert_Theme_Click", new String[]{
                        "type", "Go Now"
                });
                StoreNavigator.open(themeInfo.storeUrl);
            }
            hidePanel();
        });
    }

    private void showPanel() {
        // Posted so the layout has been measured; for example, a height of 400 animates
        // translationY from 400 to 0 over 200 ms.
        post(() -> {
            int height = themeLayout.getHeight();
            ObjectAnimator animator = ObjectAnimator.ofFloat(themeLayout, "translationY", new float[]{height, 0});
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel becomes visible as the slide starts, so it first appears at the
                    // lowered offset rather than at its resting place.
                    themeLayout.setVisibility(View.VISIBLE);
                }
            });
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        });
    }

    /**
     * Slides the panel down by its height, plus the navigation bar height when the launcher has
     * one; for example, 400 + 96 gives 496, which moves the panel clear of the bar. The overlay is
     * removed on both end and cancel, so an interrupted slide still removes it. The listener casts
     * the context to LauncherActivity.
     */
    private void hidePanel() {
        Context context = getContext();
        int height = themeLayout.getHeight();
        if (context instanceof LauncherActivity && ((LauncherActivity) context).hasNavigationBar()) {
            int navigationHeight = DisplayUtils.getNavigationBarHeight(context);
            height += navigationHeight;
        }
        themeLayout.animate().setDuration(200).translationY(height)
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        ((LauncherActivity) getContext()).getOverlayController().removeOverlay(true, ThemeRateLayout.this);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((LauncherActivity) getContext()).getOverlayController().removeOverlay(true, ThemeRateLayout.this);
                    }
                }).setInterpolator(new LinearInterpolator()).start();
    }
}
