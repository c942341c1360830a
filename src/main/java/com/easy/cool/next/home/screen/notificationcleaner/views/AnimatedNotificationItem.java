package com.easy.cool.next.home.screen.notificationcleaner.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.R;

/**
 * One notification bar in the cleaner animation: a rounded grey bar; subclasses say how it
 * animates when the notifications are swept up.
 */
public abstract class AnimatedNotificationItem extends FrameLayout {

    protected final int position;
    protected View contentView;

    public AnimatedNotificationItem(Context context, int position) {
        super(context);
        this.position = position;
    }

    protected void init() {
        contentView = new View(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(getResources().getDimension(R.dimen.nf));
        contentView.setBackground(background);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract Animator createAnimator(int topGap, int bottomGap);
}
