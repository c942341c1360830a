package com.easy.cool.next.home.screen.notificationcleaner.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The header the swept notifications gather into; it pops once they have arrived.
 */
public class AnimatedNotificationHeader extends TextView {

    public interface AnimationFinishListener {
        void onFinish();

        void onCancel();
    }

    private AnimationFinishListener listener;

    public AnimatedNotificationHeader(Context context) {
        super(context);
    }

    public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderAnimationFinishListener(AnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        ObjectAnimator pop = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f).setDuration(300);
        pop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        pop.start();
    }
}
