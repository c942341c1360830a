package com.easy.cool.next.home.screen;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * One piece drawn by the confetti overlay; the piece a touch lands on follows the finger until it
 * is let go.
 */
public interface ConfettiItem {
    void draw(Canvas canvas);

    /** Whether the touch lands on this piece. */
    boolean hit(MotionEvent event);

    void move(MotionEvent event);

    void release(MotionEvent event);
}
