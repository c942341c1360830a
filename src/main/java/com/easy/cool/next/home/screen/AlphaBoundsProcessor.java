/*
 * Finds how far an icon's opaque content reaches from its centre, and chooses how
 * IconMaskProcessor.process crops and places it. It walks from each edge toward the centre along
 * the middle row and column, stopping at the first pixel whose alpha is at or above the threshold.
 * Each stop becomes a ratio of the half-size, and the smallest of the four ratios decides the
 * outcome. Content that reaches far enough is cropped to a centred square of that ratio and drawn
 * over the full target. Otherwise the whole icon is shrunk into a centred area spanning 70% of
 * each half-size.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class AlphaBoundsProcessor extends IconMaskProcessor {

    /**
     * Pixels whose alpha is below this value, out of 255, count as empty while scanning.
     */
    private static final int ALPHA_THRESHOLD = 23;
    /**
     * Smallest content ratio that is cropped; a lower ratio shrinks the whole icon instead.
     */
    private static final float MAX_BOUNDS = 0.78f;

    public AlphaBoundsProcessor(ThemeResources helper, String iconDrawable, String effectDrawable) {
        super(helper, iconDrawable, effectDrawable);
    }

    @Override
    protected void computeBounds(Bitmap icon, Rect bounds, Rect fillRect) {
        // Integer halves, so a 101-px width gives 50 and the centre pixel is column 50.
        int halfWidth = icon.getWidth() / 2;
        int halfHeight = icon.getHeight() / 2;

        // Compute pixel bounds from left to center
        float boundsLeftRatio = 0.0f;
        int leftScan = 0;
        while (leftScan < halfWidth) {
            if (isTransparentPixel(icon, leftScan, halfHeight)) {
                leftScan++;
            } else {
                break;
            }
        }
        // For a 100-px width with the first opaque pixel at x=10: (50-10)/50 = 0.8. A fully
        // transparent half row leaves leftScan at 50 and gives 0.
        boundsLeftRatio = (float) (halfWidth - leftScan) / (float) halfWidth;

        // Compute pixel bounds from top to center
        float boundsTopRatio = 0.0f;
        int topScan = 0;
        while (topScan < halfHeight) {
            if (isTransparentPixel(icon, halfWidth, topScan)) {
                topScan++;
            } else {
                break;
            }
        }
        boundsTopRatio = (float) (halfHeight - topScan) / (float) halfHeight;

        // Compute pixel bounds from right to center
        float boundsRightRatio = 0.0f;
        int rightScan = icon.getWidth() - 1;
        // The scan stops short of the centre, so a transparent right half gives a ratio of 0. Even
        // an opaque edge pixel gives (99-50)/50 = 0.98, not 1.
        while (rightScan > halfWidth) {
            if (isTransparentPixel(icon, rightScan, halfHeight)) {
                rightScan--;
            } else {
                break;
            }
        }
        boundsRightRatio = (float) (rightScan - halfWidth) / (float) halfWidth;

        // Compute pixel bounds from bottom to center
        float boundsBottomRatio = 0.0f;
        int bottomScan = icon.getHeight() - 1;
        while (bottomScan > halfHeight) {
            if (isTransparentPixel(icon, halfWidth, bottomScan)) {
                bottomScan--;
            } else {
                break;
            }
        }
        boundsBottomRatio = (float) (bottomScan - halfHeight) / (float) halfHeight;

        // The tightest side wins, so one short side is enough to force the shrink branch.
        float boundsRatio = Math.min(boundsLeftRatio, Math.min(boundsTopRatio,
                Math.min(boundsRightRatio, boundsBottomRatio)));
        // With a ratio below 0.78 on a 100-px icon, fillRect becomes round(50*0.3)=15 to
        // round(50*1.7)=85.
        if (boundsRatio < MAX_BOUNDS) {
            // Content covers little of the icon: draw the whole icon into the inner area
            bounds.set(0, 0, icon.getWidth(), icon.getHeight());
            fillRect.set(Math.round(halfWidth * (1.0f - .7f)), Math.round(halfHeight * (1.0f - .7f)),
                    Math.round(halfWidth * (1.0f + .7f)), Math.round(halfHeight * (1.0f + .7f)));
        } else {
            // With a ratio of 0.8 on a 100-px icon, the crop is 10..90 on both axes. fillRect is
            // left as the caller set it, the full target.
            bounds.set(Math.round(halfWidth * (1.0f - boundsRatio)),
                    Math.round(halfHeight * (1.0f - boundsRatio)),
                    Math.round(halfWidth * (1.0f + boundsRatio)),
                    Math.round(halfHeight * (1.0f + boundsRatio)));
        }
    }

    private boolean isTransparentPixel(Bitmap bitmap, int x, int y) {
        try {
            // The arithmetic shift makes alpha of 128 or more negative, so the >= 0 test reports
            // those pixels as opaque. The effect is that only alpha 0..22 counts as transparent.
            int alpha = (bitmap.getPixel(x, y) & 0xFF000000) >> 24;
            return alpha < ALPHA_THRESHOLD && alpha >= 0;
        } catch (Exception ex) {
            // Any pixel read failure, such as coordinates outside the bitmap, is rethrown with the
            // coordinates and the bitmap size.
            throw new RuntimeException("Error getting bitmap pixel at (" + x + ", " + y + "), bitmap size (" +
                    bitmap.getWidth() + ", " + bitmap.getHeight() + ")");
        }
    }

}
