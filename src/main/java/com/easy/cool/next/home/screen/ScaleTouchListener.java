package com.easy.cool.next.home.screen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shrinks a view a little while it is pressed. Returns false so clicks still fire.
 */
public class ScaleTouchListener implements View.OnTouchListener {

    private static final float PRESSED_SCALE = 0.95f;

    private final View target;

    public ScaleTouchListener(View target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                target.animate().cancel();
                target.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.animate().cancel();
                target.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
            default:
                break;
        }
        return false;
    }
}
