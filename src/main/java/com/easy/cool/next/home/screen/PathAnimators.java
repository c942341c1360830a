package com.easy.cool.next.home.screen;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

/**
 * A compatibility utility class which provides utility methods for
 * creating objects by {@link ObjectAnimator}.
 * If the API version is lower than 21, it animates a float fraction through {@link PathProperty}.
 */
public class PathAnimators {

    /**
     * The factory is chosen once, when the class is first loaded, by SDK level.
     */
    private static PathAnimatorFactory factory;

    static{
        // check API version
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            factory = new ModernAnimatorFactory();
        } else {
            factory = new LegacyAnimatorFactory();
        }
    }

    /**
     * Constructs and returns an ObjectAnimator that animates the given property along the given path.
     */
    public static <T> ObjectAnimator ofPath(T target, Property<T, PointF> property, Path path) {
        // On API 21+ the PointF is animated along the path directly; below that, a 0..1 float is
        // animated through PathProperty.
        return factory.createAnimator(target, property, path);
    }

}
