package com.easy.cool.next.home.screen.applock.forgetpassword.timepickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.easy.cool.next.home.screen.IndexedSource;
import com.easy.cool.next.home.screen.IntCallback;
import com.easy.cool.next.home.screen.WheelFlingTask;
import com.easy.cool.next.home.screen.WheelGestureListener;
import com.easy.cool.next.home.screen.WheelHandler;
import com.easy.cool.next.home.screen.WheelScrollTask;
import com.easy.cool.next.home.screen.WheelSelectionNotifier;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of values. Dragging scrolls it, a fling runs WheelFlingTask, and on release
 * WheelScrollTask settles the nearest item in the middle; the selection callback then gets the
 * selected index. currentOffset is the scroll in pixels from the item set by setCurrentItem
 * (itemsAbove).
 */
public class WheelView extends View {

    public enum ScrollState {
        CLICK, FLING, DRAG
    }

    private static final int VISIBLE_ITEMS = 5;

    public final WheelHandler handler;
    public IntCallback selectionCallback;
    public boolean isLoop;
    public float itemHeight;
    public int itemsAbove;
    public int currentOffset;

    private final GestureDetector gestureDetector;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private IndexedSource adapter;
    private String label;
    private float lastY;
    private boolean flung;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WheelHandler(this);
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        setTextSize(18);
    }

    public void setAdapter(IndexedSource adapter, boolean loop) {
        int current = getCurrentItem();
        this.adapter = adapter;
        this.isLoop = loop;
        setCurrentItem(Math.max(0, Math.min(current, getItemsCount() - 1)));
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.size();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(IntCallback callback) {
        this.selectionCallback = callback;
    }

    /** Text size in sp; an item is twice as high as its text. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        itemHeight = px * 2;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        itemsAbove = index;
        currentOffset = 0;
        invalidate();
    }

    /** The item in the middle: wrapped round on a looping wheel, else kept in range. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return itemsAbove;
        }
        int index = itemsAbove + Math.round(currentOffset / itemHeight);
        if (isLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    private ScheduledExecutorService obtainExecutor() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }

    public void fling(float velocityY) {
        cancelFuture();
        flung = true;
        future = obtainExecutor().scheduleWithFixedDelay(new WheelFlingTask(this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Settles the nearest item in the middle after a drag, a tap or the end of a fling. */
    public void setScrollState(ScrollState state) {
        cancelFuture();
        int rest = (int) (((currentOffset % itemHeight) + itemHeight) % itemHeight);
        int move = rest > itemHeight / 2 ? (int) (itemHeight - rest) : -rest;
        future = obtainExecutor().scheduleWithFixedDelay(new WheelScrollTask(this, move), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** The wheel stands still: the selected item becomes the new start and is reported. */
    public void finishScrolling() {
        itemsAbove = getCurrentItem();
        currentOffset = 0;
        invalidate();
        if (selectionCallback != null) {
            post(new WheelSelectionNotifier(this));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                flung = false;
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                currentOffset += (int) dy;
                if (!isLoop) {
                    float top = -itemsAbove * itemHeight;
                    float bottom = (getItemsCount() - 1 - itemsAbove) * itemHeight;
                    currentOffset = (int) Math.max(top, Math.min(bottom, currentOffset));
                }
                invalidate();
                break;
            default:
                if (!handled && !flung) {
                    setScrollState(ScrollState.DRAG);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float scrolled = currentOffset / itemHeight;
        int base = (int) Math.floor(scrolled);
        float fraction = scrolled - base;
        float textShift = (centerPaint.descent() + centerPaint.ascent()) / 2;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = itemsAbove + base + k;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (k - fraction) * itemHeight;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            String text = String.valueOf(adapter.get(index));
            if (center && label != null) {
                text = text + label;
            }
            canvas.drawText(text, getWidth() / 2f, y - textShift, center ? centerPaint : textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        executor.shutdownNow();
    }
}
