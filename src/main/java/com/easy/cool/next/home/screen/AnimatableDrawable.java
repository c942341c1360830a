/*
 * Extends Animatable and nests an abstract listener whose start and end callbacks do nothing by
 * default, so subclasses override only what they need.
 */
package com.easy.cool.next.home.screen;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface AnimatableDrawable extends Animatable {

    abstract class DrawableStateListener {
        public void onDrawableStart(Drawable drawable) {

        }

        public void onDrawableEnd(Drawable drawable) {

        }
    }

}
