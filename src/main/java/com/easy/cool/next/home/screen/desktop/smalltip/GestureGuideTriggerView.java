package com.easy.cool.next.home.screen.desktop.smalltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TipManager;

/**
 * The gesture guide at the bottom of the desktop: a hint to swipe up that bobs up and down until
 * it is tapped. It is paused while the user leaves the desktop and resumed on return. Guide tips
 * of the default page are shown through it.
 */
public class GestureGuideTriggerView extends TextView implements View.OnClickListener {

    private ObjectAnimator bobAnimator;
    private boolean showing;

    public GestureGuideTriggerView(Context context) {
        this(context, null);
    }

    public GestureGuideTriggerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureGuideTriggerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(R.string.gesture_guide_swipe_up);
        setOnClickListener(this);
    }

    /** Shows the guide and starts its animation. */
    public void show() {
        showing = true;
        setVisibility(View.VISIBLE);
        if (bobAnimator == null) {
            float distance = getResources().getDisplayMetrics().density * 8;
            bobAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -distance);
            bobAnimator.setDuration(600);
            bobAnimator.setRepeatMode(ValueAnimator.REVERSE);
            bobAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        bobAnimator.start();
    }

    public void dismiss() {
        showing = false;
        if (bobAnimator != null) {
            bobAnimator.cancel();
            bobAnimator = null;
        }
        setTranslationY(0f);
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    /** The guide was shown and not dismissed yet, so it comes back when the desktop does. */
    public boolean shouldShow() {
        return showing;
    }

    /** The guide animates, so it can be paused and resumed. */
    public boolean isGuideEnabled() {
        return showing && bobAnimator != null;
    }

    public void pauseGuide() {
        if (bobAnimator != null) {
            bobAnimator.pause();
        }
    }

    public void resumeGuide() {
        if (bobAnimator != null) {
            bobAnimator.resume();
        }
    }

    /** Shown again while the guide is on, else gone (e.g. after the desktop's state was reset). */
    public void update() {
        setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void showTip(TipManager.TipType tipType) {
        TipManager.getInstance().showTip(getContext(), tipType);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
