/*
 * Small static View helpers: typed findViewById, RTL-aware margins, visible rect and background
 * color lookups, bitmap rotate-and-scale, and aspect-ratio measuring that reports the exact specs
 * through a callback.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T extends View> T findView(Activity activity, int id) {
        // The result is cast to whatever type the caller assigns it to, so a mismatched type fails
        // at the call site with ClassCastException.
        return activity.findViewById(id);
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    public static void setMargins(View v, int left, int top, int right, int bottom) {
        // Does nothing unless the view has margin-capable layout params.
        if (v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params =
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams());
            // In RTL the left and right values are swapped, so callers pass start/end. The layout
            // editor skips the DisplayUtils lookup and uses LTR.
            boolean isRtl = v.isInEditMode() ? false : DisplayUtils.isRtl();
            params.setMargins(isRtl ? right : left, top, isRtl ? left : right, bottom);
            v.requestLayout();
        }
    }

    public static Rect visibleRect(View v) {
        Rect rect = new Rect();
        // The boolean visibility result is discarded, so callers get the rect as the call filled
        // it.
        v.getGlobalVisibleRect(rect);
        return rect;
    }

    public static int getBackgroundColor(View v) {
        Drawable bg = v.getBackground();
        if (bg instanceof ColorDrawable) {
            return ((ColorDrawable) bg).getColor();
        }
        // Any background that is not a ColorDrawable, including none, gives transparent.
        return Color.TRANSPARENT;
    }

    public static Bitmap rotateAndScale(Bitmap bitmap, float angle, float scaleX, float scaleY, float pivotX, float pivotY) {
        if (bitmap == null) return null;
        Matrix m = new Matrix();
        // Rotation is applied first and scaling second, both around the same pivot; createBitmap
        // filters the result.
        m.postRotate(angle, pivotX, pivotY);
        m.postScale(scaleX, scaleY, pivotX, pivotY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public interface MeasureCallback {
        void onMeasured(int widthMeasureSpec, int heightMeasureSpec);
    }

    /**
     * ratio is width divided by height, and spec is compared with the UNSPECIFIED mode constant.
     * Unspecified uses requested as the width: ratio 1.5 and requested 300 give 300×200. Otherwise
     * exact is the height: exact 200 gives 300×200. When ratio is 0 or less, the callback is not
     * called and the method returns false.
     */
    public static boolean applyMeasure(int spec, float ratio, int requested, int exact,
                                       MeasureCallback callback) {
        if (ratio > 0) {
            if (spec == View.MeasureSpec.UNSPECIFIED) {
                callback.onMeasured(exactSpec(requested),
                        exactSpec((int) Math.ceil(requested / ratio)));
            } else {
                callback.onMeasured(exactSpec((int) Math.ceil(exact * ratio)),
                        exactSpec(exact));
            }
            return true;
        }
        return false;
    }

    private static int exactSpec(int dim) {
        return View.MeasureSpec.makeMeasureSpec(dim, View.MeasureSpec.EXACTLY);
    }
}
