/*
 * A two-state start/stop toggle: a click starts it, and a touch-down on a started button stops it
 * at once. Both paths go through setStarted, which acts only on a real change, fires the listener
 * when asked, and redraws. dispatchSetPressed feeds the pressed flag into updateAppearance, which
 * picks the label and one of four backgrounds from the started and pressed pair.
 */
package com.easy.cool.next.home.screen.desktoptips.content.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.R;
import com.tormerio.chargingreport.views.TypefacedTextView;

public class StartStopButton extends TypefacedTextView {
    public interface StartStopListener {
        void onStart();
        void onStop();
    }

    private boolean started;
    private StartStopListener listener;
    /**
     * When false, both the click path and the touch path are ignored, freezing the current state.
     */
    private boolean allowUserAction = true;
    private boolean pressed;

    public StartStopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStartStopListener(StartStopListener listener) {
        this.listener = listener;
    }

    public void setAllowUserAction(boolean allowUserAction) {
        this.allowUserAction = allowUserAction;
    }

    public void reset() {
        setAllowUserAction(true);
        // Passing notify as false returns to the start state silently, so the listener gets no
        // onStop.
        setStarted(false, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(v -> {
            if (allowUserAction && !started) {
                setStarted(true, true);
            }
        });
        setOnTouchListener((v, event) -> {
            boolean intercept = false;
            // While started, consuming ACTION_DOWN stops the button immediately and keeps the
            // gesture from reaching click handling. When not started, the listener returns false
            // so the normal click path runs and starts it.
            if (allowUserAction && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (started) {
                    setStarted(false, true);
                    intercept = true;
                }
            }
            return intercept;
        });
        updateAppearance();
    }

    private void setStarted(boolean started, boolean notify) {
        // Repeated calls with the same value do nothing, so the listener never fires twice for one
        // state.
        if (this.started != started) {
            this.started = started;
            if (notify && listener != null) {
                if (started) {
                    listener.onStart();
                } else {
                    listener.onStop();
                }
            }
            updateAppearance();
        }
    }

    @Override protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (this.pressed != pressed) {
            this.pressed = pressed;
            updateAppearance();
        }
    }

    private void updateAppearance() {
        boolean start = !started;
        boolean pressed = this.pressed;
        if (start) {
            setText(R.string.a0p);
            if (pressed) {
                setBackgroundResource(R.drawable.alw);
            } else {
                setBackgroundResource(R.drawable.alv);
            }
        } else {
            setText(R.string.a0q);
            if (pressed) {
                setBackgroundResource(R.drawable.aly);
            } else {
                setBackgroundResource(R.drawable.alx);
            }
        }
    }
}
