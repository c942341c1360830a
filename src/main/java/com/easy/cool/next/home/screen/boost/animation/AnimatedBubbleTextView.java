package com.easy.cool.next.home.screen.boost.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.AnimatedCircle;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;

/**
 * The boost icon: a feature icon with a ring (an {@link AnimatedCircle}) drawn over the icon,
 * which sweeps round while a boost runs.
 */
public class AnimatedBubbleTextView extends BubbleTextView {

    private final AnimatedCircle animatedIcon = new AnimatedCircle();

    public AnimatedBubbleTextView(Context context) {
        this(context, null);
    }

    public AnimatedBubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animatedIcon.setCallback(this);
    }

    /** The ring drawn over the icon. */
    public Drawable getAnimatedIcon() {
        return animatedIcon;
    }

    /** True while the ring's sweep runs. */
    public boolean isAnimating() {
        return animatedIcon.isRunning();
    }

    /** Draws the ring again from its current state (its sweep was started on the ring). */
    public void startIconAnimation() {
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == animatedIcon || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getIconSize();
        int left = getScrollX() + (getWidth() - size) / 2;
        int top = getScrollY() + getPaddingTop();
        animatedIcon.setBounds(left, top, left + size, top + size);
        animatedIcon.draw(canvas);
    }
}
