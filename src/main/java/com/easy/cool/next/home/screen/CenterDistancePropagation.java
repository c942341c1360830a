/*
 * Staggers the start of visibility transitions by how far each view's center lies from an
 * epicenter. The delay scales with that distance as a fraction of the scene root's diagonal.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.support.transition.VisibilityPropagation;
import android.view.View;
import android.view.ViewGroup;

public class CenterDistancePropagation extends VisibilityPropagation {
    
    private float distanceFactor = 3f;

    @Override
    public long getStartDelay(ViewGroup sceneRoot,
                              Transition transition,
                              TransitionValues startValues,
                              TransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0;
        }
        // Appearing views use their end values and a positive delay. A view visible at the start,
        // or one with no end values, uses its start values and a negative delay.
        int directionMultiplier = 1;
        TransitionValues values = endValues;
        if (endValues == null
                || getViewVisibility(startValues) == View.VISIBLE) {
            values = startValues;
            directionMultiplier = -1;
        }
        int viewCenterX = getViewX(values);
        int viewCenterY = getViewY(values);

        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            // no epicenter given: use the center of the scene root on screen
            int[] loc = new int[2];
            sceneRoot.getLocationOnScreen(loc);
            epicenterX = Math.round(loc[0] + (sceneRoot.getWidth() / 2)
                    + sceneRoot.getTranslationX());
            epicenterY = Math.round(loc[1] + (sceneRoot.getHeight() / 2)
                    + sceneRoot.getTranslationY());
        }
        // Distance is measured in pixels and divided by the scene root's diagonal, so a view at
        // the epicenter gets 0 and one half a diagonal away gets 0.5.
        float distanceFraction = distance(viewCenterX, viewCenterY, epicenterX, epicenterY) /
                distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());

        long duration = transition.getDuration();
        if (duration < 0) {
            // A negative duration means none was set, so 300 ms is used.
            duration = 300; // default
        }
        // Example: 300 ms duration, fraction 0.5 and factor 3 give 300/3*0.5 = 50 ms for an
        // appearing view and -50 ms for a disappearing one.
        return Math.round((duration * directionMultiplier) / distanceFactor * distanceFraction);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt((x * x) + (y * y));
    }


}
