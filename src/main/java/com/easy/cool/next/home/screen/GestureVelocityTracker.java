/*
 * Records touch points with timestamps and turns them into an angular velocity around a settable
 * center. A new ACTION_DOWN clears the history. computeVelocity compares the latest point with
 * earlier ones and stores the result, which getVelocity reads back.
 */
package com.easy.cool.next.home.screen;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

public class GestureVelocityTracker {
    private PointF center;
    private float velocity;
    private final ArrayList<TimedPoint> points = new ArrayList<>();

    public GestureVelocityTracker() {
        center = new PointF(0, 0);
    }

    public void setCenter(float x, float y) {
        center.set(x, y);
    }

    public void clear() {
        points.clear();
    }

    public void addMovement(MotionEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("event must not be null");
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                clear();
                break;
        }

        // Timestamps come from the wall clock at the time of the call, not from the event's own
        // time.
        points.add(new TimedPoint(new PointF(event.getX(), event.getY()),
                System.currentTimeMillis()));
    }

    public float getVelocity() {
        return velocity;
    }

    public void computeVelocity(int duration) {
        computeVelocity(duration, Float.MAX_VALUE);
    }

    /**
     * Needs at least one recorded point. Each earlier point between duration/5 (exclusive) and
     * duration ms before the latest yields an angle change scaled to radians per duration. The
     * loop runs oldest to newest, so the last qualifying point wins; if none qualifies, the
     * previous velocity is kept. Example: duration 1000 and 0.3 rad over 300 ms gives 1.0. Only
     * the upper bound maxVelocity is applied.
     */
    public void computeVelocity(int duration, float maxVelocity) {
        TimedPoint latest = points.get(points.size() - 1);

        for (int i = 0; i < points.size(); i++) {
            TimedPoint earlier = points.get(i);
            long deltaTime = latest.time - earlier.time;

            if (deltaTime <= duration && deltaTime > duration / 5) {
                double radianDiff = (angleBetween(center, new PointF(latest.point.x, latest.point.y))
                        - angleBetween(center, new PointF(earlier.point.x, earlier.point.y)));
                // 将角度差限制在 [-PI, PI] 之间
                if (Math.PI < radianDiff) {
                    // Example: moving from 6.2 to 0.1 rad gives a raw -6.1, corrected to about
                    // 0.18.
                    radianDiff -= Math.PI * 2;
                } else if (-Math.PI > radianDiff) {
                    radianDiff += Math.PI * 2;
                }

                velocity = (float) (radianDiff / deltaTime * duration);
                velocity = Math.min(velocity, maxVelocity);
            }
        }
    }

    static class TimedPoint {
        PointF point;
        long time;

        public TimedPoint(PointF point, long time) {
            this.point = point;
            this.time = time;
        }
    }

    /**
     * Returns the angle of current around center in [0, 2π), counterclockwise as seen on screen,
     * where y grows downward. Right is 0, up is π/2, left is π and down is 3π/2. Example: an
     * offset of (1, -1) gives π/4.
     */
    public static double angleBetween(PointF center, PointF current) {
        double radian;
        float diffyUR = current.y - center.y;
        float diffxUR = current.x - center.x;
        if (diffxUR == 0) {
            if (diffyUR < 0) {
                radian = Math.PI / 2;
            } else {
                radian = 3.0 * Math.PI / 2.0f;
            }
        } else {
            double radianInit = Math.atan(Math.abs(diffyUR / diffxUR));
            if (diffyUR <= 0) {
                if (diffxUR > 0) {
                    radian = radianInit + 0;
                } else {
                    radian = Math.PI - radianInit;
                }
            } else {
                if (diffxUR < 0) {
                    radian = radianInit + Math.PI;
                } else {
                    radian = 2.0f * Math.PI - radianInit;
                }
            }
        }
        return radian;
    }
}
