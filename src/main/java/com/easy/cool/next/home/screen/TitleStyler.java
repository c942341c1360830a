/*
 * Styles a TextView as a toolbar title: text appearance, white 20sp text, a semibold custom font,
 * and Toolbar layout params with a start margin that follows layout direction.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TitleStyler {
    public static void style(TextView title) {
        style(title, false);
    }

    public static void style(TextView title, boolean wideGap) {
        applyTitleAppearance(title);
        final Toolbar.LayoutParams params =
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.START);
        final boolean isRtl = DisplayUtils.isRtl();
        // The gap is 20dp when wide, 16dp otherwise, and goes on the left in LTR or on the right
        // in RTL, so it always sits on the start side.
        final int gap = wideGap ? DisplayUtils.dpToPx(20) : DisplayUtils.dpToPx(16);
        params.setMargins(isRtl ? 0 : gap, 0, isRtl ? gap : 0, 0);
        title.setLayoutParams(params);
    }

    public static void applyTitleAppearance(TextView title) {
        // The one-argument setTextAppearance exists only from API 23; older versions need a
        // Context.
        if (Build.VERSION.SDK_INT >= 23) {
            title.setTextAppearance(R.style.m2);
        } else {
            title.setTextAppearance(HomeApplication.getAppContext(), R.style.m2);
        }
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
    }
}
