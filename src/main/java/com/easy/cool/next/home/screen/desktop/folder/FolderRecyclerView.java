/*
 * One page of a shared folder: a RecyclerView that turns touch points into grid cells, looks up
 * folder items by position, and adds up item offsets. It finds its items in the folder page whose
 * index matches this view's place among its parent's children. Touch events go to the parent
 * SharedFolderPagedView before normal dispatch, so the parent must be that type.
 */
package com.easy.cool.next.home.screen.desktop.folder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AppList;
import com.easy.cool.next.home.screen.FolderPageAdapter;
import com.easy.cool.next.home.screen.IconSettings;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.desktop.ShortcutsRecyclerView;

/**
 * Pages in folder, each page is a RecyclerView
 */
public class FolderRecyclerView extends ShortcutsRecyclerView {

    private SharedFolder folder;
    private boolean isRtl;

    public FolderRecyclerView(Context context) {
        this(context, null);
    }

    public FolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The context must be a LauncherActivity, or the cast fails while the view is being built.
        folder = ((LauncherActivity) context).getSharedFolder();
        int padding = DisplayUtils.dpToPx(10.0F);
        // 10dp is added on the left, top and right but not the bottom. Turning off clipToPadding
        // lets items draw into that padding.
        setPadding(getPaddingLeft() + padding, getPaddingTop() + padding,
                padding + getPaddingRight(), getPaddingBottom());
        setClipToPadding(false);
        isRtl = DisplayUtils.isRtl();
    }

    public void setApps(AppList list) {
        this.appList = list;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes are skipped so no zero cell width is stored. For example, a width of 1000
        // with 4 columns gives a cell width of 250.
        if (w != 0 && h != 0) {
            IconSettings.setCellWidth(w / AppIconManager.getInstance().getScreenMetrics().columns);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public ShortcutInfo findItem(int position) {
        ViewGroup vg = (ViewGroup) getParent();
        if (vg instanceof SharedFolderPagedView) {
            // The page index comes from this view's order in the parent, so pages there must stay
            // in the same order as the folder's pages.
            int index = vg.indexOfChild(this);
            for (ShortcutInfo info : folder.getPage(index).items) {
                if (info.position == position) {
                    return info;
                }
            }
            // Returns null when no item on the page has that position.
            return null;
        } else {
            throw new IllegalStateException("Page must instanceof SharedFolderPagedView, View hierarchy have been changed");
        }
    }

    // Maps a touch point to a column and row, clamped to the last item
    public void computePosition(int x, int y, int[] pos) {
        int numApps = getNumApps();
        int lastIndex = numApps-1;
        // With zero or one app the result is always column 0, row 0.
        if (lastIndex <= 0) {
            pos[0] = 0;
            pos[1] = 0;
        } else {
            View child = getChildAt(0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int childHeight = child.getHeight()+lp.bottomMargin+lp.topMargin;
            int childWidth = child.getWidth()+lp.leftMargin;
            // One column step covers the child plus both side margins. With a width of 200,
            // margins of 10, x of 500 and left padding of 20, the column is 480 / 220 = 2.
            int pathItemWidth = childWidth+lp.rightMargin;

            int column = (x - getPaddingLeft()) / pathItemWidth;
            // scrollY is added so the row is counted from the top of the content, not the visible
            // area.
            int row = (scrollY+y) / childHeight;

            int colCount = AppIconManager.getInstance().getScreenMetrics().columns;
            if (isRtl) {
                // In right-to-left layouts the column is mirrored: with 4 columns, column 0
                // becomes 3.
                column = (colCount - 1) - column;
            }

            // A cell past the last item is clamped to that item. With 5 apps and 4 columns,
            // lastIndex 4 gives column 0, row 1.
            if (row * colCount + column > lastIndex) {
                column = lastIndex % colCount;
                row = lastIndex / colCount;
            }

            pos[0] = column;
            pos[1] = row;
        }
    }

    @Override
    public float[] offsetItem(int position, float x, float y) {
        float[] offset = new float[2];
        FolderPageAdapter folderAdapter = (FolderPageAdapter) getAdapter();
        float originX = folderAdapter.getTranslationX(position);
        float originY = folderAdapter.getTranslationY(position);
        // Offsets add up across calls, and the adapter keeps the running total that is also
        // returned.
        folderAdapter.getTranslationXs().put(position, originX + x);
        folderAdapter.getTranslationYs().put(position, originY + y);
        offset[0] = originX + x;
        offset[1] = originY + y;
        return offset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        SharedFolderPagedView pagedView = (SharedFolderPagedView) getParent();
        pagedView.dispatchFolderTouch(this, ev);
        // The page counts as touched only while the touch point lies over a child view.
        View v = findChildViewUnder(ev.getX(), ev.getY());
        if (v != null) {
            pagedView.setPageTouched(this, true);
        } else {
            pagedView.setPageTouched(this, false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
