// Stand-in for the custom-view library's ClickEffectTypefacedTextView: a text button whose
// background colour changes while it is pressed.
package com.superapps.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ClickEffectTypefacedTextView extends AppCompatTextView {
    public ClickEffectTypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param normalColorRes colour resource of the background at rest
     * @param pressedColorRes colour resource of the background while pressed
     */
    public void setEffectColors(int normalColorRes, int pressedColorRes) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(getContext(), pressedColorRes)));
        background.addState(new int[0], new ColorDrawable(ContextCompat.getColor(getContext(), normalColorRes)));
        setBackground(background);
    }
}
