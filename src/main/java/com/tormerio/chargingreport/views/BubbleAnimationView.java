/*
 * Loops a staggered bubble rise over five child views until stopped. onFinishInflate finds the
 * five bubbles by id and makes them transparent. Each startAnimation builds one AnimatorSet in
 * which every bubble moves up a few dp while its alpha fades in and back out. When the set ends
 * and stop has not been called, the next cycle starts 150 ms later.
 */
package com.tormerio.chargingreport.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.R;

public class BubbleAnimationView extends RelativeLayout {

    private View bubble1;
    private View bubble2;
    private View bubble3;
    private View bubble4;
    private View bubble5;
    /**
     * Checked only when a cycle ends, so stop lets the running cycle finish; nothing clears the
     * flag, so a later startAnimation runs a single cycle.
     */
    private boolean stopped;

    public BubbleAnimationView(Context context) {
        this(context, null);
    }

    public BubbleAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all five ids; a missing one leaves a null view and setAlpha then
        // throws.
        bubble1 = findViewById(R.id.bubble_1);
        bubble2 = findViewById(R.id.bubble_2);
        bubble3 = findViewById(R.id.bubble_3);
        bubble4 = findViewById(R.id.bubble_4);
        bubble5 = findViewById(R.id.bubble_5);

        bubble1.setAlpha(0.0f);
        bubble2.setAlpha(0.0f);
        bubble3.setAlpha(0.0f);
        bubble4.setAlpha(0.0f);
        bubble5.setAlpha(0.0f);
    }

    public void stop() {
        stopped = true;
    }

    public void startAnimation() {

        // Start delays of 0, 150, 350, 500 and 650 ms make the bubbles rise one after another; the
        // heights differ per bubble (14, 7, 8, 7 and 6 dp).
        ObjectAnimator bubble1Translation = ObjectAnimator.ofFloat(bubble1, View.TRANSLATION_Y, 0, -DisplayUtils.dpToPx(14));
        bubble1Translation.setDuration(650);
        bubble1Translation.setInterpolator(new DecelerateInterpolator());

        // Three alpha keyframes fade each bubble in to its peak and out again over the same span
        // as its rise.
        ObjectAnimator bubble1Alpha = ObjectAnimator.ofFloat(bubble1, View.ALPHA, 0.0f, 0.5f, 0.0f);
        bubble1Alpha.setDuration(650);

        ObjectAnimator bubble2Translation = ObjectAnimator.ofFloat(bubble2, View.TRANSLATION_Y, 0, -DisplayUtils.dpToPx(7));
        bubble2Translation.setDuration(650);
        bubble2Translation.setStartDelay(150);
        bubble2Translation.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble2Alpha = ObjectAnimator.ofFloat(bubble2, View.ALPHA, 0.0f, 0.3f, 0.0f);
        bubble2Alpha.setDuration(650);
        bubble2Alpha.setStartDelay(150);

        ObjectAnimator bubble3Translation = ObjectAnimator.ofFloat(bubble3, View.TRANSLATION_Y, 0, -DisplayUtils.dpToPx(8));
        bubble3Translation.setDuration(650);
        bubble3Translation.setStartDelay(350);
        bubble3Translation.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble3Alpha = ObjectAnimator.ofFloat(bubble3, View.ALPHA, 0.0f, 0.5f, 0.0f);
        bubble3Alpha.setDuration(650);
        bubble3Alpha.setStartDelay(350);

        ObjectAnimator bubble4Translation = ObjectAnimator.ofFloat(bubble4, View.TRANSLATION_Y, 0, -DisplayUtils.dpToPx(7));
        bubble4Translation.setDuration(650);
        bubble4Translation.setStartDelay(500);
        bubble4Translation.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble4Alpha = ObjectAnimator.ofFloat(bubble4, View.ALPHA, 0.0f, 0.4f, 0.0f);
        bubble4Alpha.setDuration(650);
        bubble4Alpha.setStartDelay(500);

        // Bubble 5 starts at 650 ms and runs 600 ms, so it ends at 1250 ms, the latest of the ten
        // animators; one cycle therefore lasts 1250 ms plus the 150 ms gap.
        ObjectAnimator bubble5Translation = ObjectAnimator.ofFloat(bubble5, View.TRANSLATION_Y, 0, -DisplayUtils.dpToPx(6));
        bubble5Translation.setDuration(600);
        bubble5Translation.setStartDelay(650);
        bubble5Translation.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator bubble5Alpha = ObjectAnimator.ofFloat(bubble5, View.ALPHA, 0.0f, 0.3f, 0.0f);
        bubble5Alpha.setDuration(600);
        bubble5Alpha.setStartDelay(650);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bubble1Translation, bubble1Alpha, bubble2Translation, bubble2Alpha, bubble3Translation, bubble3Alpha, bubble4Translation, bubble4Alpha, bubble5Translation, bubble5Alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!stopped) {
                    // postDelayed on the view restarts the animation with a new AnimatorSet each
                    // cycle.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnimation();
                        }
                    }, 150);
                }
            }
        });
        animatorSet.start();
    }
}
