package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Runs a drag on the desktop: the drag view follows the finger over the drag layer, the drop
 * targets under it are told when it enters, moves and leaves, and on release the target under the
 * finger takes the drop (or the drag is cancelled and the item goes back). Holding the item at the
 * left or right edge scrolls the pages; flinging it upward drops it on the remove target.
 */
public class DragController {

    /** Told when a drag starts and when it ends. */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    public static final int DRAG_ACTION_MOVE = 0;

    /** Holding the item this close to the left or right edge scrolls the pages. */
    private static final int SCROLL_ZONE_DP = 20;
    private static final int SCROLL_DELAY = 500;
    /** An upward fling faster than this (px per second) drops the item on the remove target. */
    private static final int FLING_TO_DELETE_VELOCITY_DP = 1200;

    protected final LauncherActivity launcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<DragListener> listeners = new ArrayList<>();
    private final ArrayList<DropTarget> dropTargets = new ArrayList<>();
    private DropTarget deleteDropTarget;
    private boolean useDefaultDeleteTarget = true;
    private DragScroller dragScroller;
    private DragLayer scrollView;
    private View moveTarget;

    private DropTarget.DragObject dragObject;
    private CellLayout.CellInfo dragInfo;
    private DragOptions options;
    /**
     * Where the finger was first seen in this drag: the options' listener hears of the start once
     * the finger moves past the touch slop from there.
     */
    private PointF pickUp;
    private boolean optionsStarted;
    private DropTarget lastDropTarget;
    private VelocityTracker velocityTracker;
    private long startTime;
    private int scrollDirection;
    private final Rect hitRect = new Rect();

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragScroller == null || dragObject == null) {
                return;
            }
            if (scrollDirection < 0) {
                dragScroller.scrollLeft();
            } else if (scrollDirection > 0) {
                dragScroller.scrollRight();
            }
            scrollDirection = 0;
        }
    };

    public DragController(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    /**
     * Starts dragging: the bitmap is shown on the drag layer under the finger at (touchX,
     * touchY), and every listener hears of the start.
     */
    public void startDrag(Bitmap b, int touchX, int touchY, int registrationX, int registrationY,
                          DragSource source, Object info, CellLayout.CellInfo cellInfo, DragOptions options) {
        if (dragObject != null) {
            cancelDrag();
        }
        this.options = options;
        pickUp = null;
        optionsStarted = false;
        dragInfo = cellInfo;
        startTime = SystemClock.uptimeMillis();
        dragObject = new DropTarget.DragObject();
        dragObject.source = source;
        dragObject.dragInfo = info;
        dragObject.xOffset = registrationX;
        dragObject.yOffset = registrationY;
        dragObject.x = touchX;
        dragObject.y = touchY;
        dragObject.dragView = new DragView(launcher, b, registrationX, registrationY);
        if (scrollView != null) {
            dragObject.dragView.show(scrollView, touchX, touchY);
        }
        for (DragListener listener : new ArrayList<>(listeners)) {
            listener.onDragStart(source, info, DRAG_ACTION_MOVE);
        }
    }

    public boolean isDragging() {
        return dragObject != null;
    }

    public long getStartTime() {
        return startTime;
    }

    public CellLayout.CellInfo getDragInfo() {
        return dragInfo;
    }

    public void setDragInfo(CellLayout.CellInfo info) {
        dragInfo = info;
    }

    /** The drag layer hands every touch here while a drag runs. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragObject != null;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (dragObject == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handleMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                handleMove(x, y);
                velocityTracker.computeCurrentVelocity(1000);
                float vy = velocityTracker.getYVelocity();
                if (useDefaultDeleteTarget && deleteDropTarget != null
                        && -vy > DisplayUtils.dpToPx(FLING_TO_DELETE_VELOCITY_DP)) {
                    flingToDelete(new PointF(velocityTracker.getXVelocity(), vy));
                } else {
                    drop(x, y);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void handleMove(int x, int y) {
        if (pickUp == null) {
            pickUp = new PointF(x, y);
        } else if (!optionsStarted && options != null && options.dragListener != null
                && Math.hypot(x - pickUp.x, y - pickUp.y) > ViewConfiguration.get(launcher).getScaledTouchSlop()) {
            optionsStarted = true;
            options.dragListener.onDragStart(dragObject.source, dragObject.dragInfo, DRAG_ACTION_MOVE);
        }
        dragObject.x = x;
        dragObject.y = y;
        dragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y);
        if (target != lastDropTarget) {
            if (lastDropTarget != null) {
                lastDropTarget.onDragExit(dragObject);
            }
            if (target != null) {
                target.onDragEnter(dragObject);
            }
            lastDropTarget = target;
        }
        if (target != null) {
            target.onDragOver(dragObject);
        }
        int zone = DisplayUtils.dpToPx(SCROLL_ZONE_DP);
        int width = scrollView != null ? scrollView.getWidth() : 0;
        int direction = x < zone ? -1 : (width > 0 && x > width - zone ? 1 : 0);
        if (direction != scrollDirection) {
            handler.removeCallbacks(scrollRunnable);
            scrollDirection = direction;
            if (direction != 0) {
                handler.postDelayed(scrollRunnable, SCROLL_DELAY);
            }
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (!target.isDropEnabled()) {
                continue;
            }
            target.getHitRectRelativeToDragLayer(hitRect);
            if (hitRect.contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y);
        boolean accepted = false;
        if (target != null) {
            dragObject.dragComplete = true;
            target.onDragExit(dragObject);
            if (target.acceptDrop(dragObject)) {
                accepted = true;
                dragObject.accepted = true;
                dragObject.dragView.prepareDrop();
                target.animateBack(dragObject);
            }
        }
        lastDropTarget = null;
        dragObject.source.onDropCompleted(accepted ? (View) target : null, dragObject, accepted);
    }

    private void flingToDelete(PointF velocity) {
        dragObject.dragComplete = true;
        if (lastDropTarget != null) {
            lastDropTarget.onDragExit(dragObject);
            lastDropTarget = null;
        }
        if (deleteDropTarget.acceptDrop(dragObject)) {
            dragObject.accepted = true;
            deleteDropTarget.onFlingToDelete(dragObject, velocity);
            dragObject.source.onDropCompleted((View) deleteDropTarget, dragObject, true);
        } else {
            dragObject.source.onDropCompleted(null, dragObject, false);
        }
    }

    /** Stops the drag without a drop: the item goes back where it was. */
    public void cancelDrag() {
        if (dragObject == null) {
            return;
        }
        if (lastDropTarget != null) {
            lastDropTarget.onDragExit(dragObject);
            lastDropTarget = null;
        }
        dragObject.cancelled = true;
        dragObject.dragComplete = true;
        dragObject.source.onDropCompleted(null, dragObject, false);
        endDrag();
    }

    /** Ends the drag of the given item, if it is the one being dragged. */
    public void endDrag(CellLayout.CellInfo info) {
        if (dragObject != null && (info == null || info == dragInfo)) {
            cancelDrag();
        }
    }

    private void endDrag() {
        if (dragObject == null) {
            return;
        }
        handler.removeCallbacks(scrollRunnable);
        scrollDirection = 0;
        if (!dragObject.accepted || dragObject.cancelled) {
            dragObject.dragView.remove();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragObject = null;
        for (DragListener listener : new ArrayList<>(listeners)) {
            listener.onDragEnd();
        }
        if (options != null && options.dragListener != null) {
            options.dragListener.onDragEnd();
        }
        options = null;
        for (DropTarget target : dropTargets) {
            target.reset();
        }
    }

    /** Drops any drag in progress and forgets the dragged cell. */
    public void resetDrag() {
        cancelDrag();
        dragInfo = null;
    }

    /** Cancels the drag when the dragged app belongs to a package that changed or went away. */
    public void onAppsChanged(ArrayList<String> packageNames, HashSet<ComponentName> components) {
        if (dragObject == null || !(dragObject.dragInfo instanceof ItemInfo)) {
            return;
        }
        ItemInfo item = (ItemInfo) dragObject.dragInfo;
        ComponentName cn = item.getTargetComponent();
        if ((cn != null && components != null && components.contains(cn))
                || (packageNames != null && packageNames.contains(item.getPackageName()))) {
            cancelDrag();
        }
    }

    public void addDragListener(DragListener listener) {
        listeners.add(listener);
    }

    public void removeDragListener(DragListener listener) {
        listeners.remove(listener);
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    public void setDeleteDropTarget(DropTarget target) {
        deleteDropTarget = target;
    }

    public void setUseDefaultDeleteTarget(boolean use) {
        useDefaultDeleteTarget = use;
    }

    public void setDragScroller(DragScroller scroller) {
        dragScroller = scroller;
    }

    public void setScrollView(DragLayer view) {
        scrollView = view;
    }

    public void setMoveTarget(View view) {
        moveTarget = view;
    }

    /** A focus move (arrow key) nothing else handled goes to the move target (the pages). */
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return moveTarget != null && moveTarget.dispatchUnhandledMove(focused, direction);
    }
}
