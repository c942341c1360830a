/*
 * Draws a battery fill as a rectangle rising from the bottom of the view, animated from 0 up to
 * the battery level. The level is read from BatteryChargingMonitor at construction or by
 * loadTargetLevel. setIsOvercharged picks a red or green paint. startAnimation captures the view's
 * size and drives fillPercent over one second, and each frame redraws through onDraw.
 */
package com.tormerio.chargingreport.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.easy.cool.next.home.screen.BatteryChargingMonitor;
import com.easy.cool.next.home.screen.R;

public class BatteryAnimationView extends View {

    /**
     * Copied from the view in startAnimation; they stay 0, so nothing is drawn, if the animation
     * starts before layout.
     */
    private int width;
    private int height;
    private Paint paint = new Paint();
    /**
     * Current fill in percent of the height, updated by the animator.
     */
    private float fillPercent;
    /**
     * Target fill percent; it is only refreshed by the constructor or an explicit loadTargetLevel
     * call.
     */
    private int targetLevel;

    public BatteryAnimationView(Context context) {
        this(context, null);
    }

    public BatteryAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTargetLevel();
    }

    public void loadTargetLevel() {
        targetLevel = BatteryChargingMonitor.getInstance().getLevel();
    }

    /**
     * The paint is Paint's default color until this is called.
     */
    public void setIsOvercharged(boolean isOvercharged) {
        if (isOvercharged) {
            paint.setColor(getResources().getColor(R.color.charging_report_battery_red));
        } else {
            paint.setColor(getResources().getColor(R.color.charging_report_battery_green));
        }
    }

    public void startAnimation() {
        width = getWidth();
        height = getHeight();
        // Decelerates from 0 to targetLevel over 1000 ms and invalidates on every frame.
        ValueAnimator animator = ValueAnimator.ofFloat(0, targetLevel);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fillPercent = (Float)animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top edge is (100 - fillPercent) percent down the view: a height of 200 px and a fill
        // of 40 give a top of 120, so the lower 80 px are filled.
        canvas.drawRect(new RectF(0, (100 - fillPercent) * height / 100, width, height), paint);
    }
}
