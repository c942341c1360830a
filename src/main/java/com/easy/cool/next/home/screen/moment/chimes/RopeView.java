/*
 * Draws one semi-transparent white line, the rope, from the top center of this view down to the
 * linked WindChimesView, following that view's horizontal translation. setChimesView must be
 * called before the first draw, because onDraw reads the chimes view without a null check.
 */
package com.easy.cool.next.home.screen.moment.chimes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.DisplayUtils;

public class RopeView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final float STROKE_WIDTH = DisplayUtils.dpToPx(1.0F);
    /**
     * The default end offset is 16/3 stroke widths; at 1 px per dp that is about 5.33, which
     * onDraw floors to 5 px.
     */
    private float offset = 4f / 3f * 4 * STROKE_WIDTH;
    private WindChimesView chimesView;
    private float scaleOffset;

    public RopeView(Context context) {
        super(context);
    }

    public RopeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1.33F * STROKE_WIDTH);
        // An alpha of 153 out of 255 gives about 60% opacity.
        paint.setAlpha(153);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The width is halved in int arithmetic, so a 7 px wide view starts the line at x = 3.
        float startX = getWidth() / 2, startY = getY();
        float stopX = getWidth() / 2 + chimesView.getTranslationX();

        float stopY = chimesView.getY() + (int) Math.floor(offset);

        canvas.drawLine(startX, startY, stopX, stopY + (int) Math.floor(scaleOffset), paint);
    }

    void setChimesView(WindChimesView chimesView) {
        this.chimesView = chimesView;
    }

    void setOffset(float offset) {
        this.offset = offset;
    }

    float getOffset() {
        return this.offset;
    }

    void setScaleOffset(float offset) {
        this.scaleOffset = offset;
    }

}
