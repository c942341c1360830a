/*
 * Wraps a single drawable so that it is tinted while pressed. The drawable is registered for every
 * state, and onStateChange applies a LightingColorFilter whenever state_pressed is among the new
 * states, clearing the filter otherwise. With a custom colour, each pixel's RGB is replaced by
 * that colour. By default, RGB is multiplied by 0xcc/0xff, about 80%, so white becomes 0xcccccc.
 * Alpha is untouched in both cases.
 */
package com.easy.cool.next.home.screen;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public class PressedColorDrawable extends StateListDrawable {

    private int pressedColor = 0xffcccccc;
    private boolean useCustomColor = false;

    public PressedColorDrawable(Drawable drawable, int pressedColor) {
        useCustomColor = true;
        this.pressedColor = pressedColor;
        StateListDrawable states = this;
        // A wildcard state list holds the one drawable whatever the state.
        states.addState(StateSet.WILD_CARD, drawable);
    }

    public PressedColorDrawable(Drawable drawable) {
        StateListDrawable states = this;
        states.addState(StateSet.WILD_CARD, drawable);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean changed = false;
        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                changed = true;
                break;
            }
        }
        if (changed) {
            if (useCustomColor) {
                // A multiply of 0 and an add of pressedColor replace every pixel's RGB with
                // pressedColor's RGB.
                this.setColorFilter(new LightingColorFilter(0x00000000, pressedColor));
            } else {
                this.setColorFilter(new LightingColorFilter(0xffcccccc, 0x00000000));
            }
        } else {
            this.clearColorFilter();
        }
        // The filter changes by themselves do not count; the return value is whatever
        // StateListDrawable reports.
        return super.onStateChange(states);
    }
}
