/*
 * A Path whose four-coordinate arcTo also works below API 21, where it is routed through the RectF
 * overload using one reused rectangle.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

public class ArcCompatPath extends Path {
    /**
     * Created only below API 21. Its presence is what selects the fallback in arcTo.
     */
    private RectF bounds;

    public ArcCompatPath() {
        if (Build.VERSION.SDK_INT < 21) {
            bounds = new RectF();
        }
    }

    @Override
    public void arcTo(float startX, float startY, float endX, float endY, float sweepAngle, float sweepSize, boolean setPoint) {
        if (bounds != null) {
            bounds.set(startX, startY, endX, endY);
            arcTo(bounds, sweepAngle, sweepSize, setPoint);
            return;
        }
        super.arcTo(startX, startY, endX, endY, sweepAngle, sweepSize, setPoint);
    }
}
