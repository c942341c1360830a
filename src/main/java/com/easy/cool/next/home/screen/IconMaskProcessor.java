/*
 * Composites an app icon onto a theme's background, masks it to the background's shape and lays an
 * optional overlay on top. The constructor loads the background and overlay bitmaps by name and
 * sets the SRC_IN mode on the mask paint. process draws the background into a result bitmap and
 * into a separate layer. It then asks the subclass's computeBounds for the icon crop and its
 * destination, draws the icon into the layer clipped to the background's alpha, and stacks the
 * layer and then the overlay onto the result. Icons that are null, smaller than 24 px, or
 * processed when neither bitmap loaded are returned as the same object.
 */
package com.easy.cool.next.home.screen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public abstract class IconMaskProcessor implements IconProcessor {

    private Paint maskPaint;
    private Paint bitmapPaint;

    /**
     * Background drawn under the icon and used as its mask shape. Stays null when the helper is
     * null, the name is empty or the resource is missing.
     */
    private Bitmap iconBitmap;
    /**
     * Drawn last, over the whole result, when present.
     */
    private Bitmap overlayBitmap;

    public IconMaskProcessor(ThemeResources helper, String iconDrawable, String effectDrawable) {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        loadBitmaps(helper, iconDrawable, effectDrawable);
    }

    @Override
    public Bitmap process(Bitmap icon) {
        if (icon == null) {
            return icon;
        }

        // Icons below 24 px on either side are returned untouched, not copied.
        if (icon.getWidth() < 24 || icon.getHeight() < 24) {
            // The bitmap is too small, don't do any processing, return as is
            return icon;
        }

        if (iconBitmap == null && overlayBitmap == null) {
            // We could not load any icon bitmaps, return without processing bounds
            return icon;
        }

        // Running out of memory is turned into a RuntimeException, so callers see an ordinary
        // exception rather than an Error.
        Bitmap result;
        try {
            result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            throw new RuntimeException("Out of memory while creating result bitmap");
        }

        Canvas canvas = new Canvas(result);
        Rect targetBounds = new Rect();
        targetBounds.set(0, 0, result.getWidth(), result.getHeight());

        if (iconBitmap != null) {
            // The background goes onto the result first, under the layer drawn later.
            canvas.drawBitmap(iconBitmap, null, targetBounds, bitmapPaint);
        }

        Bitmap bitmap;
        try {
            // Separate layer, so that SRC_IN clips the icon against the background alone and not
            // against the overlay.
            bitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            throw new RuntimeException("Out of memory while creating bitmap for processing icon");
        }

        Canvas iconCanvas = new Canvas(bitmap);
        if (iconBitmap != null) {
            iconCanvas.drawBitmap(iconBitmap, null, targetBounds, bitmapPaint);
        }

        Rect bounds = new Rect();
        // computeBounds fills the crop rectangle and may shrink targetBounds to a centred area.
        // The AlphaBoundsProcessor crop branch leaves it at full size.
        computeBounds(icon, bounds, targetBounds);

        // SRC_IN keeps icon pixels only where the layer already has alpha from the background.
        // With no background bitmap the layer is empty, so the icon is drawn without the mask.
        iconCanvas.drawBitmap(icon, bounds, targetBounds, iconBitmap != null ? maskPaint : bitmapPaint);
        // Reset because computeBounds may have shrunk it. The layer and the overlay must cover the
        // whole result.
        targetBounds.set(0, 0, result.getWidth(), result.getHeight());
        canvas.drawBitmap(bitmap, null, targetBounds, bitmapPaint);

        if (overlayBitmap != null) {
            canvas.drawBitmap(overlayBitmap, null, targetBounds, bitmapPaint);
        }
        return result;
    }

    protected abstract void computeBounds(Bitmap icon, Rect bounds, Rect fillRect);

    private void loadBitmaps(ThemeResources helper, String iconDrawable, String effectDrawable) {
        if (helper != null) {
            if (!TextUtils.isEmpty(iconDrawable)) {
                Drawable icon;
                try {
                    icon = helper.getDrawable(iconDrawable);
                    // The drawable is used as a BitmapDrawable; only a missing resource is caught
                    // here.
                    iconBitmap = ((BitmapDrawable) icon).getBitmap();
                } catch (Resources.NotFoundException exc) {
                    // Missing resource: leave the bitmap unset
                }
            }

            if (!TextUtils.isEmpty(effectDrawable)) {
                Drawable overlay;
                try {
                    overlay = helper.getDrawable(effectDrawable);
                    overlayBitmap = ((BitmapDrawable) overlay).getBitmap();
                } catch (Resources.NotFoundException exc) {
                    // Missing resource: leave the bitmap unset
                }
            }
        }

        // Set whether or not any bitmap loaded, so maskPaint always carries SRC_IN when process
        // uses it.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

}
