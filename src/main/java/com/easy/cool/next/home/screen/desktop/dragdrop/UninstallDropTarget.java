/*
 * Drop target for app items and app shortcuts that leads into uninstalling them. acceptsDrag asks
 * canUninstall, which honours user restrictions when the restrict feature flag is on and then
 * requires the lowest bit of the item's flags. On drop, the result of the launcher's
 * showAppOverlay decides whether to go on. If it does, a queued runnable later checks whether the
 * package still has activities for the item's user; if none are left, it hides the dragged view
 * and records the component as uninstalled. For draggable sources, applyDragSourceState ends the
 * drag in either outcome.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.util.AttributeSet;
import android.util.Pair;

import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.AppListModel;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DraggableView;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.UserHandle;

/**
 * Target for drag-n-drop to uninstall apps.
 */
public class UninstallDropTarget extends ButtonDropTarget {

    public UninstallDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        highlightColor = getResources().getColor(R.color.fb);
        setDrawable(R.drawable.ic_uninstall_launcher);
    }

    @Override
    protected boolean acceptsDrag(DragSource source, Object info) {
        return canUninstall(getContext(), info);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean canUninstall(Context context, Object info) {
        // When the flag is off, user restrictions are skipped and only the item's flags decide.
        if (FeatureFlags2.FEATURE_RESTRICT_UNINSTALL_APPS) {
            UserManager userManager =
                    (UserManager) context.getSystemService(Context.USER_SERVICE);
            // Without a UserManager no restriction check is possible, so false is returned.
            if (userManager == null) {
                return false;
            }

            final Bundle userRestrictions = userManager.getUserRestrictions();
            // Either restriction blocks the drag; a missing key reads as false.
            if (userRestrictions.getBoolean(UserManager.DISALLOW_APPS_CONTROL, false)
                    || userRestrictions.getBoolean(UserManager.DISALLOW_UNINSTALL_APPS, false)) {
                return false;
            }
        }

        Pair<ComponentName, Integer> uninstallInfo = getUninstallInfo(info);
        // Only items whose flags have the lowest bit set pass; for example flags 3 pass and flags
        // 2 do not.
        return uninstallInfo != null &&
                (uninstallInfo.second & 1) != 0;
    }

    /**
     * Returns null for anything that is neither an AppInfo nor a ShortcutInfo with itemType 0 and
     * a non-null component, including null input.
     */
    private static Pair<ComponentName, Integer> getUninstallInfo(Object info) {
        if (info instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) info;
            return Pair.create(appInfo.componentName, appInfo.flags);
        } else if (info instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) info;
            ComponentName cn = shortcutInfo.getComponentName();
            if (shortcutInfo.itemType == 0 && cn != null) {
                return Pair.create(cn, shortcutInfo.flags);
            }
        }

        return null;
    }

    @Override
    public void animateBack(DropTarget.DragObject d) {
        // A draggable source is prepared for dragging again; any other source gets the superclass
        // drop completion instead. Both then run the return animation.
        if (d.source instanceof DraggableView) {
            ((DraggableView) d.source).prepareDrag();
        } else {
            super.onDropCompleted(d);
        }
        super.animateBack(d);
    }

    @Override
    public void onDropCompleted(DropTarget.DragObject d) {
        final Pair<ComponentName, Integer> info = getUninstallInfo(d.dragInfo);
        // The component pair and the user are read now so the queued runnable works with the
        // values of this drop.
        final UserHandle user = ((ItemInfo) d.dragInfo).user;
        if (checkUninstallable(launcher, d.dragInfo)) {
            final DropTarget.DragObject dragObject = d;
            final Runnable onAnimationEndRunnable = new Runnable() {
                @Override
                public void run() {
                    String packageName = info.first.getPackageName();

                    // The uninstall counts as done only when AppListModel reports no activities
                    // left for the package under this user.
                    boolean uninstallSuccess = !AppListModel.hasActivities(getContext(), packageName, user);
                    applyDragSourceState(dragObject.source, uninstallSuccess);
                    if (uninstallSuccess) {
                        // The key is the component's flattened short string, in package/class
                        // form.
                        HideAppsPrefs.markUninstalled(info.first.flattenToShortString());
                    }
                }
            };
            // Queued on the launcher, so the package check runs later instead of at drop time.
            launcher.addDelayedRunnable(onAnimationEndRunnable);

        } else {
            applyDragSourceState(d.source, false);
        }
    }

    public static boolean checkUninstallable(LauncherActivity launcher, Object infoObj) {
        Pair<ComponentName, Integer> info = getUninstallInfo(infoObj);
        UserHandle user = ((ItemInfo) infoObj).user;
        // Returns what showAppOverlay reports for the component, its flags and the item's user;
        // onDropCompleted treats true as the go-ahead.
        return launcher.showAppOverlay(info.first, info.second, user);
    }

    /**
     * Ends the drag with the controller's current drag info and then clears dragInfoBackup. For
     * sources that are not DraggableView the drag is left running.
     */
    void applyDragSourceState(DragSource dragSource, boolean succeed) {
        if (dragSource instanceof DraggableView) {
            dragInfoBackup = launcher.getDragController().getDragInfo();
            DraggableView draggableView = (DraggableView) dragSource;
            // succeed true hides the dragged view; false makes it visible again.
            draggableView.setHidden(succeed);
            launcher.getDragController().endDrag(dragInfoBackup);
            dragInfoBackup = null;
        }
    }
}
