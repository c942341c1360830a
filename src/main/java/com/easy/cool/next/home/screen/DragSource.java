package com.easy.cool.next.home.screen;

import android.view.View;

/**
 * A view items can be dragged out of (the workspace, a folder, the hidden-apps list). The drag
 * controller tells it where the drop ended.
 */
public interface DragSource {

    /** Whether items of this source may be dragged onto the remove target. */
    boolean isDragEnabled();

    /** Whether the app-info target applies to items of this source. */
    boolean isInfoEnabled();

    /**
     * Called once the drop is over. target is the target that took the drop (null when the drag
     * was cancelled); success tells whether the item went there.
     */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success);
}
