/*
 * Huawei set-as-default hint that builds its texts from string resources. It reveals itself after
 * a delay with a staggered fade-and-rise of two children, and on dismissal logs how long it stayed
 * visible in coarse time buckets. Its support check is true on every device.
 */
package com.easy.cool.next.home.screen;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

public class SetAsDefaultHuaweiTip extends BaseFloatView {
	private long showTime = 0;

	public SetAsDefaultHuaweiTip(Context context) {
		super(context);
		inflate(context, R.layout.ov, this);
		final TextView tvTitle = findViewById(R.id.asm);
		// The "Launcher" token inside zl is swapped for qf, and b9m is put in front to form the
		// title.
		String decrypt = context.getString(R.string.zl);
		decrypt = decrypt.replace("Launcher", context.getString(R.string.qf));
		String title = context.getString(R.string.b9m) + decrypt;
		tvTitle.setText(title);
		TextView tvDesc1 = findViewById(R.id.asq);
		String tvDesc1Text = context.getString(R.string.zq);
		tvDesc1.setText(tvDesc1Text.replace("CHANGE", context.getString(R.string.iw)));
		TextView tvDesc2 = findViewById(R.id.asp);
		String tvDesc2Text = context.getString(R.string.a01);
		SpannableString spannableString = new SpannableString(tvDesc2Text);
		String splitStr = context.getString(R.string.wq);
		// Drops the first and last character of wq, so wq must be at least two characters long or
		// substring throws.
		splitStr = splitStr.substring(1, splitStr.length() - 1);
		int splitIndex = tvDesc2Text.indexOf(splitStr);
		// indexOf gives -1 when there is no match, and this check also keeps the span start
		// non-negative. The icon covers the single character two places before the match; a match
		// at 5 puts it over index 3.
		if (splitIndex >= 2) {
			int size = DisplayUtils.dpToPx(40);
			DefaultHomeIconSpan imageSpan = new DefaultHomeIconSpan(context, R.drawable.ic_welcome_host_app_icon, size);
			spannableString.setSpan(imageSpan, splitIndex - 2, splitIndex - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		tvDesc2.setText(spannableString);
	}

	@Override
	public void onFloatShown(FloatWindowState state) {
		postDelayed(() -> {
			SetAsDefaultHuaweiTip.this.setVisibility(View.VISIBLE);
			View view = findViewById(R.id.a1u);
			if (null != view) {
				animate(view);
			}
			// Set only once the tip is visible, so the stay time counts from the moment it
			// appears.
			showTime = System.currentTimeMillis();
		}, instantShow ? 0 : 1200);
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		Analytics.logEvent("Time_SetDefault_GuideStay_Huawei",
				new String[]{"StayTime", getStayTimeStr()});
	}

	private String getStayTimeStr() {
		String result;
		// Upper bounds are inclusive: 2000 ms gives "0-2s" and 2001 ms gives "2-5s". If dismissal
		// comes before the delayed reveal, showTime is still 0 and the result is "15s+".
		long stayTime = System.currentTimeMillis() - showTime;
		if (stayTime <= 2000) {
			result = "0-2s";
		} else if (stayTime <= 5000) {
			result = "2-5s";
		} else if (stayTime <= 10000) {
			result = "5-10s";
		} else if (stayTime <= 15000) {
			result = "10-15s";
		} else {
			result = "15s+";
		}
		return result;
	}

	/**
	 * Each child starts hidden 30 px low and fades in while rising, and the second one starts 1200
	 * ms later.
	 */
	private static void animate(View container) {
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
			animator.setStartDelay(1200);
			animator.start();
		}
	}

	static boolean isEnabledOnDevice() {
		return true;
	}

	@Override
	protected boolean checkSupported() {
		return isEnabledOnDevice();
	}
}
