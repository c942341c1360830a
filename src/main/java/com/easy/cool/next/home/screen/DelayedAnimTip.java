/*
 * Floating tip that reveals itself after a delay and then fades two child views up into place, the
 * second starting 1200 ms after the first; its support check is false on every device.
 */
package com.easy.cool.next.home.screen;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

public class DelayedAnimTip extends BaseFloatView {
	public DelayedAnimTip(Context context) {
		super(context);
		inflate(context, R.layout.ov, this);
	}

	@Override
	public void onFloatShown(FloatWindowState state) {
		// setVisibility(VISIBLE) and the animation both wait for this posted runnable, which runs
		// after 0 ms when instantShow is set and after 1200 ms otherwise.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				DelayedAnimTip.this.setVisibility(View.VISIBLE);
				View view = findViewById(R.id.a1u);
				if (null != view) {
					DelayedAnimTip.animate(view);
				}
			}
		}, instantShow ? 0 : 1200);
	}

	static void animate(View container) {
		animateChildren(container);
	}

	/**
	 * Each child that is found is reset to alpha 0 and 30 px below its rest position before its
	 * animator starts, so it fades in while rising to translation 0; a missing id skips only that
	 * child.
	 */
	private static void animateChildren(View container) {
		View view = container.findViewById(R.id.asm);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setAlpha(0f);
			view.setTranslationY(30.0f);
			ValueAnimator animator = AnimatorFactory.ofPropertyValuesHolder(
					view,
					PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
					PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30, 0)
			);
			animator.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1.0f));
			animator.start();
		}

		view = container.findViewById(R.id.asn);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setAlpha(0f);
			view.setTranslationY(30.0f);
			ValueAnimator animator = AnimatorFactory.ofPropertyValuesHolder(
					view,
					PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1),
					PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30, 0)
			);
			animator.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1.0f));
			// This delay staggers the second child behind the first.
			animator.setStartDelay(1200);
			animator.start();
		}
	}

	/**
	 * Hard-wired to false, so checkSupported reports this tip unsupported on every device.
	 */
	static boolean isEnabledOnDevice() {
		return false;
	}

	@Override
	protected boolean checkSupported() {
		return isEnabledOnDevice();
	}
}
