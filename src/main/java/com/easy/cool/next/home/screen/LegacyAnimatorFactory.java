/*
 * Builds a path animator by animating a float from 0 to 1 through a PathProperty that wraps the
 * given property and path.
 */
package com.easy.cool.next.home.screen;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

class LegacyAnimatorFactory implements PathAnimatorFactory{

    @Override
    public <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofFloat(target, new PathProperty(property, path), 0f, 1f);
    }
}
