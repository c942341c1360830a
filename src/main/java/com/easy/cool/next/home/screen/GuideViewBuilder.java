package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills a guide card (layout hx): title, subtitle, an optional description and picture, and the
 * action button R.id.ty. A null style or a 0 picture hides that part.
 */
public class GuideViewBuilder {

    public static void setup(ViewGroup card, Context context, GuideButtonStyle buttonStyle, GuideTextStyle title,
                             GuideTextStyle subtitle, GuideTextStyle description, int imageRes) {
        bindText((TextView) card.findViewById(R.id.guide_title), title);
        bindText((TextView) card.findViewById(R.id.guide_subtitle), subtitle);
        bindText((TextView) card.findViewById(R.id.guide_description), description);

        ImageView image = card.findViewById(R.id.guide_image);
        if (imageRes != 0) {
            image.setImageResource(imageRes);
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }

        TextView button = card.findViewById(R.id.ty);
        if (buttonStyle != null) {
            Resources res = context.getResources();
            if (buttonStyle.textColorRes != 0) {
                button.setTextColor(res.getColor(buttonStyle.textColorRes));
            }
            if (buttonStyle.textRes != 0) {
                button.setText(buttonStyle.textRes);
            }
            if (buttonStyle.textSizeRes != 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(buttonStyle.textSizeRes));
            }
            if (buttonStyle.heightRes != 0) {
                button.getLayoutParams().height = res.getDimensionPixelSize(buttonStyle.heightRes);
            }
            if (buttonStyle.backgroundRes != 0) {
                button.setBackgroundResource(buttonStyle.backgroundRes);
            }
            if (buttonStyle.backgroundTintRes != 0) {
                ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(res.getColor(buttonStyle.backgroundTintRes)));
            }
        }
    }

    private static void bindText(TextView view, GuideTextStyle style) {
        if (style == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(style.text);
        view.setTextColor(style.color);
        view.setLineSpacing(style.lineSpacingExtra, 1f);
        view.setVisibility(View.VISIBLE);
    }
}
