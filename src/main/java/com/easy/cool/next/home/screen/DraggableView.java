package com.easy.cool.next.home.screen;

/**
 * A drag source that keeps the dragged item's view in place while it is dragged (a folder, the
 * hidden-apps list): the drop targets hide it for good or show it again.
 */
public interface DraggableView {

    /** Gets the source ready for the item to leave it. */
    void prepareDrag();

    /** Hides the dragged item's view (it was removed) or shows it again (the drop was undone). */
    void setHidden(boolean hidden);
}
