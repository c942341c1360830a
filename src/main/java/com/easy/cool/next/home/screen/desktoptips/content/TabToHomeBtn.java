/*
 * A text button that drops to 75% opacity while pressed and returns to full opacity on release,
 * giving touch feedback without changing its background.
 */
package com.easy.cool.next.home.screen.desktoptips.content;

import android.content.Context;
import android.util.AttributeSet;

import com.tormerio.chargingreport.views.TypefacedTextView;

public class TabToHomeBtn extends TypefacedTextView {


    public TabToHomeBtn(Context context) {
        this(context, null);
    }

    public TabToHomeBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabToHomeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Calling the superclass first keeps the default pressed-state dispatch in place before
        // the alpha change.
        super.dispatchSetPressed(pressed);
        if (pressed) {
            setAlpha(0.75f);
        } else {
            setAlpha(1.0f);
        }
    }
}
