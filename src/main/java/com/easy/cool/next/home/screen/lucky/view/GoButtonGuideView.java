package com.easy.cool.next.home.screen.lucky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The first-play hint over the Go button; the screen removes it on the next click or back press.
 */
public class GoButtonGuideView extends FrameLayout {

    public GoButtonGuideView(Context context) {
        this(context, null);
    }

    public GoButtonGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
