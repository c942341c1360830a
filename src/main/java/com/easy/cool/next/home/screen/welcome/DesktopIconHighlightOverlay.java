package com.easy.cool.next.home.screen.welcome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.RevealCallback;

/**
 * A dimmed layer over the desktop with a ring round one icon (the reveal center) and the guide
 * text of its layout. With dismiss-on-click, a tap anywhere closes it; back closes it once it
 * responds to the user again.
 */
public class DesktopIconHighlightOverlay extends FrameLayout {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerX;
    private int centerY;
    private boolean dismissOnClick;
    private boolean respondsToUserLeaveHint = true;
    private RevealCallback dismissListener;

    public DesktopIconHighlightOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xB3000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DisplayUtils.dpToPx(3));
    }

    void setRevealCenter(int x, int y) {
        centerX = x;
        centerY = y;
        invalidate();
    }

    void setOnDismissListener(RevealCallback listener) {
        dismissListener = listener;
    }

    void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    void setRespondsToUserLeaveHint(boolean responds) {
        respondsToUserLeaveHint = responds;
    }

    void show() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    /**
     * Always consumes back; it closes the overlay only while the overlay responds to the user.
     */
    boolean onBackPressed() {
        if (respondsToUserLeaveHint) {
            dismiss();
        }
        return true;
    }

    private void dismiss() {
        if (dismissListener != null) {
            RevealCallback listener = dismissListener;
            dismissListener = null;
            listener.onDismissing();
            listener.onHide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, DisplayUtils.dpToPx(40), ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnClick && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }
}
