package com.easy.cool.next.home.screen;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Counts the frames the launcher window has drawn, so animations can wait for the first real
 * frame instead of jumping when the first draw is slow.
 */
public class FirstFrameAnimatorHelper {

    private static ViewTreeObserver.OnDrawListener drawListener;
    private static long globalFrameCounter;

    public static void initializeDrawListener(View view) {
        if (drawListener != null) {
            view.getViewTreeObserver().removeOnDrawListener(drawListener);
        }
        drawListener = () -> globalFrameCounter++;
        view.getViewTreeObserver().addOnDrawListener(drawListener);
    }

    public static long getFrameCount() {
        return globalFrameCounter;
    }
}
