/*
 * A custom view that draws one drawable bitmap at an offset from its origin. startAnimation moves
 * the vertical offset from 267dp above the top down to the view's measured height over 660 ms,
 * redrawing each frame, so the image sweeps down across the view. The horizontal offset stays at
 * -25dp.
 */
package com.easy.cool.next.home.screen.resultpage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.R;

public class CardOptimizedFlashView extends View {

	private RectF bounds = new RectF();
	private Bitmap bitmap;
	private Paint paint;
	/**
	 * Field initializers run after View's constructor, so getResources() is already usable here.
	 */
	private DisplayMetrics dm = getResources().getDisplayMetrics();

	/**
	 * These offsets are the bitmap's top-left corner relative to the view, so before animating it
	 * sits 25dp left of and 267dp above the view.
	 */
	private int translateX = -DefaultLauncherChecker.dpToPx(25.0F, dm);
	private int translateY = -DefaultLauncherChecker.dpToPx(267.0F, dm);

	public CardOptimizedFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CardOptimizedFlashView(Context context) {
		this(context, null);
	}

	public CardOptimizedFlashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void startAnimation() {
		// The end value comes from getMeasuredHeight(), so the view must be measured first.
		// Otherwise it is 0 and the sweep stops at the top edge. For example, at density 2 the
		// range runs from -534 to the measured height.
		ValueAnimator animator = ValueAnimator.ofInt(
				-DefaultLauncherChecker.dpToPx(267.0F, dm), getMeasuredHeight()
		);
		animator.setDuration(660);
		animator.addUpdateListener(animation -> {
			// Only translateY changes per frame, and invalidate() schedules onDraw to use the new
			// value.
			translateY = (Integer) animation.getAnimatedValue();
			invalidate();
		});
		animator.start();
	}

	private void init() {
		Resources resources = getContext().getResources();
		bitmap = BitmapFactory.decodeResource(resources, R.drawable.a7_);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds are the bitmap's own size, so it is drawn unscaled and only shifted. The
		// RectF is reused to avoid allocating one per frame.
		bounds.set(translateX, translateY, translateX + bitmap.getWidth(), translateY + bitmap.getHeight());
		canvas.drawBitmap(bitmap, null, bounds, paint);
	}

}
