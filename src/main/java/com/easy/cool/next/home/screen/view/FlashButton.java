package com.easy.cool.next.home.screen.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that draws the eye by pulsing: start plays one pulse and then repeats it the set
 * number of times (0 plays it once).
 */
public class FlashButton extends AppCompatButton {

    private int repeatCount;
    private ObjectAnimator flashAnimator;

    public FlashButton(Context context) {
        super(context);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void start() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        flashAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f, 1f);
        flashAnimator.setDuration(800);
        flashAnimator.setRepeatCount(repeatCount);
        flashAnimator.setRepeatMode(ValueAnimator.RESTART);
        flashAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
    }
}
