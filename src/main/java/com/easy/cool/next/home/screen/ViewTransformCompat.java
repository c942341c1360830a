/*
 * Chooses a view transform factory once, when the class loads: the API 21 implementation on
 * Lollipop and later, the legacy one below it. transform and reset forward to that factory, so
 * callers need no version checks.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class ViewTransformCompat {
    private static ViewTransform.Factory impl;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            impl = new ViewTransformApi21.Factory();
        } else {
            impl = new ViewTransformLegacy.Factory();
        }
    }

    public static ViewTransform transform(View animator, ViewGroup container, Matrix draggedMatrix){
        return impl.transform(animator, container, draggedMatrix);
    }

    public static void reset(View dragView) {
        impl.reset(dragView);
    }
}
