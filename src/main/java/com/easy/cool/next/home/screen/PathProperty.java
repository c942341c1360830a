/*
 * Float animation property that moves a target along a Path. Each set maps a 0 to 1 progress to a
 * point on the path and hands that point to the wrapped PointF property, and get returns the last
 * progress that was set.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathProperty<T> extends Property<T, Float> {
    private final PathMeasure pathMeasure;
    private final float pathLength;

    private final Property<T, PointF> pointProperty;
    private final float[] pointBuffer = new float[2];
    private final PointF point = new PointF();

    /**
     * Held in this instance rather than read from the target, so every object animated through one
     * instance shares it.
     */
    private float progress;

    PathProperty(Property<T, PointF> pointProperty, Path path) {
        super(Float.class, pointProperty.getName());
        this.pointProperty = pointProperty;
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return getValue(object);
    }

    public Float getValue(T object) {
        return progress;
    }

    @Override
    public void set(T object, Float value) {
        setValue(object, value);
    }

    /**
     * Progress is a fraction of pathLength: on a 200-unit path, 0.5 places the target at distance
     * 100. The same PointF is refilled and passed on every call.
     */
    public void setValue(T object, Float progress) {
        this.progress = progress;

        pathMeasure.getPosTan(progress * pathLength, pointBuffer, null);
        point.x = pointBuffer[0];
        point.y = pointBuffer[1];

        pointProperty.set(object, point);
    }
}
