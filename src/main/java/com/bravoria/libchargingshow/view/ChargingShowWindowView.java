/*
 * Layout that the user drags to the right with a finger. On release it either slides off to the
 * right edge and runs a close callback, or springs back to its start. ACTION_DOWN records x,
 * ACTION_MOVE moves translationX with the finger but never below zero, and ACTION_UP or
 * ACTION_CANCEL first runs the action-up callback, then decides with a 100dp threshold. Animation
 * length is proportional to the distance left, with a full screen width taking 400 ms.
 */
package com.bravoria.libchargingshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.DisplayUtils;

public class ChargingShowWindowView extends RelativeLayout {
    private static final int dragThreshold = DisplayUtils.dpToPx(100);
    private static final int screenWidth = DisplayUtils.getScreenWidth(HomeApplication.getAppContext());
    /**
     * Milliseconds per pixel; for example, on a 1080 px screen this is about 0.37.
     */
    private static final float durationScale = (float)400 / screenWidth;
    private float lastX;
    private Runnable closeRunnable;
    private Runnable actionUpRunnable;

    public ChargingShowWindowView(Context context) {
        super(context);
    }

    public ChargingShowWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChargingShowWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCloseRunnable(Runnable runnable) {
        closeRunnable = runnable;
    }

    public void setActionUpRunnable(Runnable runnable){
        actionUpRunnable = runnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(actionUpRunnable != null) {
                    actionUpRunnable.run();
                }
                float translationX = getTranslationX();
                if (translationX > dragThreshold) {
                    // For example, with a 1080 px screen and a translation of 500, the duration is
                    // 0.37 × 580, about 214 ms.
                    long duration = (long) (durationScale * (screenWidth - translationX));
                    // The duration is zero once the view is at or past the screen width, so it
                    // jumps there and closes without animating.
                    if (duration <= 0) {
                        setTranslationX(screenWidth);
                        if (closeRunnable != null) {
                            closeRunnable.run();
                        }
                    } else {
                        animate().translationX(screenWidth).setDuration(duration).withEndAction(() -> {
                            if (closeRunnable != null) {
                                closeRunnable.run();
                            }
                        }).start();
                    }
                } else {
                    // For example, a release at 50 px returns to zero in about 18 ms on a 1080 px
                    // screen.
                    long duration = (long) (durationScale * Math.abs(translationX));
                    if (duration <= 0) {
                        setTranslationX(0);
                    } else {
                        animate().translationX(0).setDuration(duration).start();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Adds the finger's movement since the last event to the current translation.
                float deltaX = x - lastX + getTranslationX();
                // A drag that would go left of the start is ignored, but lastX is still updated
                // below.
                if (deltaX >= 0) {
                    setTranslationX(deltaX);
                }
                lastX = x;
                break;
        }
        // Claims every event so that the view keeps getting the rest of the gesture.
        return true;
    }
}
