/*
 * Spins a view by stepping its rotation every 16 ms on the main thread. After a fling the speed
 * decays back to a base of 11. setView must come before start, and stop only works after start.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class SpinAnimator {
    private View view;
    private Handler handler;
    private float decayStep = 50f;
    private float speed = 11f;
    private boolean clockwise = true;

    public void setView(View view) {
        this.view = view;
    }

    public void start() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                float rotation = view.getRotation();
                float angle = 0;
                if (clockwise) {
                    // Speed is in turns per minute: speed/60 turns per second, times 360 degrees,
                    // spread over 60 ticks. At 11 this is 1.1 degrees per tick.
                    angle = rotation + speed / 60 * 360 / 60;
                } else {
                    angle = rotation - speed / 60 * 360 / 60;
                }
                view.setRotation(angle);
                // Above the base, speed drops by 50/60 (about 0.83) per tick and is clamped at 11.
                if (speed > 11) {
                    speed -= decayStep / 60;
                    speed = Math.max(speed, 11f);
                } else {
                    speed = speed;
                }

                handler.sendEmptyMessageDelayed(1, 16);
            }
        };
        handler.sendEmptyMessageDelayed(1, 16);
    }

    /**
     * Negative velocity means clockwise. While above the base, a same-direction fling adds |v|/100
     * and an opposite one subtracts |v|/500. At the base, the direction is replaced and speed
     * becomes |v|/5; for example, -200 gives clockwise at 40.
     */
    public void applyVelocity(float velocity) {
        boolean cw = false;
        if (velocity < 0) {
            cw = true;
        } else {
            cw = false;
        }
        if (speed > 11) {
            if (clockwise == cw) {
                speed += Math.abs(velocity / 100);
            } else {
                speed -= Math.abs(velocity / 500);
            }
        } else {
            clockwise = cw;
            speed = Math.abs(velocity / 5);
        }
        speed = Math.max(speed, 0);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
