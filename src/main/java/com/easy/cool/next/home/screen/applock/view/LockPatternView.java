package com.easy.cool.next.home.screen.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 pattern grid. A finished gesture is reported with the number of cells picked and the
 * picked cell indices (0 to 8) as digits, in order. State 2 marks the gesture correct and 3 wrong;
 * the next touch starts a fresh gesture in the normal state.
 */
public class LockPatternView extends View {

    private static final int STATE_NORMAL = 1;
    private static final int STATE_WRONG = 3;

    private static final int WRONG_COLOR = Color.rgb(0xF4, 0x43, 0x36);

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> picked = new ArrayList<>();
    private int lineColor = Color.WHITE;
    private boolean pathHide;
    private int state = STATE_NORMAL;
    private float touchX;
    private float touchY;
    private boolean drawing;
    private GestureFinishListener gestureFinishListener;

    public interface GestureFinishListener {
        void onGestureFinished(int count, String password);
    }

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        gestureFinishListener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * While hidden, neither the picked cells nor the lines between them are drawn.
     */
    public void setPathHide(boolean hide) {
        pathHide = hide;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * Drops the drawn gesture and its state.
     */
    public void clearPattern() {
        picked.clear();
        drawing = false;
        state = STATE_NORMAL;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return getWidth() / 3f;
    }

    private float centerX(int cell) {
        return (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize();
    }

    /**
     * The cell whose inner circle (a third of the cell) holds the point, or -1.
     */
    private int cellAt(float x, float y) {
        float size = cellSize();
        int column = (int) (x / size);
        int row = (int) (y / size);
        if (x < 0 || y < 0 || column > 2 || row > 2) {
            return -1;
        }
        int cell = row * 3 + column;
        return Math.hypot(x - centerX(cell), y - centerY(cell)) <= size / 3 ? cell : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                picked.clear();
                state = STATE_NORMAL;
                drawing = true;
                pick(cellAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                pick(cellAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                if (gestureFinishListener != null) {
                    StringBuilder password = new StringBuilder();
                    for (int cell : picked) {
                        password.append(cell);
                    }
                    gestureFinishListener.onGestureFinished(picked.size(), password.toString());
                }
                break;
        }
        invalidate();
        return true;
    }

    private void pick(int cell) {
        if (cell >= 0 && !picked.contains(cell)) {
            picked.add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = state == STATE_WRONG ? WRONG_COLOR : lineColor;
        float radius = cellSize() / 10;
        boolean showPath = !pathHide;
        for (int cell = 0; cell < 9; cell++) {
            boolean on = showPath && picked.contains(cell);
            dotPaint.setColor(on ? color : Color.argb(0x80, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor)));
            canvas.drawCircle(centerX(cell), centerY(cell), on ? radius * 1.5f : radius, dotPaint);
        }
        if (!showPath || picked.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        for (int i = 1; i < picked.size(); i++) {
            canvas.drawLine(centerX(picked.get(i - 1)), centerY(picked.get(i - 1)),
                    centerX(picked.get(i)), centerY(picked.get(i)), linePaint);
        }
        if (drawing) {
            int last = picked.get(picked.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
