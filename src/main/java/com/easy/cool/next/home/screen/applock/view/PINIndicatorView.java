package com.easy.cool.next.home.screen.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots for a 4-digit PIN. The fourth digit reports the PIN to the listener. State 2 marks
 * it correct and 3 wrong, until reset() clears the digits.
 */
public class PINIndicatorView extends View {

    private static final int PIN_LENGTH = 4;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_WRONG = 3;

    private static final int WRONG_COLOR = Color.rgb(0xF4, 0x43, 0x36);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder digits = new StringBuilder();
    private int state = STATE_NORMAL;
    private PINFinishedListener pinFinishedListener;

    public interface PINFinishedListener {
        void onPINFinished(String code);
    }

    public PINIndicatorView(Context context) {
        this(context, null);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPINFinishedListener(PINFinishedListener listener) {
        pinFinishedListener = listener;
    }

    /**
     * Digits past the fourth are ignored until the indicator is reset.
     */
    public void addDigit(int digit) {
        if (digits.length() >= PIN_LENGTH) {
            return;
        }
        state = STATE_NORMAL;
        digits.append(digit);
        invalidate();
        if (digits.length() == PIN_LENGTH && pinFinishedListener != null) {
            pinFinishedListener.onPINFinished(digits.toString());
        }
    }

    public void deleteDigit() {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
            invalidate();
        }
    }

    public void reset() {
        digits.setLength(0);
        state = STATE_NORMAL;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = getWidth() / (float) PIN_LENGTH;
        for (int i = 0; i < PIN_LENGTH; i++) {
            boolean filled = i < digits.length();
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4);
            paint.setColor(state == STATE_WRONG ? WRONG_COLOR : Color.WHITE);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
