/*
 * Runs a battery result card. Binding shows either a summary text or a card holding up to two
 * positive counts. The choice is fixed by useAltLayout at construction and holds for every later
 * step. 200 ms after the extra view binds, a timed sequence fades in the chosen block, raises a
 * check icon, sweeps an image and pulses three icons; the check later fades out, and
 * onResultFinished is called if the activity is still alive. Opening the result page slides the
 * chosen block up to the header's centre, recolours its text, hides the check and sweep images and
 * swaps the background colour.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;

import java.util.List;

public class BatteryDoneCard extends ResultController {

    /**
     * A Handler made with no arguments uses the looper of the thread that builds the card, so
     * every delayed step posted through it runs on that thread.
     */
    private Handler handler = new Handler();
    private boolean useAltLayout;
    private ImageView iconFirst;
    private ImageView iconSecond;
    private ImageView iconThird;
    private ImageView checkIcon;

    private int firstCount;
    private int secondCount;
    private ImageView sweepImage;
    private ViewGroup cardContainer;

    private TextView titleText;
    private TextView firstCountValue;
    private TextView secondCountValue;
    private TextView firstCountLabel;
    private TextView secondCountLabel;

    private TextView headerText;
    private TextView summaryText;
    private FrameLayout adContainer;

    public BatteryDoneCard(ResultPageActivity activity, boolean useAltLayout, int firstCount, int secondCount, ResultController.ResultType resultType,
                           boolean showAds, InterstitialAd2 interstitialAd, ExpressAdView adSlot, NativeAdAdapter2 nativeAd, List<ResultCard> nextCards) {
        this.useAltLayout = useAltLayout;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        initialize(activity, 1, resultType, showAds, interstitialAd, adSlot, nativeAd, nextCards);
        // Analytics and the click listener are set up only when a native ad is passed; each click
        // on it logs two events.
        if (nativeAd != null) {
            Analytics.track("SevenInOneAds_Shown", "Type", "BatteryDone");
            nativeAd.setClickListener(ad -> {
                Analytics.track("SevenInOneAds_Clicked_In_App", "Type", "BatteryDone");
                Analytics.track("ResultPage_Cards_Click", "Type", "AD");
            });
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.o1;
    }

    @Override
    protected void onBindContentView(View view) {
        ViewUtils.findView((ResultPageActivity) getContext(), R.id.u2).
                setBackgroundColor(getContext().getResources().getColor(R.color.n7));

        this.iconFirst = (ImageView) ViewUtils.findView(view, R.id.aqg);
        this.iconThird = (ImageView) ViewUtils.findView(view, R.id.aqh);
        this.iconSecond = (ImageView) ViewUtils.findView(view, R.id.aqi);
        this.checkIcon = (ImageView) ViewUtils.findView(view, R.id.aqk);
        this.sweepImage = (ImageView) ViewUtils.findView(view, R.id.aqj);

        this.cardContainer = (ViewGroup) ViewUtils.findView(view, R.id.aqm);
        this.titleText = (TextView) ViewUtils.findView(view, R.id.aqn);
        this.firstCountValue = (TextView) ViewUtils.findView(view, R.id.aqo);
        this.firstCountLabel = (TextView) ViewUtils.findView(view, R.id.aqp);
        this.secondCountValue = (TextView) ViewUtils.findView(view, R.id.aqq);
        this.secondCountLabel = (TextView) ViewUtils.findView(view, R.id.aqr);
        // All four count views start hidden, so only a count above zero is shown again below; with
        // the alternate layout all four stay hidden.
        this.firstCountValue.setVisibility(View.GONE);
        this.firstCountLabel.setVisibility(View.GONE);
        this.secondCountValue.setVisibility(View.GONE);
        this.secondCountLabel.setVisibility(View.GONE);

        this.headerText = (TextView) ViewUtils.findView(view, R.id.apv);
        this.summaryText = (TextView) ViewUtils.findView(view, R.id.aqs);
        this.adContainer = (FrameLayout) ViewUtils.findView(view, R.id.aql);

        // Example: firstCount 3 and secondCount 0 show only the first value and label, with the
        // text "3"; a negative count is treated like zero.
        if (useAltLayout) {
            this.cardContainer.setVisibility(View.GONE);
        } else {
            this.summaryText.setVisibility(View.GONE);
            if (firstCount > 0){
                this.firstCountValue.setVisibility(View.VISIBLE);
                this.firstCountLabel.setVisibility(View.VISIBLE);
                this.firstCountValue.setText(String.valueOf(firstCount));
            }
            if (secondCount > 0){
                this.secondCountValue.setVisibility(View.VISIBLE);
                this.secondCountLabel.setVisibility(View.VISIBLE);
                this.secondCountValue.setText(String.valueOf(secondCount));
            }
        }

        setupSetAsDefaultView();
    }

    @Override
    protected void onBindExtraView(View view) {
        Analytics.track("Battery_DoneAnimation_Viewed");
        Analytics.track("Battery_OptimalAnimation_Show");
        handler.postDelayed(() -> animateCardTop(), 200);
    }

    private void setupSetAsDefaultView() {
        // Place the container near the bottom of the usable screen area
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        // Example: with a 1920 px screen, a 60 px status bar, a 120 px navigation bar and dp(183)
        // giving 549, topMargin is 1920 - 60 - 120 - 549 = 1191.
        params.topMargin = DisplayUtils.getScreenHeight(getContext())
                - DisplayUtils.getStatusBarHeight(getContext())
                - DisplayUtils.getNavigationBarHeight(getContext())
                - DisplayUtils.dp(183);
        adContainer.setLayoutParams(params);
    }

    /**
     * The fade-in and the check animation start at once; fadeOutIcon then waits 1300 ms, and the
     * activity check stops onResultFinished from running once the activity is finishing or
     * destroyed.
     */
    private void animateCardTop() {
        updateTopLayoutSize();

        sendNotificationListenerBroadcast();
        fadeOutIcon(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed){
                    onResultFinished();
                }
            }
        });
    }

    private void updateTopLayoutSize() {
        // Alpha goes from 0 to 1 over 500 ms, only on the block picked by useAltLayout.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (useAltLayout) {
                summaryText.setAlpha(value);
            } else {
                cardContainer.setAlpha(value);
            }
        });
        animator.start();
    }

    private void sendNotificationListenerBroadcast() {
        checkIcon.setVisibility(View.VISIBLE);
        // The value runs from dp(10) down to 0, so the icon slides up to its resting place while 1
        // - value / fromY raises its alpha from 0 to 1; if fromY were 30, a value of 15 gives
        // alpha 0.5.
        int fromY = DisplayUtils.dp(10);
        ValueAnimator animator = ValueAnimator.ofFloat(fromY, 0);
        animator.setDuration(350);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            checkIcon.setAlpha(1f - value / fromY);
            checkIcon.setTranslationY(value);
        });
        // The sweep waits for the check icon to land. It then moves from +45 dp to -45 dp over
        // 1800 ms and is visible only while it runs.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(sweepImage, "translationY",
                        DisplayUtils.dp(45), -DisplayUtils.dp(45));
                animator1.setDuration(1800);
                animator1.setInterpolator(new LinearInterpolator());
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        sweepImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sweepImage.setVisibility(View.INVISIBLE);
                    }
                });
                animator1.start();
            }
        });
        animator.start();

        // The three pulses start 80 ms apart, so they ripple across the icons in a set order.
        handler.postDelayed(() -> pulseView(iconFirst), 100);
        handler.postDelayed(() -> pulseView(iconSecond), 180);
        handler.postDelayed(() -> pulseView(iconThird), 260);
    }

    /**
     * Alpha rises from 0 to 0.6 in 1050 ms and, with one REVERSE repeat, falls back to 0 by 2100
     * ms. This matches the 2100 ms drift of dp(10) downward, so the icon ends transparent and
     * lower.
     */
    private void pulseView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 0.6f);
        animator.setDuration(1050);
        animator.setRepeatCount(1);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", 0, DisplayUtils.dp(10));
        animator1.setDuration(2100);
        animator1.setInterpolator(new AccelerateInterpolator());
        animator1.start();
    }

    /**
     * The 1300 ms delay is counted from the call, which comes just after the 350 ms check
     * animation starts. The icon is therefore fully shown for about 950 ms before its 225 ms fade,
     * and the listener fires when the fade ends.
     */
    private void fadeOutIcon(AnimatorEndListener animatorEndListener) {
        handler.postDelayed(() -> {
            ObjectAnimator animator = ObjectAnimator.ofFloat(checkIcon, "alpha", 1, 0);
            animator.setDuration(225);
            animator.addListener(animatorEndListener);
            animator.start();
        }, 1300);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base click handling runs first; the click is then logged with this card's type.
        trackResultClick(type);
    }

    @Override
    protected void openResultPage() {
        super.openResultPage();

        // One array holds three window lookups in turn. Each top edge plus half the height gives a
        // vertical centre, and all are read before any translation starts.
        int[] loc = new int[2];
        summaryText.getLocationInWindow(loc);
        int fromY = loc[1] + summaryText.getHeight() / 2;
        headerText.getLocationInWindow(loc);
        int toY = loc[1] + headerText.getHeight() / 2;
        // Only one block moves: the alternate layout slides the summary and hides the card, the
        // other slides the card and hides the summary.
        if (useAltLayout) {
            summaryText.setTextColor(getContext().getResources().getColor(R.color.n7));
            // Example: summary centre 800 and header centre 200 make the offset start at 0 and
            // end at -600.
            ObjectAnimator animator = ObjectAnimator.ofFloat(summaryText, "translationY", 0, toY - fromY);
            animator.setDuration(360);
            animator.setInterpolator(interpolator);
            animator.start();
            this.cardContainer.setVisibility(View.GONE);
        } else {
            // Example: toY 200 and card centre 800 give 200 - 800 = -600.
            this.cardContainer.getLocationInWindow(loc);
            // Half the card height is added to its top edge to get its centre, so the card's
            // centre lines up with the header's.
            float distance = toY - (loc[1] + this.cardContainer.getHeight() / 2);
            titleText.setTextColor(getContext().getResources().getColor(R.color.n7));
            firstCountValue.setTextColor(getContext().getResources().getColor(R.color.n7));
            firstCountLabel.setTextColor(getContext().getResources().getColor(R.color.n7));
            secondCountValue.setTextColor(getContext().getResources().getColor(R.color.n7));
            secondCountLabel.setTextColor(getContext().getResources().getColor(R.color.n7));
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.cardContainer, "translationY", 0, distance);
            animator.setDuration(360);
            animator.setInterpolator(interpolator);
            animator.start();
            summaryText.setVisibility(View.GONE);
        }
        // The check and sweep images are removed whatever state their animations are in, and the
        // background colour set in onBindContentView is swapped back.
        checkIcon.setVisibility(View.GONE);
        sweepImage.setVisibility(View.GONE);
        ViewUtils.findView((ResultPageActivity) getContext(), R.id.u2).
                setBackgroundColor(getContext().getResources().getColor(R.color.bt));

        startTransitionAnimation();
        openNotificationSettings();
    }

    private void openNotificationSettings() {
        if (type == ResultType.CARD_VIEW) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(1760);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.setStartDelay(0);
            valueAnimator.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
            });
            valueAnimator.start();
        }
    }
    
}
