// Stand-in for the call library's answer/decline button row: a green and a red round button
// that, with auto-run on, pulse while the view is shown.
package com.bravoria.call.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.ThemeCatalog;

public class InCallActionView extends LinearLayout {
    private final View acceptButton;
    private final View rejectButton;
    private boolean autoRun = true;
    private ObjectAnimator pulse;

    public InCallActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        rejectButton = addButton(0xFFE53935, size);
        acceptButton = addButton(0xFF43A047, size);
    }

    private View addButton(int color, int size) {
        View button = new View(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        button.setBackground(circle);
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = lp.rightMargin = size / 2;
        addView(button, lp);
        return button;
    }

    public void setTheme(ThemeCatalog theme) {
        setContentDescription(theme.getTitle());
    }

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
        if (!autoRun) {
            stopPulse();
        } else if (isAttachedToWindow()) {
            startPulse();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRun) {
            startPulse();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPulse();
        super.onDetachedFromWindow();
    }

    private void startPulse() {
        if (pulse == null) {
            pulse = ObjectAnimator.ofPropertyValuesHolder(acceptButton,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f));
            pulse.setDuration(600);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
        }
        pulse.start();
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            acceptButton.setScaleX(1f);
            acceptButton.setScaleY(1f);
        }
    }
}
