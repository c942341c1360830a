/*
 * Draws a labelled bubble directly on a FastScrollRecyclerView's canvas instead of as a separate
 * view. The owner sets the label with setText, calls computeBounds with a vertical position to
 * place the bubble and get the area to invalidate, and calls draw during its own drawing.
 * setVisible fades the bubble by animating the alpha property, and the alpha setter invalidates
 * the current bounds on every frame. Nothing is drawn until alpha is above zero and a non-empty
 * label has been set.
 */
package com.daltator.color.phone.fastscroller;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.ScreenUtils;

public class FastScrollPopup {
    private Resources resources;
    private Paint bubblePaint;
    private Paint textPaint;
    private Path bubblePath = new Path();
    private RectF bubbleRectF = new RectF();
    /**
     * Kept apart from the paint so that draw can scale the colour's own alpha by the fade value
     * every time.
     */
    private int bubbleColor = 0xFF000000;
    private int popupSize;
    private int halfPopupSize;
    private boolean visible;
    private ObjectAnimator fadeAnimator;
    private Rect dirtyRect = new Rect();
    private Rect bubbleRect = new Rect();
    private Rect bounds = new Rect();
    private Rect textBounds = new Rect();
    private float alpha = 1.0f;
    private String text;
    private FastScrollRecyclerView recyclerView;

    /**
     * 0 displays left when rtl, right when ltr
     * 1 displays centered in parent view
     */
    private int layoutMode;

    public FastScrollPopup(Resources resources, FastScrollRecyclerView recyclerView) {
        this.resources = resources;
        this.recyclerView = recyclerView;
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAlpha(0);

        setTextSize(ScreenUtils.dpToPx(resources, 56));
        setBubbleSize(ScreenUtils.dpToPxSize(resources, 88));
    }

    public void setBubbleColor(@ColorInt int color) {
        bubbleColor = color;
        bubblePaint.setColor(color);
        recyclerView.invalidate(bounds);
    }

    public void setTextColor(@ColorInt int color) {
        textPaint.setColor(color);
        recyclerView.invalidate(bounds);
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        recyclerView.invalidate(bounds);
    }

    public void setBubbleSize(int size) {
        popupSize = size;
        halfPopupSize = popupSize / 2;
        recyclerView.invalidate(bounds);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        recyclerView.invalidate(bounds);
    }

    public void setVisible(boolean visible) {
        // Repeating the same value does nothing, so a running fade is not restarted; on a change
        // the old animator is cancelled first, so two fades never drive alpha at once.
        if (this.visible != visible) {
            this.visible = visible;
            if (fadeAnimator != null) fadeAnimator.cancel();
            // The animator reaches setAlpha and getAlpha by reflection, which is why both are
            // marked @Keep against code shrinking.
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", visible ? 1.0f : 0.0f);
            fadeAnimator.setDuration(visible ? 200 : 150);
            fadeAnimator.start();
        }
    }

    @Keep
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        recyclerView.invalidate(bounds);
    }

    @Keep
    public float getAlpha() {
        return alpha;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects. Centred mode rounds all four corners. Otherwise the bottom-right
     * corner stays square in left-to-right layouts and the bottom-left one in right-to-left
     * layouts.
     */
    private float[] cornerRadii() {
        if (layoutMode == 1) {
            return new float[] {
                    halfPopupSize, halfPopupSize,
                    halfPopupSize, halfPopupSize,
                    halfPopupSize, halfPopupSize,
                    halfPopupSize, halfPopupSize
            };
        } else {
            if (ScreenUtils.isRtl(resources)) {
                return new float[] {
                        halfPopupSize, halfPopupSize,
                        halfPopupSize, halfPopupSize,
                        halfPopupSize, halfPopupSize,
                        0, 0,
                };
            } else {
                return new float[] {
                        halfPopupSize, halfPopupSize,
                        halfPopupSize, halfPopupSize,
                        0, 0,
                        halfPopupSize, halfPopupSize
                };
            }
        }
    }

    public void draw(Canvas canvas) {
        if (shouldDraw()) {
            // The path is built at the origin and the canvas is translated, so the shape depends
            // only on the size of the bounds.
            int count = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            bubbleRect.set(bounds);
            bubbleRect.offsetTo(0, 0);
            bubblePath.reset();
            bubbleRectF.set(bubbleRect);
            float[] radii = cornerRadii();
            bubblePath.addRoundRect(bubbleRectF, radii, Path.Direction.CW);
            // The fade scales both paints: an opaque bubble colour at alpha 0.5 gives 127, and the
            // text alpha runs from 0 to 255 no matter what alpha the text colour had.
            bubblePaint.setAlpha((int) (Color.alpha(bubbleColor) * alpha));
            textPaint.setAlpha((int) (0xFF * alpha));
            canvas.drawPath(bubblePath, bubblePaint);
            // x is half the spare width; the baseline sits half the spare height above the bottom,
            // so a height of 88 and a text height of 40 give y 64.
            canvas.drawText(text, (bounds.width() - textBounds.width()) / 2, bounds.height() - (bounds.height() - textBounds.height()) / 2, textPaint);
            canvas.restoreToCount(count);
        }
    }

    public void setText(String text) {
        // Remeasures only when the label changes, and replaces the width with measureText's
        // advance width because getTextBounds covers only the drawn pixels.
        if (!text.equals(this.text)) {
            this.text = text;
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textBounds.right = (int) (textBounds.left + textPaint.measureText(text));
        }
    }

    public Rect computeBounds(FastScrollRecyclerView rv, int top) {
        // Starts the dirty area from the previous bounds, so the caller's invalidate erases the
        // old position as well as painting the new one.
        dirtyRect.set(bounds);
        if (shouldDraw()) {
            int arrowWidth = rv.getScrollBarWidth();
            int diff = popupSize - textBounds.height();
            int minHeight = popupSize;
            // diff/2*2 rounds the vertical padding down to an even number and reuses it
            // horizontally; with size 88 and text 40 tall and 100 wide, w is 148, while text 30
            // wide stays at 88.
            int w = Math.max(popupSize, diff / 2 * 2 + textBounds.width());
            if (layoutMode == 1) {
                bounds.left = (rv.getWidth() - w) / 2;
                bounds.right = bounds.left + w;
                bounds.top = (rv.getHeight() - minHeight) / 2;
            } else {
                if (ScreenUtils.isRtl(resources)) {
                    // Leaves twice the scrollbar width between the bubble and the recycler's edge.
                    bounds.left = rv.getScrollBarWidth() * 2;
                    bounds.right = bounds.left + w;
                } else {
                    bounds.right = rv.getWidth() - rv.getScrollBarWidth() * 2;
                    bounds.left = bounds.right - w;
                }
                // Places the bubble's bottom half a thumb height below top, then clamps top
                // between arrowWidth and height - arrowWidth - popupSize: with height 1000,
                // scrollbar 10, size 88, thumb 60 and top 50 the value is -8, which is raised to
                // 10.
                bounds.top = top - minHeight + rv.getScrollBarThumbHeight() / 2;
                bounds.top = Math.max(arrowWidth, Math.min(bounds.top, rv.getHeight() - arrowWidth - minHeight));
            }
            bounds.bottom = bounds.top + minHeight;
        } else {
            // An empty rect adds nothing to the union, so the result is just the old bounds to
            // erase.
            bounds.setEmpty();
        }
        dirtyRect.union(bounds);
        return dirtyRect;
    }

    public boolean shouldDraw() {
        return alpha > 0 && !TextUtils.isEmpty(text);
    }
}
