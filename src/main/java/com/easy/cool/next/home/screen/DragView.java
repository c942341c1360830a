package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.easy.cool.next.home.screen.desktop.DragLayer;

/**
 * The picture of the dragged item that follows the finger on the drag layer. A drop target tints
 * it while the item hovers over it.
 */
public class DragView extends View {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int registrationX;
    private final int registrationY;
    private DragLayer dragLayer;
    private ColorMatrix colorMatrix;
    private boolean dropPrepared;

    /**
     * @param registrationX where the touch point sits in the bitmap (x)
     * @param registrationY where the touch point sits in the bitmap (y)
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
    }

    /**
     * Sets target to a matrix that scales every colour channel toward the given colour (0 takes
     * the tint away).
     */
    public static void applyColor(int color, ColorMatrix target) {
        target.setScale(Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
    }

    public void setColor(int color) {
        if (color == 0) {
            colorMatrix = null;
            paint.setColorFilter(null);
        } else {
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            }
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            applyColor(color, colorMatrix);
            grey.postConcat(colorMatrix);
            paint.setColorFilter(new ColorMatrixColorFilter(grey));
        }
        invalidate();
    }

    /** The drop is about to animate this view away: it stops following the finger. */
    public void prepareDrop() {
        dropPrepared = true;
    }

    public boolean isDropPrepared() {
        return dropPrepared;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /** Puts the view on the drag layer with its touch point at (touchX, touchY). */
    public void show(DragLayer layer, int touchX, int touchY) {
        dragLayer = layer;
        layer.addView(this, new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        move(touchX, touchY);
    }

    public void move(int touchX, int touchY) {
        if (dropPrepared) {
            return;
        }
        setTranslationX(touchX - registrationX);
        setTranslationY(touchY - registrationY);
    }

    public void remove() {
        if (dragLayer != null && getParent() == dragLayer) {
            dragLayer.removeView(this);
        }
    }
}
