/*
 * Draws and animates a horizontal swipe hint on a DrawView: a shaded bar with a half-disc tail and
 * a white circle head that slides from the middle toward one side. A ValueAnimator runs from 0 to
 * 1 over 1000 ms. On each frame the update listener passes the fraction to ArrowDrawer, which
 * rebuilds its path, and then invalidates the view to request a redraw. HintAnimationListener
 * replays the animation once, mirrored, after a 200 ms delay, and then removes the view from its
 * parent. Callers begin with start() and must route the view's drawing through draw(Canvas).
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.customize.DrawView;

public class ArrowHintAnimation {

    private ValueAnimator animator;
    private ArrowDrawer arrowDrawer;
    private DrawView drawView;
    /**
     * Counts finished plays, and each end increments it before checking it against 2, so the hint
     * plays exactly twice unless cancelled.
     */
    private int playCount;
    private OnHintFinishedListener finishListener;
    private boolean cancelRequested;

    public ArrowHintAnimation(final DrawView drawView, int centerX, int centerY) {
        this.drawView = drawView;
        arrowDrawer = new ArrowDrawer(drawView, centerX, centerY);
        animator = AnimatorFactory.ofFloat(drawView, new float[] {0.0F, 1.0F});
        animator.setDuration(1000);
        animator.setInterpolator(AnimatorFactory.STANDARD_INTERPOLATOR);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                arrowDrawer.update(fraction);
                drawView.invalidate();
            }
        });
        animator.addListener(new HintAnimationListener());
    }

    public void start() {
        // Each start begins with the leftward, unmirrored direction; the listener sets mirroring
        // for the replay itself.
        arrowDrawer.setMirrored(false);
        animator.start();
    }

    public void draw(Canvas canvas) {
        arrowDrawer.draw(canvas);
    }

    class HintAnimationListener extends AnimatorListenerAdapter {

        private HintAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The clear flag is set true between plays and reset here as each play begins.
            cancelRequested = false;
            drawView.setClear(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // This branch stops the sequence and notifies finishListener instead of replaying,
            // once a cancel was requested and at least one play has ended.
            if (cancelRequested && playCount >= 1) {
                animation.cancel();
                if (finishListener != null) {
                    finishListener.onHintFinished(ArrowHintAnimation.this);
                }
            } else {
                playCount++;
                if (playCount < 2) {
                    drawView.setClear(true);
                    drawView.invalidate();
                    // Trace: after the first play playCount is 1, so the replay is mirrored and
                    // runs rightward after a 200 ms start delay; after the second play playCount
                    // is 2 and the view is removed.
                    arrowDrawer.setMirrored(playCount % 2 == 1);
                    animation.setStartDelay(200);
                    animation.start();
                } else {
                    // The cast assumes the hint view sits in a RelativeLayout; a null parent means
                    // it is already detached.
                    RelativeLayout parentLayout = (RelativeLayout) drawView.getParent();
                    if (parentLayout != null) {
                        parentLayout.removeView(drawView);
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            RelativeLayout parentLayout = (RelativeLayout) drawView.getParent();
            if (parentLayout != null) {
                parentLayout.removeView(drawView);
            }
        }
    }

    public interface OnHintFinishedListener {
        void onHintFinished(ArrowHintAnimation animation);
    }

    static class ArrowDrawer {
        private static final int ARROW_SIZE = DisplayUtils.dpToPx(12.0F);

        private float baseX;
        private float tipX;
        private float centerY;
        private Paint solidPaint;
        private Paint shadePaint;
        private Path arrowPath;
        private boolean mirrored;
        private View hostView;

        public ArrowDrawer(View host, int centerX, int centerY) {
            hostView = host;
            solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            solidPaint.setColor(Color.WHITE);
            solidPaint.setStyle(Paint.Style.FILL);
            shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadePaint.setColor(0x77ffffff);
            shadePaint.setStyle(Paint.Style.FILL);
            arrowPath = new Path();
            arrowPath.setFillType(Path.FillType.EVEN_ODD);
            // Integer division halves the given coordinates. baseX, the fixed tail end, stays at
            // this x while tipX is recomputed from the view width on each update.
            tipX = centerX / 2;
            this.centerY = centerY / 2;
            baseX = tipX;
        }

        public void update(float fraction) {
            float distanceDelta = (mirrored ? 1 : -1) * fraction;
            // Worked example, with width 1000 and ARROW_SIZE s: at fraction 0 tipX is 500; at
            // fraction 1 it is s when unmirrored and 1000 - s when mirrored, so the head circle of
            // radius s stops just inside the edge.
            tipX = hostView.getWidth() * (1.0F + distanceDelta) / 2.0F - distanceDelta * ARROW_SIZE;
            arrowPath.reset();
            // The path is a rectangle of height 2 * ARROW_SIZE spanning from baseX to tipX.
            arrowPath.moveTo(baseX, centerY - ARROW_SIZE);
            arrowPath.lineTo(tipX, centerY - ARROW_SIZE);
            arrowPath.lineTo(tipX, centerY + ARROW_SIZE);
            arrowPath.lineTo(baseX, centerY + ARROW_SIZE);
            arrowPath.close();
            shadePaint.setAlpha(200);
        }

        public void draw(Canvas canvas) {
            // The bar fades from transparent at the tail to translucent white at the head.
            Shader arrowGradient = new LinearGradient(baseX, centerY, tipX, centerY, 0x00000000,
                    0x77ffffff, Shader.TileMode.CLAMP);
            shadePaint.setShader(arrowGradient);
            Shader circleGradient = new LinearGradient(tipX - ARROW_SIZE, centerY,
                    tipX + ARROW_SIZE, centerY, Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);
            solidPaint.setShader(circleGradient);
            canvas.drawPath(arrowPath, shadePaint);
            canvas.drawArc(new RectF(baseX - ARROW_SIZE, centerY - ARROW_SIZE, baseX + ARROW_SIZE,
                    centerY + ARROW_SIZE), mirrored ? 90 : 270, 180, false, shadePaint);
            canvas.drawCircle(tipX, centerY, ARROW_SIZE, solidPaint);
        }

        public void setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
        }
    }
}
