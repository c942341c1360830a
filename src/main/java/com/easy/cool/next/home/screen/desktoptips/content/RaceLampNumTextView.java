/*
 * A text view that shows a counting number by running a linear ValueAnimator and writing each
 * animated value into its text. setWeights stores a start and an end value and resets the label to
 * 50%; animateWeight then counts from 50 to the start value with a percent sign.
 */
package com.easy.cool.next.home.screen.desktoptips.content;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.tormerio.chargingreport.views.TypefacedTextView;

public class RaceLampNumTextView extends TypefacedTextView {

    private int startWeight;
    private int endWeight;

    public RaceLampNumTextView(Context context) {
        this(context, null);
    }

    public RaceLampNumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceLampNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWeights(int startWeight, int endWeight) {
        this.startWeight = startWeight;
        this.endWeight = endWeight;
        setText(String.valueOf("50%"));
    }

    public int getEndWeight() {
        return endWeight;
    }

    public void animateWeight() {
        // Duration grows with the distance from 50 at 11 ms per step. For example, startWeight 80
        // gives 30 steps and 330 ms, and a startWeight of exactly 50 gives zero duration.
        int duration = Math.abs(startWeight - 50) * 11;
        runAnimation(50, startWeight, duration,
                valueAnimator -> setText(String.valueOf(((int) valueAnimator.getAnimatedValue()) + "%")));
    }

    public void animateTo(int target) {
        // About 10.67 ms per unit, so a target of 75 counts up from 0 over 800 ms, shown without a
        // percent sign.
        runAnimation(0, target, (long) (target * 10.67F),
                valueAnimator -> setText(String.valueOf((Integer) valueAnimator.getAnimatedValue())));
    }

    private void runAnimation(int from,  int to, long duration,
                              ValueAnimator.AnimatorUpdateListener updateListener) {
        // ofInt produces Integer animated values, which both update listeners cast back to a
        // number.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
