package com.easy.cool.next.home.screen;

import android.view.MotionEvent;

/**
 * Watches every touch on the launcher's root for a downward swipe over the bare desktop. With
 * search by gesture on, the swipe opens the search; otherwise it is counted, so that the search
 * bar tip can suggest the gesture.
 */
public class TouchDispatcher {
    private static final float SWIPE_DISTANCE_DP = 80f;

    private final LauncherActivity launcher;
    private float downX;
    private float downY;
    private boolean tracking;

    public TouchDispatcher(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = isOnBareDesktop();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                float dy = ev.getY() - downY;
                float dx = Math.abs(ev.getX() - downX);
                if (dy > DisplayUtils.dpToPx(SWIPE_DISTANCE_DP) && dx < dy / 2 && isOnBareDesktop()) {
                    tracking = false;
                    onSwipeDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
    }

    private boolean isOnBareDesktop() {
        return launcher != null && !launcher.isDestroyed() && launcher.getStateManager().getCurrentPanel() == null
                && !launcher.getDragController().isDragging() && !launcher.getWorkspace().isPageMoving();
    }

    private void onSwipeDown() {
        if (SearchPrefs.isSearchWithGesture()) {
            launcher.showSearch("", false, true, false);
        } else {
            SearchPrefs.incrementSearchGestureCount();
        }
    }

    /** Forgets the gesture under way. */
    public void reset() {
        tracking = false;
    }
}
