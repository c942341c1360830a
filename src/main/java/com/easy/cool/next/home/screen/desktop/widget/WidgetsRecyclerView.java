/*
 * A RecyclerView for the widget list whose fast scroller maps a thumb fraction between 0 and 1
 * onto widget rows. getSectionName and updateScrollbar both sample the first visible child through
 * fillScrollInfo into the shared positionInfo, so each call overwrites the last sample. Both
 * return early until setWidgets supplies a non-empty model.
 */
package com.easy.cool.next.home.screen.desktop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.WidgetsModel;
import com.easy.cool.next.home.screen.desktop.DefaultFastScroller;
import com.easy.cool.next.home.screen.desktop.FastScrollRecyclerView;

public class WidgetsRecyclerView extends FastScrollRecyclerView {

    private ScrollInfo positionInfo = new ScrollInfo();
    private WidgetsModel widgets;

    public WidgetsRecyclerView(Context context) {
        this(context, null);
    }

    public WidgetsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fastScroller = new DefaultFastScroller(this, getResources());
    }

    public WidgetsRecyclerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        this(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registered here rather than in a constructor, so an instance built in code without
        // inflation never gets this listener.
        addOnItemTouchListener(this);
    }

    @Override
    public int getSectionHeight(int i) {
        return -1;
    }

    public void setWidgets(WidgetsModel widgets) {
        this.widgets = widgets;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Clips to the padded area before children draw, so rows scrolled partly past an edge are
        // cut at the padding instead of drawing over it.
        canvas.clipRect(padding.left, padding.top, getWidth() - padding.right,
                getHeight() - padding.bottom);
        super.dispatchDraw(canvas);
    }

    @Override
    public String getSectionName(float position) {
        if (widgets == null) {
            return "";
        }
        int count = widgets.getCount();
        if (count == 0) {
            return "";
        }

        // Halts any running fling so it does not fight the jump made below.
        stopScroll();

        fillScrollInfo(positionInfo);
        // Fraction of the whole list: 10 widgets at position 0.35 gives 3.5.
        float pos = count * position;
        final int index = getPositionForOffset(count, positionInfo.height);
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(0, (int) (-index * position));

        // Truncates to a row index, so 3.5 gives 3; at exactly 1 the product equals count, so one
        // is subtracted to stay in range (10 gives 9).
        int i = (position == 1) ? (int) (pos - 1) : (int) pos;
        return widgets.getWidget(i).name;
    }

    @Override
    public void updateScrollbar(int position) {
        if (widgets == null) {
            return;
        }
        int count = widgets.getCount();
        if (count == 0) {
            fastScroller.setOffset(NO_POSITION, NO_POSITION);
            return;
        }
        fillScrollInfo(positionInfo);
        // A negative position means fillScrollInfo found no widgets, so the thumb is hidden rather
        // than placed from -1 values.
        if (positionInfo.position < 0) {
            fastScroller.setOffset(NO_POSITION, NO_POSITION);
            return;
        }
        applyScrollInfo(positionInfo, count);
    }

    @Override
    public void fillScrollInfo(ScrollInfo scrollInfo) {
        // Every field starts at -1 so callers see no position whenever the early return below
        // fires; otherwise the first attached child's position, decorated top and height are
        // recorded.
        scrollInfo.position = -1;
        scrollInfo.top = -1;
        scrollInfo.height = -1;
        if (widgets == null || widgets.getCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        scrollInfo.position = getChildPosition(child);
        scrollInfo.top = getLayoutManager().getDecoratedTop(child);
        scrollInfo.height = child.getHeight();
    }

}
