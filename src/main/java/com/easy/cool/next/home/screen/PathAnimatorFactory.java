/*
 * Creates an ObjectAnimator that moves a target's PointF property along a Path; PathAnimators
 * chooses the implementation by API level.
 */
package com.easy.cool.next.home.screen;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

interface PathAnimatorFactory {
    <T> ObjectAnimator createAnimator(T target, Property<T, PointF> property, Path path);
}
