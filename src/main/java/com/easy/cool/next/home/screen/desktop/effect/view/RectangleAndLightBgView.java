/*
 * Stacks a full-size RectangleView and a LightView in one RelativeLayout and drives both from the
 * same progress value, so their fades stay in step.
 */
package com.easy.cool.next.home.screen.desktop.effect.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.R;

public class RectangleAndLightBgView extends TransitionBgView {

    private RectangleView rectangleView;
    private LightView lightView;

    public RectangleAndLightBgView(Context context) {
        this(context, null);
    }

    public RectangleAndLightBgView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RectangleAndLightBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rectangleView = new RectangleView(context);
        rectangleView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

        lightView = new LightView(context);
        Resources res = context.getResources();
        int topMargin = res.getDimensionPixelOffset(R.dimen.qx);
        int horizontalMargin = res.getDimensionPixelOffset(R.dimen.qw);
        // The light view spans the width minus equal side margins and sits below a top margin,
        // both taken from dimension resources.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.rightMargin = horizontalMargin;
        lp.leftMargin = horizontalMargin;
        lp.topMargin = topMargin;
        lightView.setLayoutParams(lp);

        // Because the light view is added after the rectangle, it is drawn on top of it.
        addView(rectangleView);
        addView(lightView);
    }

    @Override
    public void setProgress(float progress) {
        // Both children get the unchanged value, which is expected to lie in [-1, 1].
        rectangleView.setProgress(progress);
        lightView.setProgress(progress);
    }
}
