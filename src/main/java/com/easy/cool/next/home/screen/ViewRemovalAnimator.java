/*
 * Plays an animation on one view and, once it ends, removes a view from its container. It then
 * reports completion through an ObjectCallback that receives this animator.
 */
package com.easy.cool.next.home.screen;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class ViewRemovalAnimator {

    private Animation removeAnimation;
    private ViewGroup viewContainer, viewToRemove;
    private ObjectCallback listener;
    private boolean isAnimating;

    protected ViewGroup animatedView;

    public void start() {
        // Repeated start calls are ignored while an animation runs. The flag is cleared only after
        // the removal has happened.
        if (isAnimating)
            return;
        removeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting runs the removal in a later message on the container's thread, instead
                // of inside the animation's end callback.
                viewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        viewContainer.removeView(viewToRemove);
                        isAnimating = false;
                        if (listener != null)
                            listener.onResult(ViewRemovalAnimator.this);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animatedView.startAnimation(removeAnimation);
        isAnimating = true;
    }
}
