/*
 * Keeps items on the desktop, as one of the drop target bar buttons, without running the base
 * fly-back or cleanup. While an item hovers over it, a debounced timer fires every 120 ms. Each
 * tick lets the open shared folder react to the drag or scrolls the open hide-apps view. When the
 * drop is animated back, the item goes to the folder or hide-apps view it came from.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.Debouncer;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.TimeoutListener;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;

public class DesktopDropTarget extends ButtonDropTarget {


    private final Debouncer hoverTimer = new Debouncer();
    /**
     * Each tick goes to the shared folder while it is in drag mode, and otherwise to an open
     * hide-apps view for auto-scrolling.
     */
    private final TimeoutListener hoverTimerListener = new TimeoutListener() {
        @Override
        public void onTimeout(Debouncer debouncer) {
            if (pendingDragSource != null) {
                if (launcher.getSharedFolder().isInDragMode()) {
                    launcher.getSharedFolder().onDragOverFolder(pendingDragSource);
                }else {
                    HideAppsFeatureView hideAppsView = launcher.getHideAppsView();
                    if (hideAppsView != null && hideAppsView.isStateOpen()) {
                        hideAppsView.onAutoScrollTick();
                    }
                }
            }
        }
    };
    /**
     * The drag object stored when the timer was last scheduled. Later drag-over events do not
     * replace it while a tick is pending.
     */
    private DragObject pendingDragSource;

    public DesktopDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesktopDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The highlight color is set and the drawable is assigned here, which the base class needs
        // before any drag starts. The timer listener is also wired here.
        highlightColor = getResources().getColor(R.color.jf);
        setDrawable(R.drawable.ic_desktop_launcher);
        hoverTimer.setListener(hoverTimerListener);
    }

    public static boolean isDesktopItem(Object o) {
        // Any ShortcutInfo counts as a desktop item. acceptsDrag also requires the source to allow
        // dragging.
        return o instanceof ShortcutInfo;
    }

    @Override
    protected boolean acceptsDrag(DragSource source, Object info) {
        return source.isDragEnabled() && isDesktopItem(info);
    }

    @Override
    public void onDropCompleted(DragObject dragObject) {
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        super.onDragOver(dragObject);
        // A new tick is scheduled only when none is pending, so continuous drag-over events
        // produce one tick per 120 ms instead of resetting the timer.
        if (!hoverTimer.isPending()) {
            pendingDragSource = dragObject;
            hoverTimer.schedule(120L);
        }
    }

    @Override
    public void onDragExit(DragObject dragObject) {
        super.onDragExit(dragObject);
        // Leaving the button cancels any pending tick.
        hoverTimer.cancel();
    }


    @Override
    public void animateBack(DragObject d) {
        if (d.source instanceof SharedFolder) {
            launcher.getSharedFolder().animateBackFrom(d);
        }
        if (d.source instanceof HideAppsFeatureView) {
            HideAppsFeatureView hideApps = launcher.getHideAppsView();
            if (hideApps != null) {
                hideApps.onDrop(d);
            }
        }
    }
}
