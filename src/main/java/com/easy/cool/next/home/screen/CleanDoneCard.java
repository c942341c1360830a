/*
 * Shows a result-page card after a cleaning run. It also lets that card, on dismissal, move toward
 * the negative text's position. Binding schedules setupNotificationAnimations 200 ms later, which
 * reads CleanEventStats to pick either the count card or the positive text, pulses three icons and
 * pops a badge whose finished sequence calls onResultFinished. openResultPage then animates
 * whichever element was chosen, so it depends on the cleaned flag that the delayed setup writes.
 * The shared handler only carries that delayed start.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;

import java.util.List;

public class CleanDoneCard extends ResultController {
    private View cardView;
    private TextView countText;
    private TextView messageText;
    private ImageView iconFirst;
    private ImageView iconSecond;
    private ImageView iconThird;
    private ImageView iconBadge;
    private TextView positiveText;
    private TextView negativeText;
    private LinearLayout buttonContainer;
    /**
     * Written by setupNotificationAnimations and read by openResultPage; if openResultPage runs
     * before the delayed setup, the default false sends it down the positive-text branch.
     */
    private boolean cleaned;
    Handler handler = new Handler();

    /**
     * initialize runs before any listener is attached; the shown event and the click listener that
     * logs two events are set up only when an adapter is passed.
     */
    public CleanDoneCard(ResultPageActivity activity, int resultType, ResultController.ResultType type, boolean isResident, InterstitialAd2 iad, ExpressAdView cards, NativeAdAdapter2 adapter, List<ResultCard> showedCards) {
        initialize(activity, resultType, type, isResident, iad, cards, adapter, showedCards);
        if (adapter != null) {
            Analytics.logEvent("SevenInOneAds_Shown", new String[]{"Type", "CleanDone"});
            adapter.setClickListener(ad -> {
                Analytics.logEvent("SevenInOneAds_Clicked_In_App", new String[]{"Type", "CleanDone"});
                Analytics.logEvent("ResultPage_Cards_Click", new String[]{"Type", "AD"});
            });
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.o4;
    }

    @Override
    protected void onBindContentView(View view) {
        cardView = ViewUtils.findView(view, R.id.aqy);
        countText = (TextView) ViewUtils.findView(view, R.id.ar0);
        messageText = (TextView) ViewUtils.findView(view, R.id.ar1);
        iconFirst = (ImageView) ViewUtils.findView(view, R.id.aqv);
        iconSecond = (ImageView) ViewUtils.findView(view, R.id.aqw);
        iconThird = (ImageView) ViewUtils.findView(view, R.id.aqx);
        iconBadge = (ImageView) ViewUtils.findView(view, R.id.ar6);
        positiveText = (TextView) ViewUtils.findView(view, R.id.apt);
        negativeText = (TextView) ViewUtils.findView(view, R.id.apv);
        buttonContainer = (LinearLayout) ViewUtils.findView(view, R.id.aqt);
        // Center the container vertically once it has been measured
        buttonContainer.post(() -> {
            int buttonHeight = buttonContainer.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
            // The post callback runs after layout, so getHeight is the measured height; e.g.
            // screen height 1920 and container height 320 give a top margin of (1920 - 320) / 2 =
            // 800.
            params.topMargin = (DisplayUtils.getScreenHeight(getContext()) - buttonHeight) / 2;
            buttonContainer.setLayoutParams(params);
        });
    }

    @Override
    protected void onBindExtraView(View view) {
        // The 200 ms delay lets the bound views settle before alpha and scale are reset and
        // animated.
        handler.postDelayed(() -> setupNotificationAnimations(), 200L);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the click is tracked with this card's result type.
        super.onClick(v);

        trackResultClick(type);
    }

    private void setupNotificationAnimations() {
        // True only when the stored display type is the cleaned constant and the count string is
        // not "0", so a zero-item clean falls back to the positive text.
        cleaned = TextUtils.equals(CleanEventStats.getDisplayType(), "POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED") && !TextUtils.equals(CleanEventStats.getCleanedCount(), "0");
        // Resetting the type here means a later showing without a fresh cleaned event takes the
        // positive-text branch.
        CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
        if (cleaned) {
            countText.setText(CleanEventStats.getCleanedCount());
            messageText.setText(CleanEventStats.getMessage());
            fadeInView(cardView);
        } else {
            fadeInView(positiveText);
        }
        // Staggered delays and phase lengths keep the icons out of step; e.g. the first icon waits
        // 800 ms, then runs 400 + 800 + 400 + 700 = 2300 ms.
        animateIcon(iconFirst, 800L, 400L, 800L, 400L, 700L);
        animateIcon(iconSecond, 550L, 400L, 650L, 400L, 1000L);
        animateIcon(iconThird, 300L, 400L, 1200L, 400L, 800L);
        // The listener sits on the badge's last step and fires after about 300 + 400 + 1750 + 400
        // = 2850 ms; the activity checks keep onResultFinished from running while it is finishing
        // or closing.
        animateBadge(iconBadge, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (activity != null && !activity.isFinishing() && !activity.isClosing) {
                    onResultFinished();
                }

            }
        });
    }

    // Runs four phases: fade in and grow, fade out and shrink, fade in and grow again, then fade out
    private void animateIcon(final View view, long startDelay, final long fadeInDuration, final long scaleGreaterDuration, final long scaleSmallerDuration, final long suspendDuration) {
        view.setScaleY(0.4F);
        view.setScaleX(0.4F);
        long totalDuration = fadeInDuration + scaleGreaterDuration + scaleSmallerDuration + suspendDuration;
        // Cumulative phase boundaries as fractions of the whole run; for the first icon 400/2300 ≈
        // 0.174, 1200/2300 ≈ 0.522 and 1600/2300 ≈ 0.696.
        final float fadeInDurationRatio = (float) fadeInDuration / (float) totalDuration;
        final float scaleGreaterDurationRatio = (float) (fadeInDuration + scaleGreaterDuration) / (float) totalDuration;
        final float scaleSmallerDurationRatio = (float) (fadeInDuration + scaleGreaterDuration + scaleSmallerDuration) / (float) totalDuration;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(totalDuration).addUpdateListener(animation -> {
            float progress = (Float) animation.getAnimatedValue();
            // Each branch rescales the global progress to 0..1 within its phase; e.g. progress 0.1
            // on the first icon gives 0.1 / 0.174 ≈ 0.575, so alpha 0.575 and scale 0.975.
            if (progress <= fadeInDurationRatio) {
                progress /= fadeInDurationRatio;
                view.setAlpha(progress);
                view.setScaleX(0.4F + progress);
                view.setScaleY(0.4F + progress);
            } else if (progress > fadeInDurationRatio && progress <= scaleGreaterDurationRatio) {
                // This phase runs scale from 1.4 down to 0.4 while alpha drops from 1 to 0,
                // matching where the previous phase ended.
                progress = (progress - fadeInDurationRatio) / (scaleGreaterDurationRatio - fadeInDurationRatio);
                view.setAlpha(1.0F - progress);
                view.setScaleX(1.4F - progress);
                view.setScaleY(1.4F - progress);
            } else if (progress > scaleGreaterDurationRatio && progress <= scaleSmallerDurationRatio) {
                progress = (progress - scaleGreaterDurationRatio) / (scaleSmallerDurationRatio - scaleGreaterDurationRatio);
                view.setAlpha(progress);
                view.setScaleX(0.4F + progress);
                view.setScaleY(0.4F + progress);
            } else {
                // Local progress counts down from 1 to 0 here, so scale goes from 1.4 to 0 and
                // alpha from 1 to 0 as the animation ends.
                progress = 1.0F - (progress - scaleSmallerDurationRatio) / (1.0F - scaleSmallerDurationRatio);
                view.setAlpha(progress);
                view.setScaleX(1.4F * progress);
                view.setScaleY(1.4F * progress);
            }
        });
        animator.start();

    }

    /**
     * Only alpha and vertical scale are animated, from 0 to 1 over 200 ms after a 100 ms delay, so
     * the view unfolds vertically while its width stays as set.
     */
    private void fadeInView(View view) {
        view.setAlpha(0.0F);
        view.setScaleY(0.0F);
        ValueAnimator animation = ValueAnimator.ofFloat(0.0F, 1.0F);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartDelay(100L);
        animation.setDuration(200L);
        animation.addUpdateListener(animation12 -> {
            float factor = (Float) animation12.getAnimatedValue();
            view.setAlpha(factor);
            view.setScaleY(factor);
        });
        animation.start();
    }

    /**
     * The four animators run one after another: grow to 1.1 while fading in, settle to 1.0, hold,
     * then shrink and fade to 0.
     */
    private void animateBadge(final View view, AnimatorEndListener anmiEndListener) {
        view.setAlpha(0.0F);
        view.setScaleY(0.0F);
        view.setScaleX(0.0F);
        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator1.setDuration(300L).setInterpolator(new DecelerateInterpolator());
        animator1.addUpdateListener(animation -> {
            float factor = (Float) animation.getAnimatedValue();
            view.setAlpha(factor);
            view.setScaleX(1.1F * factor);
            view.setScaleY(1.1F * factor);
        });
        ValueAnimator animator2 = ValueAnimator.ofFloat(1.1F, 1.0F);
        animator2.setDuration(400L).setInterpolator(new LinearInterpolator());
        animator2.addUpdateListener(animation -> {
            float factor = (Float) animation.getAnimatedValue();
            view.setScaleX(factor);
            view.setScaleY(factor);
        });
        // A constant 1.0 to 1.0 animator with no update listener only adds a 1750 ms pause before
        // the final step.
        ValueAnimator animator3 = ValueAnimator.ofFloat(1.0F, 1.0F);
        animator3.setDuration(1750L);
        ValueAnimator animator4 = ValueAnimator.ofFloat(1.0F, 0.0F);
        animator4.setDuration(400L).setInterpolator(new DecelerateInterpolator());
        animator4.addUpdateListener(animation -> {
            float factor = (Float) animation.getAnimatedValue();
            view.setAlpha(factor);
            view.setScaleX(factor);
            view.setScaleY(factor);
        });
        // The end listener is on the last animator, not the set, so it fires once the whole
        // sequence has played.
        animator4.addListener(anmiEndListener);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2, animator3, animator4);
        set.start();
    }

    @Override
    protected void openResultPage() {
        super.openResultPage();
        // One array is reused for both lookups; ps and ns are the vertical centres of the two
        // texts in window coordinates.
        int[] loc = new int[2];
        positiveText.getLocationInWindow(loc);
        int ps = loc[1] + positiveText.getHeight() / 2;
        negativeText.getLocationInWindow(loc);
        int ns = loc[1] + negativeText.getHeight() / 2;
        ValueAnimator animator;
        float dis;
        if (cleaned) {
            // With centres at 900 and 1300 and a card top of 200, dis = 400 - 1.1 * 200 = 180; the
            // card moves that far while scaling from 1.0 to 0.8.
            dis = (float) (ns - ps) - 1.1F * (float) cardView.getTop();
            animator = ValueAnimator.ofFloat(1.0F, 0.8F);
            animator.setDuration(360L).setInterpolator(interpolator);
            animator.addUpdateListener(animation -> {
                float v = (Float) animation.getAnimatedValue();
                cardView.setScaleX(v);
                cardView.setScaleY(v);
                cardView.setTranslationY(dis * animation.getAnimatedFraction());
            });
            animator.start();
            // The positive text is hidden because only the card is animated in the cleaned case.
            positiveText.setVisibility(View.GONE);
        } else {
            // Here the positive text itself travels the full gap between the two centres, e.g.
            // 1300 - 900 = 400.
            dis = (float) (ns - ps);
            animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(360L).setInterpolator(interpolator);
            animator.addUpdateListener(animation -> {
                float factor = (Float) animation.getAnimatedValue();
                positiveText.setTranslationY(dis * factor);
            });
            animator.start();
            cardView.setVisibility(View.GONE);
        }

        // Both calls start immediately after the move animation has begun, so they run alongside
        // it.
        startTransitionAnimation();
        startNotificationAnimation();
    }

    private void startNotificationAnimation() {
        if (type == ResultType.CARD_VIEW) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(1760L);
            animator.setInterpolator(interpolator);
            animator.setStartDelay(0L);
            animator.addUpdateListener(animation -> {
                float fraction = (Float) animation.getAnimatedValue();
            });
            animator.start();
        }
    }
}
