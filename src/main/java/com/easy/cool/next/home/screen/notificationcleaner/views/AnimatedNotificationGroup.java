package com.easy.cool.next.home.screen.notificationcleaner.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.FadingNotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of notification bars: they darken (startAnimation), then fade back and move up into
 * the header (startAnimation(header)); reveal shows them again.
 */
public class AnimatedNotificationGroup extends FrameLayout {

    public interface AnimationFinishListener {
        void onFinish();

        void onCancel();
    }

    private static final int ITEM_COUNT = 4;

    private final List<FadingNotificationItem> items = new ArrayList<>();
    private AnimationFinishListener listener;

    public AnimatedNotificationGroup(Context context) {
        this(context, null);
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < ITEM_COUNT; i++) {
            FadingNotificationItem item = new FadingNotificationItem(context, i);
            items.add(item);
            addView(item);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int itemHeight = (bottom - top) / (ITEM_COUNT * 2);
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            int itemTop = i * itemHeight * 2;
            item.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, itemTop, right - left, itemTop + itemHeight);
        }
    }

    public void setOnAnimationFinishListener(AnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (FadingNotificationItem item : items) {
            animators.add(item.createAnimator(0, 0));
        }
        play(animators, listener);
    }

    public void startAnimation(final AnimatedNotificationHeader header) {
        List<Animator> animators = new ArrayList<>();
        for (FadingNotificationItem item : items) {
            animators.add(item.createFadeAndMoveAnimator(header.getY() - getY()));
        }
        play(animators, new AnimationFinishListener() {
            @Override
            public void onFinish() {
                setVisibility(View.INVISIBLE);
                header.startAnimation();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public void reveal() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setTranslationY(0);
            items.get(i).requestLayout();
        }
        setVisibility(View.VISIBLE);
    }

    private void play(List<Animator> animators, final AnimationFinishListener finishListener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (finishListener != null) {
                    finishListener.onCancel();
                }
            }
        });
        set.start();
    }
}
