/*
 * A frame layout that hosts a promotion with an optional Lottie animation. Each hideAndRecord call
 * closes one display period, adds its length to a running total and counts it. Once a limit is
 * hit, finishPromotion clears the counters, removes the child views, fires the one-shot dismiss
 * callback and unregisters the tracking listener.
 */
package com.easy.cool.next.home.screen.game;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager.DismissCallback;
import com.easy.cool.next.home.screen.ReceiverRegistry;
import com.easy.cool.next.home.screen.ActionListener;
import com.easy.cool.next.home.screen.PromotionReporter;

public class GamePromotionDesktopView extends FrameLayout {
    private boolean showing = false;
    private boolean animationLoaded = false;
    /**
     * Zero means no display period is being timed; hideAndRecord uses that as its guard.
     */
    private long showStartTime;
    private long showCount;
    private long totalShownTime;
    private DismissCallback dismissCallback;
    private ActionListener trackingListener;
    private String showingType;

    public GamePromotionDesktopView(Context context) {
        this(context, null);
    }

    public GamePromotionDesktopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePromotionDesktopView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    LottieAnimationView animationView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void resetView() {
        // Removes every child view and drops the animation reference, so stopAnimation does
        // nothing afterwards.
        removeAllViews();
        animationView = null;
        animationLoaded = false;
        invokeDismissCallback();
    }

    private void invokeDismissCallback() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
            // Cleared after the first call, so the callback runs at most once per assignment.
            dismissCallback = null;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void hideAndRecord() {
        if (showStartTime == 0) {
            return;
        }
        setVisibility(GONE);
        // For example, shows of 20 s and 15 s total 35 s after the second hide and end the
        // promotion. Three 5 s shows end it on the third hide through the count.
        showCount++;
        totalShownTime += System.currentTimeMillis() - showStartTime;
        // Resetting to zero makes a second hide without a new start return early.
        showStartTime = 0;
        // Give up the promotion after 30 seconds of total display or three hides
        if (totalShownTime > 30 * DateUtils.SECOND_IN_MILLIS || showCount >= 3) {
            finishPromotion();
            PromotionReporter.report(showingType, false);
        }
    }

    private void finishPromotion() {
        setVisibility(GONE);
        showing = false;
        showCount = 0;
        totalShownTime = 0;
        resetView();
        unregisterListener();
    }

    private void unregisterListener() {
        if (trackingListener != null) {
            ReceiverRegistry.unregister(HomeApplication.getAppContext(), trackingListener);
            trackingListener = null;
        }
    }

    private String getShowingTypeString() {
        // Maps showing-type codes to display names; any code not listed yields an empty string.
        switch (showingType) {
            case "41":
                return "RushDunk";
            case "42":
                return "SharpDunk";
            case "49":
                return "LegendStone";
            case "50":
                return "DriftRacing";
            case "1":
                return "Basketball";
            case "lucky":
                return "Lucky";
        }
        return "";
    }

    public void stopAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }
}
