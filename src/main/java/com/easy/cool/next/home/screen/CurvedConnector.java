/*
 * Builds a closed outline joining two circular anchors: a band whose ends span each anchor's
 * diameter and whose two sides bend toward the point midway between the centers. buildPath reads
 * each anchor's current center and radius every time it is called, so moving an anchor and calling
 * it again reshapes the same Path. Anchor is a mutable holder of center, radius and shape type,
 * and the connector reads only center and radius.
 */
package com.easy.cool.next.home.screen;

import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.graphics.Path;

public class CurvedConnector {
    private Anchor start;
    private Anchor end;
    private int gap;

    public CurvedConnector(Anchor start, Anchor end, int gap) {
        this.start = start;
        this.end = end;
        this.gap = gap;
    }

    public Anchor getStart() {
        return start;
    }

    public Anchor getEnd() {
        return end;
    }

    public void buildPath(Path path) {
        // θ = atan(dy/dx) is the angle of the line between the centers, and (r·sinθ, r·cosθ) is a
        // vector of length r at right angles to that line, so adding or subtracting it gives the
        // two edge points of a diameter across each anchor.
        float startOffsetX = (float) (start.getRadius() * sin(atan((end.getCenterY() - start.getCenterY()) / (end.getCenterX() - start.getCenterX()))));
        float startOffsetY = (float) (start.getRadius() * cos(atan((end.getCenterY() - start.getCenterY()) / (end.getCenterX() - start.getCenterX()))));
        float endOffsetX = (float) (end.getRadius() * sin(atan((end.getCenterY() - start.getCenterY()) / (end.getCenterX() - start.getCenterX()))));
        float endOffsetY = (float) (end.getRadius() * cos(atan((end.getCenterY() - start.getCenterY()) / (end.getCenterX() - start.getCenterX()))));

        // Example: start (0,0) with radius 10 and end (100,0) with radius 20 give θ 0, so p1 is
        // (0,10), p2 (0,-10), p3 (100,20), p4 (100,-20) and the control point p5 is (50,0).
        float p1X = start.getCenterX() - startOffsetX;
        float p1Y = start.getCenterY() + startOffsetY;

        float p2X = start.getCenterX() + startOffsetX;
        float p2Y = start.getCenterY() - startOffsetY;
        float p3X = end.getCenterX() - endOffsetX;
        float p3Y = end.getCenterY() + endOffsetY;
        float p4X = end.getCenterX() + endOffsetX;
        float p4Y = end.getCenterY() - endOffsetY;

        float p5X = (end.getCenterX() + start.getCenterX()) / 2;
        float p5Y = (end.getCenterY() + start.getCenterY()) / 2;

        // reset clears the previous outline first; both curved sides use p5 as their control
        // point, so they bend toward the midpoint, and the last lineTo closes the shape back at
        // p1.
        path.reset();
        path.moveTo(p1X, p1Y);
        path.quadTo(p5X, p5Y, p3X, p3Y);
        path.lineTo(p4X, p4Y);
        path.quadTo(p5X, p5Y, p2X, p2Y);
        path.lineTo(p1X, p1Y);
    }

    public static class Anchor {
        private float centerX;
        private float centerY;
        private float radius;
        private CurvedConnector.ShapeType shape;

        /**
         * Center and radius stay at 0 until they are set.
         */
        Anchor(ShapeType shape) {
            this.shape = shape;
        }

        public Anchor(ShapeType shape, float centerX, float centerY, float radius) {
            this(shape);
            this.centerX = centerX;
            this.centerY = centerY;
            this.radius = radius;
        }

        public float getCenterX() {
            return centerX;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }

    public static enum ShapeType {
        CIRCLE, RECT, PLUS_SIGN
    }
}
