/*
 * Hosts a CircleBombDrawable, draws it in onDraw and exposes its AnimatorSet so callers can start
 * it. Only the attribute-set constructor builds the drawable. With the one-argument constructor it
 * stays null, so onDraw draws nothing and getCircleAnimations returns null. The color setters pass
 * a color straight to the drawable when it exists and otherwise keep it in a pending field.
 */
package com.easy.cool.next.home.screen.moment.chimes;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.CircleBombDrawable;
import com.easy.cool.next.home.screen.DisplayUtils;

public class CircleView extends View {

    private CircleBombDrawable circleBombDrawable;

    // Colors set before the drawable exists; applied once it is created.
    Integer pendingCircleColor;
    Integer pendingBombColor;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Sizes are given in dp and converted to pixels here, so the drawable keeps the same
        // proportions across screen densities.
        circleBombDrawable = new CircleBombDrawable(this, DisplayUtils.dpToPx(70.0F),
                DisplayUtils.dpToPx(70.0F), DisplayUtils.dpToPx(14.0F), DisplayUtils.dpToPx(38.0F));

        if (pendingCircleColor != null) {
            circleBombDrawable.setCircleColor(pendingCircleColor);
            pendingCircleColor = null;
        }

        if (pendingBombColor != null) {
            circleBombDrawable.setBombColor(pendingBombColor);
            pendingBombColor = null;
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (circleBombDrawable != null) {
            circleBombDrawable.draw(canvas);
        }
    }

    public AnimatorSet getCircleAnimations() {
        // Returns null when no drawable was built, so callers must check before starting the set.
        return circleBombDrawable == null ? null : circleBombDrawable.getAnimations();
    }

    void setCirclePaintColor(int color) {
        if (circleBombDrawable != null) {
            circleBombDrawable.setCircleColor(color);
        } else {
            // A later call overwrites an earlier pending value, so only the last color is kept.
            pendingCircleColor = color;
        }
    }

    void setBombPaintColor(int color) {
        if (circleBombDrawable != null) {
            circleBombDrawable.setBombColor(color);
        } else {
            pendingBombColor = color;
        }
    }
}
