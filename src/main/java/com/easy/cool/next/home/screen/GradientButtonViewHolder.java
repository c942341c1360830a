/*
 * Holds a row with one TextView that applyStyle turns into a centered button with a rounded,
 * left-to-right linear gradient background. The type number picks the gradient's color pair. The
 * background also gets a press effect, chosen by platform version.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class GradientButtonViewHolder extends RecyclerView.ViewHolder {

    public TextView buttonView;

    public GradientButtonViewHolder(View itemView) {
        super(itemView);
        buttonView = itemView.findViewById(R.id.arb);
    }

    /**
     * Builds a new background on every call, so calling it again with another type replaces the
     * previous style. Types 2 and 7 share one color pair, as do 3 and 6. Any type above 7 falls to
     * the default pair of two equal colors, which gives a flat fill.
     */
    public void applyStyle(Context context, int type) {
        int[] colors = null;
        // negative types leave the gradient without colors
        if (type >= 0) {
            switch (type) {
                case 0:
                    colors = new int[]{0xE6D676F9, 0xE69643EB};
                    break;
                case 1:
                    colors = new int[]{0xE6FFA39E, 0xE6FF6A65};
                    break;
                case 2:
                case 7:
                    colors = new int[]{0xE69EB1CB, 0xE665799B};
                    break;
                case 3:
                case 6:
                    colors = new int[]{0xE688DDEF, 0xE650B8DA};
                    break;
                case 4:
                    colors = new int[]{0xE666D5CB, 0xE636AB9C};
                    break;
                case 5:
                    colors = new int[]{0xE6FFDA00, 0xE6FFB300};
                    break;
                default:
                    colors = new int[]{0xFFFFFFFF, 0xFFFFFFFF};
                    break;
            }
        }

        buttonView.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setColors(colors);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The 5dp radius is converted to pixels for the current display.
        gd.setCornerRadius(DisplayUtils.dpToPx(5.0F));
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        // From Lollipop on, a RippleDrawable draws a gray ripple over the gradient, with a null
        // mask. Earlier versions wrap the same gradient in PressedColorDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.GRAY), gd, null);
            buttonView.setBackground(rippleDrawable);
        } else {
            buttonView.setBackground(new PressedColorDrawable(gd));
        }
    }
}
