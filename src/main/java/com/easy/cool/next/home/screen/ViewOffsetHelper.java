/*
 * Keeps a view shifted by target top and left offsets relative to where its last layout placed it.
 * The owner calls onViewLayout after each layout to record that position and reapply the offsets,
 * and calls the setters to change the targets. Each setter reports whether anything changed.
 */
package com.easy.cool.next.home.screen;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewOffsetHelper {

    private final View view;

    private int initialOffsetTop;
    private int initialOffsetLeft;

    private int targetOffsetTop;
    private int targetOffsetLeft;

    public ViewOffsetHelper(View exceptView) {
        view = exceptView;
    }

    public void onViewLayout() {
        // Now grab the intended top
        initialOffsetTop = view.getTop();
        initialOffsetLeft = view.getLeft();

        // And offset it as needed
        applyOffsets();
    }

    private void applyOffsets() {
        // Moves the view by the difference between the target and its current shift. For example,
        // laid out at top 100, now at 110, with target 30, it moves down by 20.
        ViewCompat.offsetTopAndBottom(view, targetOffsetTop - (view.getTop() - initialOffsetTop));
        ViewCompat.offsetLeftAndRight(view, targetOffsetLeft - (view.getLeft() - initialOffsetLeft));
    }

    public boolean setTopOffset(int offset) {
        if (targetOffsetTop != offset) {
            targetOffsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftOffset(int offset) {
        if (targetOffsetLeft != offset) {
            targetOffsetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopOffset() {
        return targetOffsetTop;
    }

    public int getInitialTop() {
        return initialOffsetTop;
    }
}
