/*
 * Shows a one-shot Lottie guide animation, which replays after a pause while the screen is
 * visible, and a button that leads into adding private items. onStart starts playback, attaches
 * the replay listener and records the start time. onStop hides the view, clears pending replays,
 * detaches the listener and cancels playback, so no replay runs while the screen is stopped. The
 * button click uses the recorded start time to log how long the guide was shown.
 */
package com.easy.cool.next.home.screen.safebox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;

public class SafeBoxGuideActivity extends BaseActivity {
	private LottieAnimationView lottieView;
	/**
	 * Created while the activity is constructed, so it posts to the main looper; it holds the
	 * delayed replay posts so that onStop can clear them all at once.
	 */
	private Handler handler = new Handler();
	private long startTime;

	// Replays the guide animation 1.5 s after each run ends
	private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			Logger.i("SafeBoxGuide", "onAnimationEnd");
			handler.postDelayed(() -> {
				Logger.i("SafeBoxGuide", "handler playAnimation");
				lottieView.playAnimation();
			}, 1500);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			super.onAnimationCancel(animation);
			Logger.i("SafeBoxGuide", "onAnimationCancel");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_);
		initViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.i("SafeBoxGuide", "onStart");
		lottieView.setVisibility(View.VISIBLE);
		lottieView.playAnimation();
		lottieView.addAnimatorListener(animatorListener);
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.i("SafeBoxGuide", "onStop");
		lottieView.setVisibility(View.INVISIBLE);
		// Dropping every pending post here stops a delayed replay from restarting the animation
		// after the screen is stopped.
		handler.removeCallbacksAndMessages(null);
		lottieView.removeAnimatorListener(animatorListener);
		lottieView.cancelAnimation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		lottieView = findViewById(R.id.yt);
		// Looping is off so each run ends and fires onAnimationEnd, which drives the timed replay.
		lottieView.loop(false);

		Analytics.logEvent("HidePhotos_Guide_Show", true);

		findViewById(R.id.yu).setOnClickListener(v -> {
                startActivity(new Intent(this, SafeBoxAddPrivateActivity.class));
                finish();
                // Seconds the guide was visible, rounded and capped at 9
                int showTime = (int) (((System.currentTimeMillis() - startTime) + 500) / 1000);
                Analytics.logEvent("HidePhotos_Guide_Click", true,
                        new String[]{ "ShowTime", String.valueOf(showTime <= 9 ? showTime : 9) });
            });
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, SafeBoxHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
