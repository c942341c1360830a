/*
 * Full-screen activity that hosts a BallGuideView and tells it which trigger opened it through the
 * "from" extra. onCreate turns a missing or empty extra into "back", puts one full-size view into
 * the container and logs a show event chosen by that value. onStart and onStop bracket
 * ScreenTracker, and onDestroy empties the container again.
 */
package com.easy.cool.next.home.screen.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BallGuideView;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.R;

public class SetAsDefaultBallGuideActivity extends Activity {
	private FrameLayout container;

	/**
	 * from is passed unchanged; onCreate falls back to "back" for null or empty, so callers may
	 * pass null.
	 */
	public static void start(Context context, String from) {
		Intent intent=new Intent(context, SetAsDefaultBallGuideActivity.class);
		intent.putExtra("from",from);
		ActivityLauncher.startActivitySafely(context, intent);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		WindowStyler.setNavigationBarBlack(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ScreenTracker.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ScreenTracker.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.it);
		String from= getIntent().getStringExtra("from");
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string. Without this
		// default, the switch below would throw NullPointerException on a null string.
		if (TextUtils.isEmpty(from)){
			from="back";
		}
		WindowStyler.setTransparentStatusBar(this);
		container = findViewById(R.id.im);
		// Clearing first keeps exactly one BallGuideView in the container even if the layout
		// already held children.
		container.removeAllViews();
		BallGuideView floatingView = new BallGuideView(this,from);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		container.addView(floatingView, params);
		// "back" and "home" log with the boolean flag, "return" logs without it, and any other
		// value adds the view but logs nothing.
		switch (from) {
			case "back":
				Analytics.logEvent("SetAsHome_Alert_Back_Show", true);
				break;
			case "home":
				Analytics.logEvent("SetAsHome_Alert_Quit_Show", true);
				break;
			case "return":
				Analytics.logEvent("SetAsHome_Alert_Return_Show");
				break;
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		container.removeAllViews();
	}

	/**
	 * Finishes with no enter animation and R.anim.s as the exit animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.s);
	}

}
