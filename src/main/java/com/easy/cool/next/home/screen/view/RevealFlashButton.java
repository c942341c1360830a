/*
 * Button that appears by stretching horizontally from a tenth of its width and can then sweep a
 * flash bitmap across itself. startScaleAnimation makes the hidden button visible and animates
 * scaleX. startFlashAnimation computes the flash geometry from the current size and drives
 * flashProgress from 0 to 1. onDraw draws the flash over the normal button whenever flashProgress
 * is not negative. The flash's bitmap, alpha and transfer mode come from attributes.
 */
package com.easy.cool.next.home.screen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.BitmapLoader;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.InterpolatorFactory;
import com.easy.cool.next.home.screen.LauncherStyleables;
import com.easy.cool.next.home.screen.R;

public class RevealFlashButton extends AppCompatButton {
    Animator flashAnimator;
    private Rect bitmapBounds = new Rect();
    /**
     * -1 means no flash is running; onDraw skips the flash for any negative value.
     */
    float flashProgress = -1;
    private Bitmap flashBitmap;
    /**
     * Flash width after scaling the bitmap to the button's height; set by startFlashAnimation.
     */
    private int bitmapWidth;
    private Paint bitmapPaint;
    /**
     * Distance the flash's right edge travels: the button width plus the flash width, so the flash
     * starts fully left of the button and ends fully right of it.
     */
    private int revealWidth;
    private boolean clipToCircle = false;

    private final long scaleDuration, flashDuration;

    public RevealFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        scaleDuration = resources.getInteger(R.integer.a7);
        flashDuration = resources.getInteger(R.integer.a6);

        // Starts hidden so that startScaleAnimation can reveal it; the layout editor still shows
        // it.
        if (!isInEditMode() && getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
        setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        // A software layer gives the button its own offscreen buffer, so SRC_ATOP limits the flash
        // to pixels the button has already drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray a = context.obtainStyledAttributes(attrs, LauncherStyleables.FixedRatioLayoutAttrs.RevealFlashButton);
        float alpha = a.getFloat(0, 1.00f);
        int flashBitmapResId = a.getResourceId(1, R.drawable.t3);
        boolean setSrcOver = a.getBoolean(2, false);
        a.recycle();

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // An alpha of 0.5, for example, becomes 127 after the int cast.
        bitmapPaint.setAlpha((int) (alpha * 255));
        // SRC_OVER instead paints the whole bitmap, including over transparent areas of the
        // button.
        bitmapPaint.setXfermode(
                setSrcOver ? new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER) : new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_ATOP));
        flashBitmap = BitmapLoader.loadBitmap(resources, flashBitmapResId);
    }

    public void setClipRoundCorner(boolean clipRoundCorner) {
        clipToCircle = clipRoundCorner;
    }

    public void startScaleAnimation() {
        setScaleX(0.1f);
        setVisibility(View.VISIBLE);
        ValueAnimator typeScaleAnim = ValueAnimator.ofFloat(0.1f, 1.0f);
        typeScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScaleX((Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        typeScaleAnim.setDuration(scaleDuration);
        typeScaleAnim.setInterpolator(new DecelerateInterpolator(2.5f));
        typeScaleAnim.start();
    }

    public void startFlashAnimation() {
        // Keeps the bitmap's aspect ratio at the button's height: a 60 by 120 bitmap on a 48 pixel
        // tall button becomes 24 wide. This must run after layout, since a zero height gives a
        // zero width.
        bitmapWidth = (int) (getHeight() * ((float) flashBitmap.getWidth() / flashBitmap.getHeight()));
        revealWidth = getWidth() + bitmapWidth;

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                flashProgress = (float) animator.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to -1 hides the flash again on the redraw below.
                flashProgress = -1;
                flashAnimator = null;
                invalidate();
            }
        });
        animator.setDuration(flashDuration);
        animator.setInterpolator(InterpolatorFactory.create(0.45f, 0.87f, 0.76f, 0.88f));
        animator.start();

        flashAnimator = animator;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode() && flashProgress >= 0) {
            drawFlash(canvas);
        }
    }

    private void drawFlash(android.graphics.Canvas canvas) {
        // With width 200 and bitmapWidth 24, revealWidth is 224: at progress 0.5 the flash covers
        // 88 to 112, at 0 it ends at 0, and at 1 it starts at 200.
        int bitmapStart = (int) (flashProgress * revealWidth);
        bitmapBounds.set(bitmapStart - bitmapWidth, 0, bitmapStart, getHeight());
        // The clip is a circle of radius half the width, centred in the view; it affects only the
        // flash, since super.onDraw has already run.
        if (clipToCircle) {
            Path mPath = new Path();
            mPath.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, Path.Direction.CCW);
            canvas.clipPath(mPath);
        }
        canvas.drawBitmap(flashBitmap, null, bitmapBounds, bitmapPaint);
    }
}
