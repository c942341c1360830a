/*
 * Measures how much of an icon's drawn area is opaque and derives a shrink factor for icons that
 * fill too much of their box. A lazily created singleton owns one ALPHA_8 bitmap, canvas and
 * scratch arrays sized to twice the portrait icon size, and computeScale is synchronized because
 * every call redraws into and reads back these shared buffers. computeScale finds the first and
 * last pixel above the alpha threshold in each row, has interpolateEdges turn those per-row edges
 * into a piecewise-linear outline, and compares the enclosed area with a coverage limit.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class IconBoundsScaler {
    private static IconBoundsScaler instance;
    private static final Object LOCK = new Object();

    /**
     * Fixed when the singleton is first built, from the screen metrics AppIconManager reports at
     * that moment; larger icons are scaled down to fit.
     */
    private final int size = AppIconManager.getInstance().getScreenMetrics().portraitProfile.iconSizePx * 2;
    private final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
    private final Canvas canvas = new Canvas(bitmap);
    private final byte[] pixels = new byte[size * size];
    private final float[] rowStarts = new float[size];
    private final float[] rowEnds = new float[size];


    private IconBoundsScaler() {
    }

    /*
     * Measures the opaque area of the icon and returns a scale factor that shrinks icons covering too much
     * of their bounds. When outBounds is given, it receives the transparent margins as fractions of the size.
     */
    public synchronized float computeScale(Drawable icon, RectF outBounds) {
        if (icon == null) {
            return 1;
        }
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        // A missing dimension (<= 0) makes each side fall back to size unless it already lies in
        // 1..size; with size 192, an icon of -1 x 48 is drawn at 192 x 48.
        if (w <= 0 || h <= 0) {
            w = w > 0 && w <= size ? w : size;
            h = h > 0 && h <= size ? h : size;
        } else if (w > size || h > size) {
            int ds = Math.max(w, h);
            w = w * size / ds;
            h = h * size / ds;
        }

        // The bitmap is shared between calls, so without clearing, alpha left over from the
        // previous icon would be counted as opaque.
        bitmap.eraseColor(0);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);

        // copyPixelsToBuffer writes from the buffer's current position, so the rewind makes the
        // copy start at pixels[0], one byte per pixel with rows size bytes apart.
        ByteBuffer buf = ByteBuffer.wrap(pixels);
        ((Buffer) buf).rewind();
        bitmap.copyPixelsToBuffer(buf);

        int left = size + 1;
        int right = -1;
        int top = -1;
        int bottom = -1;
        int pix = 0;
        // The icon covers only the top-left w x h region, so after each row the index skips the
        // size - w unused columns.
        int pixAdvance = size - w;
        for (int y = 0; y < h; y++) {
            int rowLeft = -1;
            int rowRight = -1;
            for (int x = 0; x < w; x++) {
                int alpha = pixels[pix] & 0xFF;
                if (alpha > 40) {
                    if (rowLeft == -1) {
                        rowLeft = x;
                    }
                    rowRight = x;
                }
                pix++;
            }

            pix += pixAdvance;
            // Rows with no pixel above the threshold store -1 in both arrays; interpolateEdges and
            // the area loop treat that value as an empty row.
            rowStarts[y] = rowLeft;
            rowEnds[y] = rowRight;

            if (rowLeft == -1) {
                continue;
            }

            if (top == -1) {
                top = y;
            }
            left = Math.min(left, rowLeft);
            right = Math.max(right, rowRight);
            bottom = y;
        }

        // A fully transparent icon is not scaled, and outBounds is left untouched.
        if (top == -1 || right == -1) {
            return 1;
        }

        // Direction 1 is used for left edges and -1 for right edges.
        interpolateEdges(rowStarts, 1, top, bottom);
        interpolateEdges(rowEnds, -1, top, bottom);

        // After interpolation every row from top to bottom carries an edge, so only rows outside
        // that span are skipped.
        float linesArea = 0;
        for (int y = 0; y < h; y++) {
            if (rowStarts[y] <= -1) {
                continue;
            }

            linesArea += rowEnds[y] - rowStarts[y] + 1;
        }

        float bodyRows = bottom + 1 - top;
        float bodyCols = right + 1 - left;
        // bodyRatio is the share of the bounding box that the outline fills; Math.PI / 4 is the
        // share a circle covers of its enclosing square.
        float bodyRatio = linesArea / (bodyRows * bodyCols);
        final float maxCoverage;
        if (bodyRatio < Math.PI / 4) {
            maxCoverage = 0.6597222F;
        } else {
            // Shapes fuller than a circle get a limit that falls toward 0.6510417 as bodyRatio
            // approaches 1, which is a filled square.
            maxCoverage = (1 - bodyRatio) * 0.040449437F + 0.6510417F;
        }

        if (outBounds != null) {
            // Margins are fractions of the drawn size, with right and bottom measured from the far
            // edge; with w = 96, right = 95 gives a right margin of 1 - 95/96, about 0.0104.
            outBounds.left = left / (float) w;
            outBounds.right = 1 - right / (float) w;
            outBounds.top = top / (float) h;
            outBounds.bottom = 1 - bottom / (float) h;
        }

        // Coverage is relative to the drawn w x h area, not to the whole size x size bitmap.
        float fullArea = linesArea / (w * h);

        if (fullArea > maxCoverage) {
            // The square root is taken because the scale applies to both axes; a fullArea of 0.9
            // against a limit of 0.6597222 gives sqrt(0.733), about 0.856.
            return (float) Math.sqrt(maxCoverage / fullArea);
        }

        return 1;
    }

    /*
     * Replaces the edge values between top and bottom with a piecewise-linear hull through the detected
     * edge points, filling in rows that have no edge.
     */
    private static void interpolateEdges(float[] edges, int direction, int top, int bottom) {
        // lineCd[i] records the slope of the outline segment that starts at row i, which the
        // backtracking step reads.
        float[] lineCd = new float[edges.length - 1];
        float slope = Float.MAX_VALUE;
        int lastCandidate = -1;
        for (int y = top + 1, t; y <= bottom; y++) {
            if (edges[y] <= -1) {
                continue;
            }

            // Float.MAX_VALUE means no segment exists yet, so the first edge row after top joins
            // directly to top, which is always a detected edge.
            if (slope == Float.MAX_VALUE) {
                t = top;
            } else {
                t = lastCandidate;
                float candSlope = (edges[y] - edges[t]) / (y - t);
                // When the new slope bends the wrong way for this edge (lower for left edges,
                // higher for right edges), the anchor t steps back toward top until the slope from
                // t to y is no longer on the wrong side of lineCd[t].
                if ((candSlope - slope) * direction < 0) {
                    while (t > top) {
                        t--;
                        candSlope = (edges[y] - edges[t]) / (y - t);
                        if ((candSlope - lineCd[t]) * direction >= 0) {
                            break;
                        }
                    }
                }
            }

            slope = (edges[y] - edges[t]) / (y - t);

            // Rows from the anchor up to y - 1 are overwritten on the new line, while edges[y]
            // keeps its detected value and becomes the next anchor.
            for (int i = t; i < y; i++) {
                lineCd[i] = slope;
                edges[i] = edges[t] + (i - t) * slope;
            }

            lastCandidate = y;
        }
    }

    public static IconBoundsScaler getInstance() {
        // Creation is guarded by LOCK, so concurrent first calls still build only one set of
        // buffers.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new IconBoundsScaler();
            }
        }
        return instance;
    }
}
