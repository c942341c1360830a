package com.easy.cool.next.home.screen.notificationcleaner.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The shield that grows in front of the notifications once they have been swept.
 */
public class AnimatedShield extends ImageView {

    public interface AnimationFinishListener {
        void onFinish();
    }

    private AnimationFinishListener listener;

    public AnimatedShield(Context context) {
        super(context);
    }

    public AnimatedShield(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationFinishListener(AnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(this, "alpha", 0f, 1f));
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        set.start();
    }
}
