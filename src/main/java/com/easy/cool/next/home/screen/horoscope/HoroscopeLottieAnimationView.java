/*
 * Drives a Lottie animation's progress with its own linear ValueAnimators instead of the view's
 * built-in playback. It splits the clip into an intro segment (0–0.25) and a repeating loop
 * segment (0.25–1). Each play method first calls stopAnimators, so only one animator runs at a
 * time, and it creates its animator lazily and then reuses it. playIntro also posts pendingLoop,
 * which starts the loop after 1500 ms unless stopAnimators removes it first or the hosting
 * activity is no longer valid.
 */
package com.easy.cool.next.home.screen.horoscope;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.WindowStyler;

public class HoroscopeLottieAnimationView extends LottieAnimationView {

    private ValueAnimator introAnimator;

    private ValueAnimator loopAnimator;

    private ValueAnimator progressAnimator;

    private Runnable pendingLoop;

    public HoroscopeLottieAnimationView(Context context) {
        super(context);
    }

    public HoroscopeLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoroscopeLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playIntro() {
        stopAnimators();
        if (introAnimator == null) {
            introAnimator = createAnimator(0f, 0.25f, false);
        }
        introAnimator.start();
        // The loop starts on a fixed timer rather than when the intro ends, and the activity check
        // skips it if the view's activity has gone away in the meantime.
        postDelayed(pendingLoop = () -> {
            if (!WindowStyler.isActivityInvalid(WindowStyler.getActivity(getContext()))) {
                if (loopAnimator == null) {
                    loopAnimator = createAnimator(0.25f, 1f, true);
                }
                loopAnimator.start();
            }
        }, 1500);
    }

    public void playLoop() {
        stopAnimators();
        if (loopAnimator == null) {
            loopAnimator = createAnimator(0.25f, 1f, true);
        }
        loopAnimator.start();
    }

    public void playOnce() {
        stopAnimators();
        if (progressAnimator == null) {
            progressAnimator = createAnimator(0f, 1f, false);
        }
        progressAnimator.start();
    }

    public void stopAnimators() {
        // Also drops the loop that a recent playIntro has still to start.
        removeCallbacks(pendingLoop);
        if (introAnimator != null) {
            introAnimator.cancel();
        }
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    private ValueAnimator createAnimator(float from, float to, boolean repeated) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(animation -> setProgress((Float) animation.getAnimatedValue()));
        if (repeated) {
            // The animator repeats 1000 times after its first run, so the loop stops after 1001
            // passes instead of running forever.
            animator.setRepeatCount(1000);
        }

        // Duration scales with the covered progress range; the full range takes 6070 ms.
        int duration = (int) ((to - from) * 6070);
        // For example, the intro covers 0.25, which gives 1517 ms because the int cast truncates
        // 1517.5; the loop covers 0.75, which gives 4552 ms.
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        return animator;
    }
}
