/*
 * Same ball guide as SetAsDefaultBallGuideActivity, but built on BaseActivity, with no
 * ScreenTracker calls and no back override. onCreate turns a missing or empty "from" extra into
 * "back", places one full-size BallGuideView in the container and logs a show event for the
 * trigger. Here "home" is logged without the boolean flag.
 */
package com.easy.cool.next.home.screen.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BallGuideView;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WindowStyler;

public class SetAsDefaultBallGuideInLauncherActivity extends BaseActivity {
	private FrameLayout container;

	public static void start(Context context, String from) {
		Intent intent=new Intent(context, SetAsDefaultBallGuideInLauncherActivity.class);
		intent.putExtra("from",from);
		ActivityLauncher.startActivitySafely(context, intent);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.it);
		String from= getIntent().getStringExtra("from");
		// A null or empty extra becomes "back", which also keeps the switch below from throwing on
		// a null string.
		if (TextUtils.isEmpty(from)){
			from="back";
		}
		WindowStyler.setTransparentStatusBar(this);
		container = findViewById(R.id.im);
		container.removeAllViews();
		BallGuideView floatingView = new BallGuideView(this,from);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		container.addView(floatingView, params);
		// Values other than "back", "home" and "return" still get the view but log no event.
		switch (from) {
			case "back":
				Analytics.logEvent("SetAsHome_Alert_Back_Show", true);
				break;
			case "home":
				Analytics.logEvent("SetAsHome_Alert_Quit_Show");
				break;
			case "return":
				Analytics.logEvent("SetAsHome_Alert_Return_Show");
				break;
		}

	}
	/**
	 * container is assigned only in onCreate, so this relies on onCreate having reached
	 * findViewById.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		container.removeAllViews();
	}

}
