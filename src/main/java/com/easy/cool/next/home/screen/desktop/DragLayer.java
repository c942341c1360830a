package com.easy.cool.next.home.screen.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragFlingAnimator;
import com.easy.cool.next.home.screen.DragView;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;

/**
 * The top layer of the desktop: it hands touches to the drag controller while a drag runs, can
 * block touches altogether, and animates drag views to where they land.
 */
public class DragLayer extends InsettableFrameLayout {
    private LauncherActivity launcher;
    private DragController dragController;
    private boolean blockTouch;
    private boolean touchConsumed;
    private DragView animatedView;
    private ValueAnimator dropAnimator;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(LauncherActivity launcher, DragController controller) {
        this.launcher = launcher;
        dragController = controller;
    }

    public void setBlockTouch(boolean block) {
        blockTouch = block;
    }

    /** Whether the last gesture went to a drag (the dock then ignores it). */
    public boolean isTouchConsumed() {
        return touchConsumed;
    }

    /** Ends the gesture under way: the drag is cancelled and the children get a cancel event. */
    public void cancelTouch() {
        if (dragController != null && dragController.isDragging()) {
            dragController.cancelDrag();
        }
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (blockTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchConsumed = false;
        }
        if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
            touchConsumed = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return (dragController != null && dragController.dispatchUnhandledMove(focused, direction))
                || super.dispatchUnhandledMove(focused, direction);
    }

    /** Where the view sits in this layer (its top-left corner). */
    public void getLocationInDragLayer(View child, int[] loc) {
        loc[0] = 0;
        loc[1] = 0;
        View v = child;
        while (v != null && v != this) {
            Object parent = v.getParent();
            View p = parent instanceof View ? (View) parent : null;
            loc[0] += v.getLeft() + (int) v.getTranslationX() - (p != null ? p.getScrollX() : 0);
            loc[1] += v.getTop() + (int) v.getTranslationY() - (p != null ? p.getScrollY() : 0);
            v = p;
        }
    }

    public void getViewRectInDragLayer(View child, Rect r) {
        int[] loc = new int[2];
        getLocationInDragLayer(child, loc);
        r.set(loc[0], loc[1], loc[0] + child.getMeasuredWidth(), loc[1] + child.getMeasuredHeight());
    }

    public void getDescendantRect(View child, Rect r) {
        getViewRectInDragLayer(child, r);
    }

    public DragView getAnimatedView() {
        return animatedView;
    }

    public void clearAnimatedView() {
        if (dropAnimator != null) {
            dropAnimator.cancel();
        }
        if (animatedView != null) {
            animatedView.remove();
        }
        animatedView = null;
    }

    /**
     * Moves the drag view from one rect to another, scaling it from its size to finalScale and
     * fading it from initAlpha to finalAlpha, then runs onComplete. animationEndStyle 0 removes the
     * view at the end.
     */
    public void animateView(final DragView view, final Rect from, final Rect to, final float finalAlpha,
                            final float initScaleX, final float initScaleY, final float finalScaleX,
                            final float finalScaleY, int duration, final Interpolator motionInterpolator,
                            final Interpolator alphaInterpolator, Runnable onComplete,
                            int animationEndStyle, View anchorView) {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float t = (float) a.getAnimatedValue();
                float m = motionInterpolator != null ? motionInterpolator.getInterpolation(t) : t;
                float al = alphaInterpolator != null ? alphaInterpolator.getInterpolation(t) : t;
                view.setTranslationX(from.left + (to.left - from.left) * m);
                view.setTranslationY(from.top + (to.top - from.top) * m);
                view.setScaleX(initScaleX + (finalScaleX - initScaleX) * m);
                view.setScaleY(initScaleY + (finalScaleY - initScaleY) * m);
                view.setAlpha(1f + (finalAlpha - 1f) * al);
            }
        });
        runAnimation(view, anim, duration, null, onComplete, animationEndStyle);
    }

    /** Runs the fling animator on the drag view, then onComplete. */
    public void animateView(DragView view, DragFlingAnimator updater, int duration, TimeInterpolator interpolator,
                            Runnable onComplete, int animationEndStyle, View anchorView) {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.addUpdateListener(updater);
        runAnimation(view, anim, duration, interpolator, onComplete, animationEndStyle);
    }

    private void runAnimation(final DragView view, ValueAnimator anim, int duration, TimeInterpolator interpolator,
                              final Runnable onComplete, final int animationEndStyle) {
        if (dropAnimator != null) {
            dropAnimator.cancel();
        }
        animatedView = view;
        dropAnimator = anim;
        anim.setDuration(duration);
        if (interpolator != null) {
            anim.setInterpolator(interpolator);
        }
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndStyle == 0) {
                    view.remove();
                    animatedView = null;
                }
                dropAnimator = null;
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
        anim.start();
    }

    public void release() {
        clearAnimatedView();
        launcher = null;
        dragController = null;
    }
}
