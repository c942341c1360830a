/*
 * A text button that dims while pressed. On Android 6.0 (API 23) and later it tints only its
 * compound drawables; on older versions it fades the whole view.
 */
package com.easy.cool.next.home.screen.desktoptips.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;

import com.tormerio.chargingreport.views.TypefacedTextView;

public class FunFactButton extends TypefacedTextView {
    public FunFactButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // MULTIPLY under a white tint keeps each drawable's own colours and scales only its
            // alpha.
            setCompoundDrawableTintMode(PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (pressed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Alpha 0x99 is 153 of 255, so pressed drawables draw at about 60% opacity,
                // matching the 0.6 fallback below.
                setCompoundDrawableTintList(ColorStateList.valueOf(0x99FFFFFF));
            } else {
                setAlpha(0.6F);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setCompoundDrawableTintList(null);
            } else {
                setAlpha(1.0F);
            }
        }
    }
}
