package com.easy.cool.next.home.screen.game.luckydraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scratch-off cover. The strokes handed to scratch() clear the cover; when a stroke ends with at
 * least the maximum percent cleared, the whole cover goes and the listener hears onEraseDone.
 */
public class ScratchView extends View {

    interface EraseStatusListener {
        void onEraseDone();

        void onProgress(int percent);

        void onEraseStart(View view);
    }

    private static final int COVER_COLOR = 0xFFC0C0C0;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap cover;
    private Canvas coverCanvas;
    private Bitmap watermark;
    private int maxPercent = 100;
    private float lastX = Float.NaN;
    private float lastY = Float.NaN;
    private boolean started;
    private boolean done;
    private EraseStatusListener listener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.listener = listener;
    }

    public void setMaxPercent(int percent) {
        maxPercent = percent;
    }

    public void setWatermark(int resId) {
        watermark = BitmapFactory.decodeResource(getResources(), resId);
        drawCover();
    }

    public void reset() {
        started = false;
        done = false;
        lastX = Float.NaN;
        drawCover();
        invalidate();
    }

    public void scratch(float x, float y) {
        if (done || coverCanvas == null) {
            return;
        }
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onEraseStart(this);
            }
        }
        if (Float.isNaN(lastX)) {
            coverCanvas.drawPoint(x, y, erasePaint);
        } else {
            coverCanvas.drawLine(lastX, lastY, x, y, erasePaint);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Ends the current stroke and measures how much of the cover is cleared.
     */
    public void finish() {
        lastX = Float.NaN;
        if (done || cover == null || !started) {
            return;
        }
        int percent = erasedPercent();
        if (listener != null) {
            listener.onProgress(percent);
        }
        if (percent >= maxPercent) {
            done = true;
            cover.eraseColor(Color.TRANSPARENT);
            invalidate();
            if (listener != null) {
                listener.onEraseDone();
            }
        }
    }

    private int erasedPercent() {
        int width = cover.getWidth();
        int height = cover.getHeight();
        int total = 0;
        int erased = 0;
        for (int x = 0; x < width; x += 4) {
            for (int y = 0; y < height; y += 4) {
                total++;
                if (Color.alpha(cover.getPixel(x, y)) == 0) {
                    erased++;
                }
            }
        }
        return total == 0 ? 0 : erased * 100 / total;
    }

    private void drawCover() {
        if (cover == null) {
            return;
        }
        cover.eraseColor(COVER_COLOR);
        if (watermark != null) {
            coverCanvas.drawBitmap(watermark, (cover.getWidth() - watermark.getWidth()) / 2f,
                    (cover.getHeight() - watermark.getHeight()) / 2f, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        drawCover();
        if (done) {
            cover.eraseColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }
}
