package com.easy.cool.next.home.screen.desktop.folder;

import android.content.Context;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.desktop.PagedView;

/**
 * The folders side by side, one page (a FolderRecyclerView) each; scrolling moves the name tabs
 * along. A tap on a page beside its icons closes the folder.
 */
public class SharedFolderPagedView extends PagedView {
    private final SharedFolder folder;
    private boolean pageTouched;
    private float downX;
    private float downY;

    public SharedFolderPagedView(Context context, SharedFolder folder) {
        super(context, null);
        this.folder = folder;
    }

    void dispatchFolderTouch(FolderRecyclerView page, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !pageTouched && !isPageMoving()
                && Math.hypot(ev.getX() - downX, ev.getY() - downY) < 20) {
            LauncherActivity.getInstance(getContext()).getStateManager().dismiss(true, folder);
        }
    }

    void setPageTouched(FolderRecyclerView page, boolean touched) {
        pageTouched = touched;
    }

    @Override
    protected void onPageScroll(int page, float offset) {
        folder.onPageScroll(page, offset);
    }
}
