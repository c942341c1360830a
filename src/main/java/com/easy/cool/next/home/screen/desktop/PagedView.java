package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of full-size pages, one shown at a time. A horizontal swipe scrolls between them and the
 * release snaps to the nearest page (or the next one on a fling). Listeners hear the scroll state,
 * the scroll position and when a page has settled.
 */
public abstract class PagedView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static final int SNAP_DURATION = 350;
    private static final int FLING_VELOCITY_DP = 500;

    /** Told how the pages scroll. */
    public interface PageScrollListener {
        void onPageScrollStateChanged(int state);

        /** offset is the fraction of the next page scrolled in, from -1 to 1. */
        void onPageScrolled(int page, float offset);

        void onPageSettled();
    }

    protected int currentPage;
    protected int nextPage = -1;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    private int scrollState = SCROLL_STATE_IDLE;
    private Runnable onSnapEnd;
    protected boolean scrollEnabled = true;
    /** How far (px) the first page has been pulled to the right past its edge. */
    private float overscroll;
    protected PageScrollListener pageScrollListener;
    /** For pages that lay items out in cells: the grid and gap, and the pages made so far. */
    protected int columns;
    protected int rows;
    protected int spacing;
    protected int pageCount;
    /** Shown or hidden by a subclass while it loads its pages; may be null. */
    protected View emptyView;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    /** The pages were measured: sizes holds their width and height. */
    protected void onPageSizesChanged(int[] sizes) {
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** The page a running scroll is heading to, else the current page. */
    public int getNextPage() {
        return nextPage != -1 ? nextPage : currentPage;
    }

    public boolean isPageMoving() {
        return scrollState != SCROLL_STATE_IDLE;
    }

    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }

    protected int validatePage(int page) {
        return Math.max(0, Math.min(page, getChildCount() - 1));
    }

    public void snapToPage(int page) {
        snapToPage(page, SNAP_DURATION, false, null);
    }

    public void snapToPage(int page, Runnable onEnd) {
        snapToPage(page, SNAP_DURATION, false, onEnd);
    }

    /**
     * Scrolls to the page over duration ms (0 jumps) and runs onEnd once it has settled. immediate
     * skips the scroll animation even when a duration is given.
     */
    public void snapToPage(int page, int duration, boolean immediate, Runnable onEnd) {
        if (getChildCount() == 0) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        page = validatePage(page);
        onSnapEnd = onEnd;
        int delta = page * getWidth() - getScrollX();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (immediate || duration <= 0 || delta == 0 || getWidth() == 0) {
            scrollTo(page * getWidth(), 0);
            setCurrentPage(page);
            return;
        }
        nextPage = page;
        setScrollState(SCROLL_STATE_SETTLING);
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    /** Shows the page at once. */
    public void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getChildCount() == 0) {
            return;
        }
        int old = currentPage;
        currentPage = validatePage(page);
        nextPage = -1;
        scrollTo(currentPage * getWidth(), 0);
        setScrollState(SCROLL_STATE_IDLE);
        onPageSettled(old, currentPage);
        if (pageScrollListener != null) {
            pageScrollListener.onPageSettled();
        }
        Runnable r = onSnapEnd;
        onSnapEnd = null;
        if (r != null) {
            r.run();
        }
    }

    /** Called when a scroll has come to rest on newPage (which may be oldPage again). */
    protected void onPageSettled(int oldPage, int newPage) {
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (pageScrollListener != null) {
                pageScrollListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** An arrow key that no page item took moves to the page on that side. */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == View.FOCUS_LEFT && getNextPage() > 0) {
            snapToPage(getNextPage() - 1);
            return true;
        }
        if (direction == View.FOCUS_RIGHT && getNextPage() < getChildCount() - 1) {
            snapToPage(getNextPage() + 1);
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            if (scroller.isFinished() && nextPage != -1) {
                setCurrentPage(nextPage);
            } else {
                postInvalidateOnAnimation();
            }
        } else if (nextPage != -1) {
            setCurrentPage(nextPage);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0) {
            int page = l / width;
            float offset = (l - page * width) / (float) width;
            onPageScroll(page, offset);
            if (pageScrollListener != null) {
                pageScrollListener.onPageScrolled(page, offset);
            }
        }
    }

    /** The first page is being pulled right past its edge by fraction (0 to 1) of the width. */
    protected void onOverscroll(float fraction) {
    }

    /** The pull past the first page's edge was let go. */
    protected void onOverscrollEnd() {
    }

    /** Called on every scroll step with the page on the left and the fraction of the next one. */
    protected void onPageScroll(int page, float offset) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || getChildCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    nextPage = -1;
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    float dx = lastX - ev.getX();
                    if (overscroll > 0 || (getScrollX() == 0 && dx < 0)) {
                        // Pulled right at the first page: the pages stay, the pull is reported.
                        overscroll = Math.max(0, overscroll - dx);
                        onOverscroll(Math.min(1f, overscroll / Math.max(1, getWidth())));
                    } else {
                        int max = (getChildCount() - 1) * getWidth();
                        scrollTo((int) Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                    }
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    int width = Math.max(1, getWidth());
                    int page = Math.round(getScrollX() / (float) width);
                    float minFling = FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
                    if (vx > minFling && getScrollX() < currentPage * width) {
                        page = currentPage - 1;
                    } else if (vx < -minFling && getScrollX() > currentPage * width) {
                        page = currentPage + 1;
                    }
                    snapToPage(page);
                } else {
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (dragging && ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    snapToPage(Math.round(getScrollX() / (float) Math.max(1, getWidth())));
                }
                dragging = false;
                if (overscroll > 0) {
                    overscroll = 0;
                    onOverscrollEnd();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        onPageSizesChanged(new int[]{childWidth, childHeight});
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (changed && scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }
}
