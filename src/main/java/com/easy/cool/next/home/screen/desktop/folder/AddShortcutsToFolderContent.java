/*
 * Pages a list of shortcuts into CellLayout pages, nine per page in the 3x3 grid set on inflation,
 * each item shown with a name and a check mark. bindItems resets the pager and adds the first page
 * at once. It keeps the remaining items in pendingLoad until loadPendingPage runs them a single
 * time. Clicks toggle entries in the selection array handed to bindItems, so the caller reads the
 * choices from that same array. lastPageIndex records the last page created, which tells
 * addItemViews when to inflate a new one.
 */
package com.easy.cool.next.home.screen.desktop.folder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.PagedView;

import java.util.List;

public class AddShortcutsToFolderContent extends PagedView implements View.OnClickListener {

    private int lastPageIndex = -1;
    private boolean[] selectedItems;
    private Runnable pendingLoad;
    private LauncherActivity launcher;
    int itemsPerPage;

    public AddShortcutsToFolderContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = LauncherActivity.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setGrid(3, 3, 0);
        scrollEnabled = false;
    }

    void setGrid(int countX, int countY, int gap) {
        columns = countX;
        rows = countY;
        // itemsPerPage has to be set before bindItems, since both the first-page cut and the page
        // numbering divide by it.
        itemsPerPage = columns * rows;
        spacing = gap;

        requestLayout();
    }

    void reset() {
        setCurrentPage(0);
        removeAllViews();
        // Resetting lastPageIndex to -1 makes the next addItemViews call inflate page 0 afresh.
        pageCount = 0;
        lastPageIndex = -1;
        pendingLoad = null;
        if (emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        }

    }

    void bindItems(final List<ShortcutInfo> items, boolean[] selected) {
        reset();
        if (items.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
            }
        } else {
            // The array is kept by reference, not copied, and must be at least as long as items,
            // because item indexes index into it.
            selectedItems = selected;
            // Example with 9 per page: 20 items add indexes 0 to 8 now and defer 9 to 19.
            boolean needLoadOnScrolling = items.size() > itemsPerPage;
            addItemViews(items, 0,
                    needLoadOnScrolling ? itemsPerPage : items.size());
            if (needLoadOnScrolling) {
                pendingLoad = new Runnable() {
                    @Override
                    public void run() {
                        addItemViews(items, itemsPerPage, items.size());
                    }
                };

            }
            if (emptyView != null) {
                emptyView.setVisibility(INVISIBLE);
            }
        }
    }

    void loadPendingPage() {
        if (pendingLoad != null) {
            pendingLoad.run();
            // Cleared after running, so a second call does not add the same items twice.
            pendingLoad = null;
            if (emptyView != null) {
                emptyView.setVisibility(INVISIBLE);
            }
        }
    }

    void addItemViews(List<ShortcutInfo> items, int start, int end) {
        for (int i = start; i < end; i++) {
            ShortcutInfo info = items.get(i);
            // Example with a 3x3 grid: index 10 lands on page 1, local index 1, cell (1, 0).
            int page = i / itemsPerPage;
            int localIndex = i - page * itemsPerPage;
            int cellX = localIndex % columns;
            int cellY = localIndex / columns;

            CellLayout cell;
            // A new page is inflated only when the index moves past the last page made, which
            // relies on indexes arriving in ascending order from a contiguous start.
            if (page > lastPageIndex) {
                cell = (CellLayout) launcher.getLayoutInflater().inflate(R.layout.ha, this, false);
                cell.setGridSize(columns, rows);
                cell.setGestureEnabled(false);
                addView(cell);
            } else {
                cell = (CellLayout) getPageAt(page);
            }

            cell.addViewToCell(createItemView(cell, i, info),
                    -1,
                    View.NO_ID,
                    new CellLayout.LayoutParams(cellX, cellY, 1, 1),
                    false);
            lastPageIndex = page;
        }
    }


    private View createItemView(ViewGroup parent, int index, ShortcutInfo item) {
        View convertView = launcher.getLayoutInflater().inflate(R.layout.hb, parent, false);

        BubbleTextView name = convertView.findViewById(R.id.a_1);
        ImageView checkBox = convertView.findViewById(R.id.a_2);

        name.setTextColor(ContextCompat.getColor(launcher, R.color.jq));
        name.applyFromShortcutInfo(item, AppIconManager.getInstance().getIconCache());

        if (selectedItems[index]) {
            checkBox.setImageResource(R.drawable.zq);
        } else {
            checkBox.setImageDrawable(null);
        }

        convertView.setOnClickListener(this);
        // The tag holds the index in the full list, not the page-local one, so onClick can address
        // selectedItems directly.
        convertView.setTag(index);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        // Only this item's check mark is redrawn; no other view is refreshed.
        selectedItems[index] = !selectedItems[index];
        ImageView checkBox = v.findViewById(R.id.a_2);
        if (selectedItems[index]) {
            checkBox.setImageResource(R.drawable.zq);
        } else {
            checkBox.setImageDrawable(null);
        }
    }

    @Override
    public void onPageSizesChanged(int[] sizes) {

    }
}
