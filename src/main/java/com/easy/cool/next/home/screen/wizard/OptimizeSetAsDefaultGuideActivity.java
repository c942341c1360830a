/*
 * Shows a server-supplied guide card that asks the user to make this app the default home screen,
 * then hands off to the set-default flow. setupViews takes the pending guide from GuideManager and
 * closes at once with a failure event if there is none. Otherwise it keeps the guide id, records
 * that the guide was shown, and loads the guide image file with Glide. The continue button, and
 * the image when GuideManager allows it, both go through completeGuide, which records the click,
 * routes with the DIALOG_NO_DEFAULT source ordinal and registers a dismiss record under the same
 * id.
 */
package com.easy.cool.next.home.screen.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.GuideInfo;
import com.easy.cool.next.home.screen.GuideManager;
import com.easy.cool.next.home.screen.GuideTracker;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SetAsDefaultAlerts;
import com.easy.cool.next.home.screen.SetAsDefaultRouter;

import java.io.File;

public class OptimizeSetAsDefaultGuideActivity extends BaseActivity {

	/**
	 * Set only after a guide was found; completeGuide's click and dismiss records read it, so it
	 * stays null when setupViews closed early.
	 */
	private String mGuideId;

	/**
	 * When the caller is an Activity, its transition is replaced with a fade; a non-Activity
	 * context keeps the default transition.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, OptimizeSetAsDefaultGuideActivity.class);
		ActivityLauncher.startActivitySafely(context, intent);
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		WindowStyler.setNavigationBarBlack(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d5);
		WindowStyler.setTransparentStatusBar(this);

		setupViews();
	}

	private void setupViews() {
		TextView tvTitle = findViewById(R.id.xu);
		TextView tvContinue = findViewById(R.id.xv);
		ImageView ivGuide = findViewById(R.id.xt);
		GuideInfo guideInfo = GuideManager.getInstance().getCurrentGuide();
		// The pending guide is cleared before the null check, so each guide is consumed by one
		// launch whether or not it can be shown.
		GuideManager.getInstance().resetCurrent();
		if (null == guideInfo) {
			Analytics.logEvent("SetAsHome_Alert_Should_Show_DiverseMode",
					new String[]{"result", "fail"});
			finish();
			return;
		}

		mGuideId = guideInfo.id;
		GuideManager.getInstance().setCurrentId(mGuideId);
		GuideTracker.recordShown(guideInfo.id);
		tvTitle.setText(guideInfo.title);
		File file = GuideManager.getInstance().getImageFile(guideInfo.fileName);
		Glide.with(this).load(Uri.fromFile(file)).into(ivGuide);
		// The image tap is wired only when GuideManager reports the image as clickable. The close
		// view below just finishes and records no click.
		if (GuideManager.getInstance().isImageClickable()) {
			ivGuide.setOnClickListener(v -> completeGuide("image"));
		}
		findViewById(R.id.xw).setOnClickListener(v -> {
			finish();
		});

		tvContinue.setBackground(DrawableFactory.create(getResources().getColor(R.color.p4),
				(int) getResources().getDimension(R.dimen.i2),
				true));
		tvContinue.setText(getString(R.string.qz));

		tvContinue.setOnClickListener(v -> {
			completeGuide("button");
		});

	}


	/**
	 * param names the tapped element, "image" or "button", for the click record. The transition
	 * override comes after finish so that R.anim.s is the exit animation.
	 */
	private void completeGuide(String param) {
		GuideTracker.recordClick(mGuideId, param);
		SetAsDefaultRouter.route(this, "show.set.default.source", SetAsDefaultManager.SetAsDefaultSource.DIALOG_NO_DEFAULT.ordinal());
		finish();
		overridePendingTransition(0, R.anim.s);
		// The dismiss record runs only once the check 30 s later finds this app the default home.
		SetAsDefaultAlerts.onDefaultResult(() -> {
			GuideTracker.recordDismiss(mGuideId);
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.s);
	}

}
