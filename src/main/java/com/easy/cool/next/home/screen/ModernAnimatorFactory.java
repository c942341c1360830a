/*
 * Uses the platform's path-based ObjectAnimator.ofObject; the null converter means the property
 * receives the path's PointF values directly.
 */
package com.easy.cool.next.home.screen;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

class ModernAnimatorFactory implements PathAnimatorFactory{

    @Override
    public <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }
}
