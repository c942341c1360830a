package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.OccupancyGrid;
import com.easy.cool.next.home.screen.PromoInfo;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.ViewFilter;
import com.easy.cool.next.home.screen.desktop.effect.view.RectangleAndLightBgView;
import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the desktop, or the dock: a grid of countX by countY cells. Every item view sits in
 * the cells its LayoutParams name (cellX, cellY, spanX, spanY); the occupancy grid tells which
 * cells are taken. Item views live in an inner container that page effects move as one piece,
 * over a background view that the swipe light effect draws.
 */
public class CellLayout extends ViewGroup {

    /** Tidy mode: items move up into the free cells, row by row. */
    public static final int TIDY_ROWS = 0;

    private int countX = 4;
    private int countY = 5;
    private OccupancyGrid occupied = new OccupancyGrid(countX, countY);
    protected final ShortcutAndWidgetContainer container;
    private TransitionBgView transitionBgView;
    private boolean isHotseat;
    private boolean dropPending;

    /** The view under a long press and the item it shows. */
    public static final class CellInfo {
        public final View cell;
        public final ItemInfo info;
        public final long screenId;
        public final long container;
        public final int cellX;
        public final int cellY;
        public final int spanX;
        public final int spanY;

        public CellInfo(View view, ItemInfo info) {
            cell = view;
            this.info = info;
            screenId = info.screenId;
            container = info.container;
            cellX = info.cellX;
            cellY = info.cellY;
            spanX = info.spanX;
            spanY = info.spanY;
        }
    }

    /** Where a child sits in the grid. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            cellHSpan = spanX;
            cellVSpan = spanY;
        }
    }

    /** Holds the item views and places them in their cells. */
    public static class ShortcutAndWidgetContainer extends ViewGroup {
        private final CellLayout parent;

        ShortcutAndWidgetContainer(CellLayout parent) {
            super(parent.getContext());
            this.parent = parent;
        }

        public void measureChild(View child) {
            int cellWidth = parent.getCellWidth();
            int cellHeight = parent.getCellHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int spanX = 1;
            int spanY = 1;
            if (lp instanceof CellLayout.LayoutParams) {
                spanX = ((CellLayout.LayoutParams) lp).cellHSpan;
                spanY = ((CellLayout.LayoutParams) lp).cellVSpan;
            }
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * spanY, MeasureSpec.EXACTLY));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            for (int i = 0; i < getChildCount(); i++) {
                measureChild(getChildAt(i));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cellWidth = parent.getCellWidth();
            int cellHeight = parent.getCellHeight();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + lp.cellX * cellWidth;
                int top = getPaddingTop() + lp.cellY * cellHeight;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new ShortcutAndWidgetContainer(this);
        addView(container, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return container;
    }

    /** The swipe light behind the items of a desktop page; the dock has none. */
    public TransitionBgView getTransitionBgView() {
        if (transitionBgView == null && !isHotseat) {
            transitionBgView = new RectangleAndLightBgView(getContext());
            super.addView(transitionBgView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return transitionBgView;
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    /** Sets the grid size; items already placed keep their cells. */
    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        occupied = new OccupancyGrid(countX, countY);
        for (int i = 0; i < container.getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) container.getChildAt(i).getLayoutParams();
            occupied.markArea(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, true);
        }
        requestLayout();
    }

    public void setIsHotseat(boolean hotseat) {
        isHotseat = hotseat;
    }

    public boolean isHotseatPage() {
        return isHotseat;
    }

    public boolean isWorkspacePage() {
        return !isHotseat && getParent() instanceof Workspace;
    }

    int getCellWidth() {
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        return countX > 0 ? w / countX : 0;
    }

    int getCellHeight() {
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        return countY > 0 ? h / countY : 0;
    }

    /**
     * Puts child into the cells its LayoutParams name. Returns false, adding nothing, when those
     * cells are outside the grid.
     */
    public boolean addViewToCell(View child, int index, int childId, LayoutParams lp, boolean markCells) {
        if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX || lp.cellY + lp.cellVSpan > countY) {
            return false;
        }
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        child.setId(childId);
        container.addView(child, index, lp);
        if (markCells) {
            occupied.markArea(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, true);
        }
        return true;
    }

    @Override
    public void removeView(View view) {
        if (view.getParent() == container) {
            markCellsForView(view, false);
            container.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeAllViews() {
        clearItems();
    }

    @Override
    public void removeAllViewsInLayout() {
        clearItems();
    }

    private void clearItems() {
        occupied = new OccupancyGrid(countX, countY);
        container.removeAllViewsInLayout();
        container.requestLayout();
    }

    void markCellsForView(View view, boolean value) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) p;
            occupied.markArea(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, value);
        }
    }

