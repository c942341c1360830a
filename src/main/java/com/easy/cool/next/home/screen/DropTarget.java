package com.easy.cool.next.home.screen;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A place an item can be dropped on: a workspace page or a button of the drop-target bar.
 */
public interface DropTarget {

    /** One drag in progress, handed to every target it passes. */
    class DragObject {
        /** The drag point in drag-layer coordinates. */
        public int x;
        public int y;
        /** Offset of the touch point inside the drag view. */
        public int xOffset;
        public int yOffset;
        public DragView dragView;
        public DragSource source;
        public Object dragInfo;
        /** Set by the controller when the target took the drop. */
        public boolean accepted;
        public boolean dragComplete;
        public boolean cancelled;
    }

    /** Called when an item is flung toward this target (the remove target). */
    void onFlingToDelete(DragObject d, PointF vec);

    void onDragEnter(DragObject d);

    void onDragOver(DragObject d);

    void onDragExit(DragObject d);

    boolean acceptDrop(DragObject d);

    boolean isDropEnabled();

    void reset();

    /** Takes the drop: the drag view settles on this target and the item is handed over. */
    void animateBack(DragObject d);

    /** This target's hit area in drag-layer coordinates. */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
