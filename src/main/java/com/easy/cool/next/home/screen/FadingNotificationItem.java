/*
 * Gives a notification row a rounded background whose grey shade is animated, dimming it and later
 * restoring it while sliding the row to a new vertical position. Both public animators build their
 * fade through createFadeAnimator, which recolours the row's contentView background on every
 * frame. The dimming animator and the restore-and-move animator run between the same two shades in
 * opposite directions, so playing one and then the other returns the row to white.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.easy.cool.next.home.screen.notificationcleaner.views.AnimatedNotificationItem;

public class FadingNotificationItem extends AnimatedNotificationItem {

    public FadingNotificationItem(Context context, int position) {
        super(context, position);

        init();
    }

    @Override
    public Animator createAnimator(int topGap, int bottomGap) {
        // Dims from white (255) to light grey (200) over 500 ms; the gap arguments do not affect
        // the result.
        ValueAnimator fadeAnimator = createFadeAnimator(255, 200);

        fadeAnimator.setDuration(500);

        return fadeAnimator;
    }

    public Animator createFadeAndMoveAnimator(final float toY) {
        // The reverse fade, 200 back to 255, over 200 ms; the move starts only after it ends, so
        // the whole set takes 500 ms.
        ValueAnimator fadeAnimator = createFadeAnimator(200, 255);
        fadeAnimator.setDuration(200);

        // The start value getY() is read when the animator is built, not when it starts, so
        // building it before a layout change moves the row from a stale position.
        Animator moveAnimator =
                ObjectAnimator.ofFloat(FadingNotificationItem.this, "y", getY(), toY)
                        .setDuration(300);
        moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playSequentially(fadeAnimator, moveAnimator);
        return resultSet;
    }

    private ValueAnimator createFadeAnimator(final int fromColor, final int toColor) {
        // mutate() gives this view its own drawable state, so the colour changes do not leak into
        // other views whose backgrounds share the same resource; the cast requires the background
        // to be a GradientDrawable.
        final GradientDrawable background = (GradientDrawable) contentView.getBackground().mutate();

        background.setCornerRadius(getResources().getDimension(R.dimen.nf));

        ValueAnimator fadeAnimator = ValueAnimator.ofInt(fromColor, toColor);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Equal channels give a neutral grey, e.g. 200 becomes rgb(200, 200, 200) and 255
                // becomes white.
                background.setColor(Color.rgb(value, value, value));
            }
        });
        return fadeAnimator;
    }
}