    public boolean isOccupied(int x, int y) {
        if (x < 0 || y < 0 || x >= countX || y >= countY) {
            throw new IndexOutOfBoundsException("cell (" + x + "," + y + ") outside " + countX + "x" + countY);
        }
        return occupied.grid[x][y];
    }

    /** The item view covering cell (x, y), or null. */
    public View getChildAt(int x, int y) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    /** Finds the first free area of the span, reading row by row; false when the page is full. */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (occupied.isAreaFree(x, y, spanX, spanY)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The free area of the span whose centre is nearest to the pixel point (x, y) of this page, or
     * null when there is none.
     */
    public int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        int cellWidth = Math.max(1, getCellWidth());
        int cellHeight = Math.max(1, getCellHeight());
        double best = Double.MAX_VALUE;
        int[] out = result != null ? result : new int[2];
        boolean found = false;
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (!occupied.isAreaFree(x, y, spanX, spanY)) {
                    continue;
                }
                double cx = getPaddingLeft() + (x + spanX / 2.0) * cellWidth;
                double cy = getPaddingTop() + (y + spanY / 2.0) * cellHeight;
                double d = Math.hypot(cx - pixelX, cy - pixelY);
                if (d < best) {
                    best = d;
                    out[0] = x;
                    out[1] = y;
                    found = true;
                }
            }
        }
        return found ? out : null;
    }

    /** The cell under the pixel point (x, y) of this page. */
    public void pointToCell(int x, int y, int[] result) {
        int cellWidth = Math.max(1, getCellWidth());
        int cellHeight = Math.max(1, getCellHeight());
        result[0] = Math.max(0, Math.min(countX - 1, (x - getPaddingLeft()) / cellWidth));
        result[1] = Math.max(0, Math.min(countY - 1, (y - getPaddingTop()) / cellHeight));
    }

    /** Whether the item of the given span fits at (cellX, cellY) once ignoreView leaves its cells. */
    public boolean acceptsDrop(int cellX, int cellY, int spanX, int spanY, View ignoreView) {
        if (ignoreView != null && ignoreView.getParent() == container) {
            markCellsForView(ignoreView, false);
        }
        boolean free = occupied.isAreaFree(cellX, cellY, spanX, spanY);
        if (ignoreView != null && ignoreView.getParent() == container) {
            markCellsForView(ignoreView, true);
        }
        return free;
    }

    /** Whether the dragged item fits in a free area of this page. */
    public boolean acceptsDrop(com.easy.cool.next.home.screen.DropTarget.DragObject d) {
        if (d == null || !(d.dragInfo instanceof ItemInfo)) {
            return false;
        }
        ItemInfo item = (ItemInfo) d.dragInfo;
        return findCellForSpan(new int[2], item.spanX, item.spanY);
    }

    /** Moves child to (cellX, cellY) on this page. */
    public void moveChild(View child, int cellX, int cellY) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        markCellsForView(child, false);
        lp.cellX = cellX;
        lp.cellY = cellY;
        markCellsForView(child, true);
        container.requestLayout();
    }

    /** Whether some item would move in a tidy: a free cell comes before an item in reading order. */
    public boolean canTidyUp(int mode) {
        boolean seenFree = false;
        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                View child = getChildAt(x, y);
                if (child == null) {
                    seenFree = true;
                } else if (seenFree && isSingleCell(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSingleCell(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.cellHSpan == 1 && lp.cellVSpan == 1;
    }

    /**
     * Moves the single-cell items into the free cells in reading order (widgets stay put) and
     * saves each moved item.
     */
    public void tidyUp(int mode) {
        List<View> items = new ArrayList<>();
        for (int y = 0; y < countY; y++) {
            for (int x = 0; x < countX; x++) {
                View child = getChildAt(x, y);
                if (child != null && isSingleCell(child) && !items.contains(child)) {
                    items.add(child);
                }
            }
        }
        for (View child : items) {
            markCellsForView(child, false);
        }
        int[] cell = new int[2];
        for (View child : items) {
            findCellForSpan(cell, 1, 1);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.cellX = cell[0];
            lp.cellY = cell[1];
            occupied.markArea(cell[0], cell[1], 1, 1, true);
            Object tag = child.getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                if (info.cellX != cell[0] || info.cellY != cell[1]) {
                    info.cellX = cell[0];
                    info.cellY = cell[1];
                    com.easy.cool.next.home.screen.LauncherModel.updateItemInDatabase(getContext(), info);
                }
            }
        }
        container.requestLayout();
    }

    /** Marks that a widget drop on this page waits for its bind. */
    public void setDropPending(boolean pending) {
        dropPending = pending;
    }

    public boolean isDropPending() {
        return dropPending;
    }

    /** Turns the long press on the page's items on or off. */
    public void setGestureEnabled(boolean enabled) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setLongClickable(enabled);
        }
    }

    /** Hands every item view to the filter until it accepts one. */
    public void applyFilter(ViewFilter filter) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (filter.accept(container.getChildAt(i))) {
                return;
            }
        }
    }

    /**
     * The first item view of the class, or the view of the launcher's own widget of that class
     * (the weather clock, whose provider names its class); null when there is none.
     */
    public View findViewOfType(Class<?> type) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Object tag = child.getTag();
            if (type.isInstance(child) || (tag instanceof PromoInfo && ((PromoInfo) tag).providerName != null
                    && type.getName().equals(((PromoInfo) tag).providerName.getClassName()))) {
                return child;
            }
        }
        return null;
    }

    public FolderIcon findFolderIcon(FolderInfo folderInfo) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof FolderIcon && child.getTag() == folderInfo) {
                return (FolderIcon) child;
            }
        }
        return null;
    }

    public List<FolderIcon> getFolderIcons() {
        List<FolderIcon> icons = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof FolderIcon) {
                icons.add((FolderIcon) child);
            }
        }
        return icons;
    }

    public List<FolderInfo> getFolderInfos() {
        List<FolderInfo> infos = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            Object tag = container.getChildAt(i).getTag();
            if (tag instanceof FolderInfo) {
                infos.add((FolderInfo) tag);
            }
        }
        return infos;
    }

    /** The view showing the shortcut: the same item, or one with the same id. */
    public View findShortcutView(ShortcutInfo info) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Object tag = child.getTag();
            if (tag == info || (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).id == info.id && info.id >= 0)) {
                return child;
            }
        }
        return null;
    }

    /** The icon of the feature with this feature id (callers pass FeatureItemInfo.featureId), or null. */
    public View findViewByItemId(int itemId) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof FeatureItemInfo && ((FeatureItemInfo) tag).featureId == itemId) {
                return child;
            }
        }
        return null;
    }

    /** Redraws every item (icons, labels, badges) after their settings changed. */
    public void refreshContents() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof BubbleTextView) {
                ((BubbleTextView) child).refreshIcon();
            } else if (child instanceof FolderIcon) {
                ((FolderIcon) child).refreshIcon(false);
            }
            child.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == container) {
                child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
            } else {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }
}
