package com.easy.cool.next.home.screen;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The drag controller of the hidden-apps screen: drags inside that screen, with the launcher as
 * its listener while the screen shows. Back first cancels a running drag.
 */
public class HiddenAppsDragController extends DragController {
    private boolean showing;

    public HiddenAppsDragController(LauncherActivity launcher) {
        super(launcher);
        addDragListener(launcher);
    }

    /** Whether the hidden-apps screen that drags through this controller is showing. */
    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        if (!showing) {
            cancelDrag();
        }
    }

    /** Returns true when back was used up by cancelling a drag. */
    public boolean onBackPressed() {
        if (isDragging()) {
            cancelDrag();
            return true;
        }
        return false;
    }

    /** A drop target finished with a drop that came from this controller's screen. */
    public void onDragDone(DropTarget.DragObject d) {
        if (d.dragView != null) {
            d.dragView.remove();
        }
    }

    public void onAppsRemoved(ArrayList<String> packageNames, HashSet<ComponentName> components) {
        onAppsChanged(packageNames, components);
    }

    public void removeListener(DragListener listener) {
        removeDragListener(listener);
    }
}
