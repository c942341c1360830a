/*
 * Two view animations that rotate a view about a pivot, one around the X axis and one around the Y
 * axis, using a Camera to build a 3D projection matrix for each frame. Both work the same way:
 * initialize creates the Camera, then applyTransformation interpolates the angle, applies the
 * rotation and shifts the matrix so the turn happens about the given center.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimations {

    @SuppressWarnings("unused")
    public static final class FlipXAnimation extends Animation {

        private Camera camera;
        private final float fromDegrees, toDegrees, centerX, centerY, depth;
        private final boolean reverse;

        /**
         * Only the pivot is configurable; the angle runs from 0 to 90 degrees, depth is 0 and
         * reverse is true, so the z translation below is always zero.
         */
        public FlipXAnimation(float centerX, float centerY) {
            fromDegrees = 0.0f;
            toDegrees = 90.0f;
            this.centerX = centerX;
            this.centerY = centerY;
            depth = 0.0f;
            reverse = true;
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The Camera is created here rather than in the constructor, so applyTransformation
            // depends on initialize having run first.
            camera = new Camera();
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation of the angle: at interpolatedTime 0.5 the angle is 0 + 90 * 0.5
            // = 45 degrees.
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime, _centerX = centerX, _centerY = centerY;
            Camera camera = this.camera;
            Matrix matrix = t.getMatrix();
            camera.save();
            if (reverse) {
                camera.translate(0.0f, 0.0f, depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
            }
            camera.rotateX(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // preTranslate moves the pivot to the origin before the rotation and postTranslate
            // moves it back, so with centerX 50 a point at x 50 stays fixed while the rest turns
            // around it.
            matrix.preTranslate(-_centerX, -_centerY);
            matrix.postTranslate(_centerX, _centerY);
        }
    }

    public static final class FlipYAnimation extends Animation {

        private Camera camera;
        private final float fromDegrees, toDegrees, centerX, centerY, depth;
        private final boolean reverse;

        public FlipYAnimation(float centerX, float centerY) {
            fromDegrees = 0.0f;
            toDegrees = 90.0f;
            this.centerX = centerX;
            this.centerY = centerY;
            depth = 0.0f;
            reverse = true;
        }

        @Override
        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime, _centerX = centerX, _centerY = centerY;
            Camera camera = this.camera;
            Matrix matrix = t.getMatrix();
            camera.save();
            if (reverse) {
                camera.translate(0.0f, 0.0f, depth * interpolatedTime);
            } else {
                camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
            }
            // Same steps as the X variant, but rotating around the vertical axis.
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-_centerX, -_centerY);
            matrix.postTranslate(_centerX, _centerY);
        }
    }
}
