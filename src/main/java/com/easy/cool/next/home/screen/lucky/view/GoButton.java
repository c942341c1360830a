package com.easy.cool.next.home.screen.lucky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The claw game's Go button; it looks faded while no chance is left (it still takes clicks, so
 * the screen can tell when the next chance comes).
 */
public class GoButton extends FrameLayout {

    public GoButton(Context context) {
        this(context, null);
    }

    public GoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasChanceLeft(boolean hasChanceLeft) {
        setAlpha(hasChanceLeft ? 1f : 0.5f);
    }
}
