/*
 * Abstract RelativeLayout whose subclasses map one progress value onto their children; callers
 * drive it only through setProgress, and each subclass decides the visual effect.
 */
package com.easy.cool.next.home.screen.desktop.effect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class TransitionBgView extends RelativeLayout {

    public TransitionBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransitionBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param progress value range is [-1, 1]
     */
    public abstract void setProgress(float progress);
}
