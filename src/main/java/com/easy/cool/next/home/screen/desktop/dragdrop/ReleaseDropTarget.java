/*
 * Offers a drop target that accepts only non-empty folders from sources with dragging enabled. On
 * drop it asks the user to confirm through a ConfirmDialog before the launcher dissolves the
 * folder. The drag info is saved into dragInfoBackup when the drop completes, and the dialog's two
 * runnables later decide whether the dragged view stays hidden. animateBack prepares a draggable
 * source again before handing the return animation to the superclass.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.ConfirmDialog;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DraggableView;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;

/**
 * Target for drag-n-drop to release folder.
 */
public class ReleaseDropTarget extends ButtonDropTarget {
    public ReleaseDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReleaseDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The highlight color and icon are set after super.onFinishInflate so they apply to the
        // inflated button.
        highlightColor = getResources().getColor(R.color.fb);
        setDrawable(R.drawable.ic_release_launcher);
    }

    /**
     * Whether the item is a folder that has contents.
     */
    public static boolean isDroppableFolder(Object info) {
        // instanceof is false for null, so a null info returns false without reaching the cast.
        return info instanceof FolderInfo && !((FolderInfo) info).contents.isEmpty();
    }

    @Override
    protected boolean acceptsDrag(DragSource source, Object info) {
        return source.isDragEnabled() && isDroppableFolder(info);
    }

    @Override
    public void animateBack(DropTarget.DragObject d) {
        // The superclass drop completion runs before the source is prepared and before the return
        // animation starts.
        super.onDropCompleted(d);
        if (d.source instanceof DraggableView) {
            ((DraggableView) d.source).prepareDrag();
        }
        super.animateBack(d);
    }

    @Override
    public void onDropCompleted(final DropTarget.DragObject d) {
        // Captured before the dialog is shown, because the dialog's runnables run later, on the
        // user's choice, after this method has returned.
        dragInfoBackup = launcher.getDragController().getDragInfo();
        final FolderInfo folderInfo = ((FolderInfo) d.dragInfo);
        SharedFolder.logEvent("Desktop_Folder_Released", folderInfo);
        // Accepting hides the dragged view and breaks the folder up; cancelling shows the view
        // again.
        Runnable onAcceptRelease = new Runnable() {
            @Override
            public void run() {
                applyDragSourceState(d.source, true);
                launcher.dissolveFolder(folderInfo);
            }
        };

        Runnable onCancelRelease = new Runnable() {
            @Override
            public void run() {
                applyDragSourceState(d.source, false);
            }
        };

        ConfirmDialog dialog = new ConfirmDialog(launcher, onAcceptRelease, onCancelRelease);
        dialog.show();
    }

    void applyDragSourceState(DragSource dragSource, boolean succeed) {
        // Only DraggableView sources change; any other source is left as it is and the drag is not
        // ended here.
        if (dragSource instanceof DraggableView) {
            DraggableView draggableView = (DraggableView) dragSource;
            draggableView.setHidden(succeed);
        }
    }
}
