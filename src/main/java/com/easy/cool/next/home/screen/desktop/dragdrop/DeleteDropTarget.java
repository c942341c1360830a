/*
 * Removes dropped desktop items, folder items and app drawer items, as one of the drop target bar
 * buttons. The base class flies the drag view into the icon, and the delete itself happens in
 * onDropCompleted after that animation ends. A fling is handled the same way with its own
 * animator. The drag controller's drag info is saved in animateBack and restored at the end of
 * onDropCompleted. Folders are removed only after the user confirms through a tip.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AppDrawerItem;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.DragFlingAnimator;
import com.easy.cool.next.home.screen.DraggableView;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.EmojiStats;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PromoInfo;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.TipManager;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;

/**
 * Target drop area that deletes an item from the workspace.
 */
public class DeleteDropTarget extends ButtonDropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        highlightColor = getResources().getColor(R.color.fb);
        setDrawable(R.drawable.ic_remove_launcher);
    }

    /**
     * Accepts any ShortcutInfo except a FeatureItemInfo whose featureId is 19, and also any
     * PromoInfo, FolderInfo or AppDrawerItem.
     */
    public static boolean isDeletable(Object o) {
        return (o instanceof ShortcutInfo && (!(o instanceof FeatureItemInfo)
                || ((FeatureItemInfo) o).featureId != 19))
                || o instanceof PromoInfo || o instanceof FolderInfo
                || o instanceof AppDrawerItem;
    }

    @Override
    protected boolean acceptsDrag(DragSource source, Object info) {
        return source.isDragEnabled() && isDeletable(info);
    }

    @Override
    public void animateBack(DragObject d) {
        super.animateBack(d);
        // The super call only starts the animation, so this backup is taken before onDropCompleted
        // runs and restores it.
        dragInfoBackup = launcher.getDragController().getDragInfo();
        if (d.source instanceof DraggableView && d.dragInfo instanceof FolderInfo) {
            ((DraggableView) d.source).prepareDrag();
        }
    }

    @Override
    public void onDropCompleted(final DropTarget.DragObject d) {
        super.onDropCompleted(d);
        final ItemInfo item = (ItemInfo) d.dragInfo;
        HideAppsFeatureView hideAppsView = launcher.getHideAppsView();
        if (hideAppsView != null) {
            hideAppsView.setIsDeletingItemInfo(null);
        }
        // Workspace and folder drops remove the item from the launcher. All-apps drops instead go
        // through removeFeature. Any other source only gets the shared cleanup.
        if (d.source instanceof Workspace || d.source instanceof SharedFolder) {
            if (item.isDeleting()) {
                Logger.debug("FolderDeletionDebug", "Clear deleting status");
                launcher.getSharedFolder().setIsDeletingItemInfo(null);
            }
            // A folder is not removed here. The tip runs the delete runnable, which hides the
            // source and removes the folder, or the undelete runnable, which shows the source
            // again.
            if (item instanceof FolderInfo) {
                Runnable delete = new Runnable() {
                    @Override
                    public void run() {
                        setSourceHidden(d.source, true);
                        launcher.removeItem(item, null);
                        SharedFolder.logEvent("Desktop_Folder_Removed", (FolderInfo) item);
                        SharedFolder.logEvent("Desktop_Folder_Removed_Dialog_OK_Clicked", true, (FolderInfo) item);
                    }
                };
                Runnable undelete = new Runnable() {
                    @Override
                    public void run() {
                        setSourceHidden(d.source, false);
                    }
                };
                TipManager.getInstance().showTip(launcher, TipManager.TipType.REMOVE_FOLDER_TIP, item, delete, undelete);
            } else {
                launcher.removeItem(item, null);
                if (d.source instanceof Workspace) {
                    Analytics.logEvent("AppManage_IconRemovedFrom", true, new String[]{"type", "Desktop"});
                }
                if (d.source instanceof SharedFolder) {
                    Analytics.logEvent("AppManage_IconRemovedFrom", true, new String[]{"type", "Folder"});
                }
            }
            if (item instanceof FeatureItemInfo) {
                FeatureItemInfo featureItemInfo = (FeatureItemInfo) item;
                Analytics.logEvent("Desktop_Feature_Removed", true, new String[]{"type", featureItemInfo.getFeatureType()});
                Analytics.logEvent("Desktop_Analysis", "Desktop_Feature_Removed", featureItemInfo.getFeatureType());
            }
            if (item instanceof PromoInfo) {
                EmojiStats.recordPromoRemoved();
            }
        } else if (d.source instanceof AllAppsContainerView) {
            if (item instanceof AppDrawerItem) {
                // The cast assumes that each AppDrawerItem reaching this point is also an AppInfo.
                launcher.removeFeature((AppInfo) item);
                Analytics.logEvent("AppDrawer_Feature_Removed", new String[]{"type",
                        String.valueOf(item.itemType)});
            }
        }
        // The drag info saved in animateBack is put back and the backup is cleared, so a later
        // drop cannot restore a stale value.
        launcher.getDragController().setDragInfo(dragInfoBackup);
        dragInfoBackup = null;
    }

    void setSourceHidden(DragSource source, boolean hidden) {
        if (source instanceof DraggableView) {
            ((DraggableView) source).setHidden(hidden);
        }
    }

    @Override
    public void onFlingToDelete(DragObject dragObject, PointF vec) {
        if (dragObject.source instanceof DraggableView && dragObject.dragInfo instanceof FolderInfo) {
            ((DraggableView) dragObject.source).prepareDrag();
        }
        // The tint is cleared before flying, because the fling bypasses the enter and exit
        // coloring.
        dragObject.dragView.setColor(0);
        dragObject.dragView.prepareDrop();

        final LauncherActivity launcher = this.launcher;
        final DragLayer dragLayer = launcher.getDragLayer();

        DragFlingAnimator animator;
        final DragObject d = dragObject;

        int width = d.dragView.getMeasuredWidth();
        int height = d.dragView.getMeasuredHeight();
        // The fling ends in the same icon rect that animateBack uses.
        Rect to = computeIconRect(width, height, icon.getIntrinsicWidth(),
                icon.getIntrinsicHeight());
        animator = new DragFlingAnimator(d, vec, to, dragLayer);

        final int duration = animator.getTotalDuration();
        final long startTime = AnimationUtils.currentAnimationTimeMillis();

        TimeInterpolator motionInterpolator = new TimeInterpolator() {
            private int started = -1;
            private float progress = 0f;

            @Override
            public float getInterpolation(float t) {
                if (started < 0) {
                    started ++;
                } else if (started == 0) {
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    progress = Math.min(0.5f, (float) (currentTime - startTime) / duration);
                    started ++;
                }
                return Math.min(1f, progress + t);
            }
        };

        Runnable onAnimationEndRunnable = new Runnable() {
            @Override
            public void run() {
                // After the fling, all-apps spring-loaded mode is exited, the drop is completed,
                // and the hidden apps drag controller is told that the drag is done.
                launcher.exitSpringLoadedAllApps();
                onDropCompleted(d);
                launcher.getHiddenAppsDragController().onDragDone(d);
            }
        };

        dragLayer.animateView(d.dragView, animator, duration, motionInterpolator,
                onAnimationEndRunnable, 0, null);
    }
}
