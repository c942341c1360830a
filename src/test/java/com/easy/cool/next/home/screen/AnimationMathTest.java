package com.easy.cool.next.home.screen;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.transition.Fade;
import android.support.transition.TransitionValues;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationMathTest {

    @Test
    public void rectEvaluatorTruncatesEachEdgeAndFillsTheReusableRect() {
        Rect start = new Rect(0, 10, 100, 110);
        Rect end = new Rect(10, 0, 50, 210);
        assertEquals(new Rect(2, 8, 88, 135), new RectEvaluator().evaluate(0.25f, start, end));
        Rect reused = new Rect();
        assertSame(reused, new RectEvaluator(reused).evaluate(1f, start, end));
        assertEquals(end, reused);
    }

    @Test
    public void pathAnimatorsPlaceTheTargetByDistanceAlongThePath() {
        final PointF position = new PointF();
        Property<PointF, PointF> property = new Property<PointF, PointF>(PointF.class, "position") {
            @Override
            public PointF get(PointF target) {
                return target;
            }

            @Override
            public void set(PointF target, PointF value) {
                target.set(value);
            }
        };
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(200, 0);
        path.lineTo(200, 100);

        ObjectAnimator animator = PathAnimators.ofPath(position, property, path);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300);
        animator.setCurrentPlayTime(100);
        assertEquals(100f, position.x, 1f);
        assertEquals(0f, position.y, 1f);

        new PathProperty<>(property, path).set(position, 0.8f);
        assertEquals(200f, position.x, 1f);
        assertEquals(40f, position.y, 1f);
    }

    @Test
    public void centerDistancePropagationDelaysByDistanceAndReversesForDisappearingViews() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.layout(0, 0, 600, 800);
        // Detached views are at (0, 0) on screen, so the translation places this one.
        View view = new View(root.getContext());
        view.layout(0, 0, 100, 100);
        view.setTranslationX(250);
        view.setTranslationY(650);
        CenterDistancePropagation propagation = new CenterDistancePropagation();
        TransitionValues values = new TransitionValues();
        values.view = view;
        propagation.captureValues(values);
        Fade transition = new Fade();
        transition.setDuration(300);

        // The view's center is 300 px from the root's center; the root's diagonal is 1000 px.
        assertEquals(30, propagation.getStartDelay(root, transition, null, values));
        assertEquals(-30, propagation.getStartDelay(root, transition, values, null));
    }
}
