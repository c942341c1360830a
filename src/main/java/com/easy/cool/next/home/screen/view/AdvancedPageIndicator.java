package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.CurvedConnector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Page dots, one shape per page (circle, rect or plus sign). The dot of the current page is
 * opaque; while a page scrolls a curved band stretches from the current dot toward the next one.
 */
public class AdvancedPageIndicator extends View {
    private static final int INACTIVE_ALPHA = 0x66;

    private final List<CurvedConnector.ShapeType> shapes = new ArrayList<>();
    private final Set<CurvedConnector.ShapeType> hiddenShapes = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float radius;
    private final float gap;
    private int index;
    private float offset;

    public AdvancedPageIndicator(Context context) {
        this(context, null);
    }

    public AdvancedPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 10 * density;
        paint.setColor(0xFFFFFFFF);
    }

    public void setShapes(List<CurvedConnector.ShapeType> shapes) {
        this.shapes.clear();
        this.shapes.addAll(shapes);
        if (index >= shapes.size()) {
            index = Math.max(0, shapes.size() - 1);
        }
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Shows or hides the dots drawn with the given shape.
     */
    public void setShape(CurvedConnector.ShapeType shape, boolean visible) {
        if (visible) {
            hiddenShapes.remove(shape);
        } else {
            hiddenShapes.add(shape);
        }
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        this.offset = 0;
        invalidate();
    }

    /**
     * position is the page on the left of the scroll, offset how far (0 to 1) the next page has
     * come in.
     */
    public void setScrollProgress(int position, float offset) {
        this.index = position;
        this.offset = offset;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = shapes.size();
        int width = (int) (count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = shapes.size();
        if (count == 0) {
            return;
        }
        int color = paint.getColor();
        float step = radius * 2 + gap;
        float startX = (getWidth() - (count * radius * 2 + (count - 1) * gap)) / 2f + radius;
        float cy = getHeight() / 2f;
        paint.setAlpha(INACTIVE_ALPHA * Color.alpha(color) / 255);
        for (int i = 0; i < count; i++) {
            if (!hiddenShapes.contains(shapes.get(i))) {
                drawShape(canvas, shapes.get(i), startX + i * step, cy, radius);
            }
        }
        paint.setColor(color);
        if (index < 0 || index >= count || hiddenShapes.contains(shapes.get(index))) {
            return;
        }
        float cx = startX + index * step;
        drawShape(canvas, shapes.get(index), cx, cy, radius);
        if (offset > 0 && index + 1 < count) {
            // The band follows the scroll: it grows toward the next dot in the first half and
            // leaves the current one in the second half.
            float headX = cx + step * Math.min(1f, offset * 2);
            float tailX = cx + step * Math.max(0f, offset * 2 - 1);
            CurvedConnector connector = new CurvedConnector(
                    new CurvedConnector.Anchor(shapes.get(index), tailX, cy, radius * (1 - offset / 2)),
                    new CurvedConnector.Anchor(shapes.get(index + 1), headX, cy, radius * (0.5f + offset / 2)),
                    (int) gap);
            connector.buildPath(path);
            canvas.drawPath(path, paint);
            canvas.drawCircle(tailX, cy, radius * (1 - offset / 2), paint);
            canvas.drawCircle(headX, cy, radius * (0.5f + offset / 2), paint);
        }
    }

    private void drawShape(Canvas canvas, CurvedConnector.ShapeType shape, float cx, float cy, float r) {
        switch (shape) {
            case RECT:
                canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
                break;
            case PLUS_SIGN:
                float w = r / 3;
                canvas.drawRect(cx - r, cy - w, cx + r, cy + w, paint);
                canvas.drawRect(cx - w, cy - r, cx + w, cy + r, paint);
                break;
            default:
                canvas.drawCircle(cx, cy, r, paint);
                break;
        }
    }
}
