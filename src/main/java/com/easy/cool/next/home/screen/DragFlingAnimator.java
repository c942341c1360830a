/*
 * Flies a dragged view along a constant-acceleration path after a fling and fades it out. The
 * constructor converts the fling velocity to per-millisecond units and measures the view's start
 * rectangle in the drag layer. It then calls calculateDuration, which needs those fields already
 * set and in turn sets both accelerations and the flight time. The animator driving
 * onAnimationUpdate is meant to run for getTotalDuration, the flight plus 300 ms. The flight fills
 * the first fractionOfDuration of that span, and the view then holds its end position.
 */
package com.easy.cool.next.home.screen;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import com.easy.cool.next.home.screen.desktop.DragLayer;

/**
 * Animates the drag view after a fling
 */
public class DragFlingAnimator implements ValueAnimator.AnimatorUpdateListener {
    protected final int duration;
    protected final float fractionOfDuration;

    // The velocity, expressed in total-drag-distance-per-millisecond
    protected final float velocityX;
    protected final float velocityY;

    protected final Rect startRect;
    protected final DropTarget.DragObject dragObject;

    protected final DragLayer dragLayer;
    protected final Rect targetRect;

    protected float accelerationX;
    protected float accelerationY;
    protected final TimeInterpolator interpolator = new DecelerateInterpolator(0.75f);

    public DragFlingAnimator(DropTarget.DragObject dragObject, PointF velocity, Rect target,
                             DragLayer dragLayer) {
        this.dragObject = dragObject;
        // Dividing by 1000 turns a per-second velocity into the per-millisecond units used with
        // the millisecond times below, so 1500 becomes 1.5.
        velocityX = velocity.x / 1000f;
        velocityY = velocity.y / 1000f;
        this.targetRect = target;
        this.dragLayer = dragLayer;

        startRect = new Rect();
        dragLayer.getDescendantRect(dragObject.dragView, startRect);

        //before, we've got dragview which has full size, we need scaled-down view's size
        float scale = dragObject.dragView.getScaleX();
        // Each side moves inward by half of (scale - 1) times the measured size, and the x scale
        // is used for both axes; with scale 1.2 and width 100 the shift is 10 and the rectangle
        // loses 20 pixels of width, while a scale below 1 widens it.
        float horizontalShift = ((scale - 1f) * dragObject.dragView.getMeasuredWidth()) / 2f;
        float verticalShift = ((scale - 1f) * dragObject.dragView.getMeasuredHeight()) / 2f;
        startRect.left += horizontalShift;
        startRect.right -= horizontalShift;
        startRect.top += verticalShift;
        startRect.bottom -= verticalShift;

        duration = calculateDuration();
        // Share of getTotalDuration spent in flight; a 500 ms flight gives 500 / 800 = 0.625.
        fractionOfDuration = ((float) duration) / (duration + 300);
    }

    protected int calculateDuration() {
        // Measured in pixels per millisecond
        float b = velocityY;
        float c = -(float) startRect.bottom;

        // Solves vy*t + a*t*t/2 = -bottom for t, the time at which the view has risen by its
        // bottom coordinate under a downward acceleration of 0.5; the discriminant works out to
        // vy*vy - bottom.
        float discriminant = b * b + 2f * c * 0.5f;
        if (discriminant >= 0) {
            accelerationY = 0.5f;
        } else {
            // No real solution: pick the acceleration that just reaches the top
            accelerationY = b * b / (-c * 2f);
            discriminant = 0f;
        }
        // Smaller root of the quadratic. With vy = -50 and bottom = 900 the discriminant is 1600,
        // so t = (50 - 40) / 0.5 = 20 ms; with vy = -2 and bottom = 1000 the else branch sets a =
        // 0.002 and t = 2 / 0.002 = 1000 ms, the moment vertical speed reaches zero.
        double endTime = (-b - Math.sqrt(discriminant)) / accelerationY;
        // Here we use endTime to find the x acceleration needed to reach the center of the target.

        float dx = (float) ((((targetRect.exactCenterX() - startRect.exactCenterX()) - endTime * (velocityX)) * 2.0) /
                (endTime * endTime));

        // Chosen so vx*t + ax*t*t/2 equals the horizontal gap between the two centers at t =
        // endTime; a 100 pixel gap with vx = 0 and t = 20 gives ax = 200 / 400 = 0.5.
        accelerationX = dx;

        return (int) Math.round(endTime);
    }

    public final int getTotalDuration() {
        return duration + 300;
    }

    /**
     * Maps the animator's fraction onto flight time, clamping to 1 once past fractionOfDuration so
     * the view rests at the end point for the final 300 ms; with fractionOfDuration 0.625, a
     * fraction of 0.3125 becomes 0.5, half the flight. Position is the start corner plus the same
     * per-axis formula used to plan the path, set as an absolute translation of the drag layer's
     * animated view, and alpha drops from 1 to 0 along the decelerating curve.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float elapsedTimeFrac = animation.getAnimatedFraction();
        float interpolatedTimeFrac;
        if (elapsedTimeFrac > fractionOfDuration) {
            interpolatedTimeFrac = 1f;
        } else {
            interpolatedTimeFrac = elapsedTimeFrac / fractionOfDuration;
        }

        DragView v = dragLayer.getAnimatedView();
        float mtime = duration * interpolatedTimeFrac;
        float dx = startRect.left + velocityX * mtime + accelerationX * mtime * mtime / 2;
        float dy = startRect.top + velocityY * mtime + accelerationY * mtime * mtime / 2;

        v.setTranslationX(dx);
        v.setTranslationY(dy);

        v.setAlpha(1f - interpolator.getInterpolation(interpolatedTimeFrac));
    }
}
