/*
 * Draws up to 24 hourly temperatures as a smoothed line, with a label above each point and a
 * marker bitmap on the first point, in a view that is 55dp wide per hour. setHourlyForecasts
 * stores the values and their range and requests layout, and onMeasure and onSizeChanged fix the
 * width and bounds. onDraw then maps each value to screen coordinates and pads both ends with
 * extrapolated points. It fits a CurveInterpolator to them and samples it every 4dp into a
 * CurvePath. Point heights are scaled up from the bottom edge by progress, which an ObjectAnimator
 * raises to 0.92 after the first draw when the host allows animation.
 */
package com.easy.cool.next.home.screen.weather;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.CurveInterpolator;
import com.easy.cool.next.home.screen.TemperatureUnit;
import com.easy.cool.next.home.screen.HourlyForecast;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FontManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HourlyForecastCurve extends View {
    /**
     * Collects sampled points into a Path. Whenever one step jumps more than the screen's shorter
     * side, it draws what it has so far and restarts the path at the new point.
     */
    private static class CurvePath {
        private final float threshold;
        private float lastX, lastY;
        private Path path = new Path();
        private Paint paint;

        public CurvePath(Activity activity, Paint paint) {
            this.paint = paint;
            Point screenSize = DefaultLauncherChecker.getScreenSize(activity);
            // The shorter screen side is the jump limit, e.g. 1080 on a 1080x1920 screen.
            threshold = Math.min(screenSize.x, screenSize.y);
        }

        public void reset() {
            path.reset();
        }

        public void startAt(float x, float y) {
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public void addPoint(Canvas canvas, float x, float y) {
            path.lineTo(x, y);

            //单个点过长绘制
            //noinspection SuspiciousNameCombination
            if (Math.abs(x - lastX) > threshold || Math.abs(y - lastY) > threshold) {
                // The flushed path ends at this point and the new path starts there, so the line
                // stays continuous.
                canvas.drawPath(path, paint);
                path.reset();
                startAt(x, y);
            }
        }

        public Path getPath() {
            return path;
        }
    }

    private List<Float> temperatures = new ArrayList<>();
    private List<Float> xPositions = new ArrayList<>();
    private List<Float> yPositions = new ArrayList<>();
    private boolean hasData = false;
    /**
     * This is the fraction of each point's height above the bottom edge: 0 lays every point on the
     * bottom, and 0.92 is the resting value.
     */
    private float progress = 0.0f;

    private Float maxValue, minValue;
    private CurveInterpolator curve;
    private RectF bounds = new RectF();
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isRtl;

    private boolean animatePending = false;       // For animation display
    private CurvePath pathBuilder;
    private Host host;
    private Handler handler;
    private Bitmap marker;
    private int pointSpacing;

    public HourlyForecastCurve(Context context) {
        this(context, null);
    }

    public HourlyForecastCurve(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            isRtl = DisplayUtils.isRtl();
            pointSpacing = DisplayUtils.dpToPx(4.0f);

            handler = new Handler(Looper.getMainLooper());
            // The animator drives setProgress by the property name "progress", so that setter must
            // keep its name.
            animator = ObjectAnimator.ofFloat(this, "progress", 0.0f, 0.92f);
            animator.setDuration(350);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            // The context must be an Activity that implements Host, because it is cast to both.
            host = (Host) context;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeWidth(DisplayUtils.dpToPx(2.3f));
            linePaint.setColor(ContextCompat.getColor(context, android.R.color.white));
            pathBuilder = new CurvePath((Activity) context, linePaint);

            textPaint.setTextSize(DisplayUtils.dpToPx(15.0f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
            textPaint.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));

            marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.aar);
        }
    }

    public void setHourlyForecasts(List<HourlyForecast> forecasts) {
        temperatures.clear();
        boolean isF = TemperatureUnit.isFahrenheit();

        // Only the first 24 entries are kept.
        for (int i = 0, size = forecasts.size(); i < size && i < 24; i++) {
            HourlyForecast forecast = forecasts.get(i);
            if (isF) {
                temperatures.add((float) forecast.getTempF());
            } else {
                temperatures.add((float) forecast.getTempC());
            }
        }
        // The list must not be empty, since Collections.max throws on an empty collection. onDraw
        // also reads a second point, so it needs at least two.
        maxValue = Collections.max(temperatures);
        minValue = Collections.min(temperatures);

        // The two extra slots hold the padding points that onDraw adds at each end.
        curve = new CurveInterpolator(temperatures.size() + 2);

        hasData = true;
        // When animation is allowed, the next onDraw starts it. Otherwise the curve jumps straight
        // to its resting height, unless an animation is already pending.
        if (host.canAnimate()) {
            animatePending = true;
        } else if (!animatePending) {
            progress = 0.92f;
        }
        requestLayout();
    }

    ObjectAnimator animator;
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width follows the hour count, e.g. 24 hours gives 1320dp, while the height is taken
        // from the parent's spec.
        final int width = temperatures.size() * DisplayUtils.dpToPx(55.0f);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, getWidth(), getHeight());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hasData) return;

        pathBuilder.reset();
        xPositions.clear();
        yPositions.clear();

        // Each hour gets a slot 2*xInterval wide and sits at its center, (2i+1)*xInterval. For
        // example, a width of 1320 with 24 values gives xInterval 27.5, so the first two points
        // fall at x 27.5 and 82.5.
        final float xInterval = bounds.width() / (2.0f * temperatures.size());
        final float centerY = bounds.bottom;
        final float restHeight = bounds.bottom - bounds.top;
        final float delta = (maxValue - minValue);
        final float dotDelta = -DisplayUtils.dpToPx(13.0f);
        int size = temperatures.size();

        // Convert to screen coordinates
        float firstX = 0, firstY = 0;
        for (int i = 0; i < size; ++i) {
            float x = (isRtl ? bounds.right - (2 * i + 1) * xInterval : bounds.left + (2 * i + 1) * xInterval);
            // The maximum maps to the top and the minimum to the bottom. With height 200, max 30
            // and min 20, a value of 25 lands at top+100. When all values are equal, every point
            // sits at mid-height.
            float y = delta == 0 ? bounds.top + restHeight * 0.5f
                    : bounds.top + (temperatures.get(i) - maxValue) * (restHeight / -delta);
            // Pulls the point toward the bottom edge. With progress 0.5, it sits halfway between
            // the bottom and its mapped height.
            y = centerY + (y - centerY) * progress;

            xPositions.add(x);
            yPositions.add(y);

            if (i == 0) {
                firstX = x;
                firstY = y;
            }

            // dotDelta is negative, so each label is drawn 13dp above its point.
            canvas.drawText(String.format(Locale.getDefault(), "%.0f°", temperatures.get(i)), x, y + dotDelta, textPaint);
        }

        // Add points beyond start and end to smooth curve
        {
            float newStartX = isRtl ? bounds.right : bounds.left;
            xPositions.add(0, newStartX);
            // Extends the line by half a step past the first point. For example, y0=100 and y1=120
            // give 90.
            float newStartY = 1.5f * yPositions.get(0) - 0.5f * yPositions.get(1);
            yPositions.add(0, newStartY);

            float newEndX = isRtl ? bounds.left : bounds.right;
            xPositions.add(newEndX);
            float newEndY = 1.5f * yPositions.get(yPositions.size() - 1) - 0.5f * yPositions.get(yPositions.size() - 2);
            yPositions.add(newEndY);
        }

        // Reversing makes the point lists run left to right in both layout directions.
        if (isRtl) {
            Collections.reverse(xPositions);
            Collections.reverse(yPositions);
        }

        // Build the curve from the given points
        curve.setPoints(xPositions, yPositions);

        // Sample the curve at fixed x steps
        float x1 = xPositions.get(0);
        // This counts the whole 4dp steps across the padded span. The final sample after the loop
        // can fall short of the right edge by less than one step.
        int xRange = (int) (Math.abs(xPositions.get(xPositions.size() - 1) - xPositions.get(0)) / pointSpacing);
        float y1 = curve.interpolate(x1);

        pathBuilder.startAt(x1, y1);
        for (int i = 0; i < xRange; i++) {
            drawSegment(canvas, x1, y1);
            x1 = x1 + pointSpacing;
            y1 = curve.interpolate(x1);
        }
        drawSegment(canvas, x1, y1);
        canvas.drawPath(pathBuilder.getPath(), linePaint);

        // Centers the marker on the first hour's point.
        canvas.drawBitmap(marker, firstX - marker.getWidth() * 0.5f, firstY - marker.getHeight() * 0.5f, dotPaint);

        if (animatePending) {
            animatePending = false;
            // The animation is started from the main-thread handler 110ms after the first draw
            // that follows new data.
            handler.postDelayed(() -> animator.start(), 110);
        }
    }

    private void drawSegment(Canvas canvas, float x1, float y1) {
        pathBuilder.addPoint(canvas, x1, y1);
    }

    /**
     * Implemented by the hosting Activity. It decides whether new data animates in or appears at
     * once.
     */
    public interface Host {
        boolean canAnimate();
    }
}
