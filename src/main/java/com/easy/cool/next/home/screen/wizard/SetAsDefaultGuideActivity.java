/*
 * Built-in set-as-default prompt that uses fixed strings and images, chosen by the int "from"
 * extra, instead of a server guide. onCreate reads from, logs a show event for it, records a shown
 * event with an empty guide id, and then setupViews fills the card: 2 shows the clear-default
 * texts and image, 1 shows the no-default ones. The continue button records the click and routes
 * with the source that matches from. It then finishes and passes SetAsDefaultAlerts a result code
 * of 3 for from 2 and 4 otherwise.
 */
package com.easy.cool.next.home.screen.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.GuideTracker;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SetAsDefaultAlerts;
import com.easy.cool.next.home.screen.SetAsDefaultRouter;

public class SetAsDefaultGuideActivity extends Activity {

	/**
	 * Trigger code from the intent. Values 1 and 2 get their own texts; any other value keeps the
	 * layout's defaults and still routes as DIALOG_NO_DEFAULT.
	 */
	private int from;

	/**
	 * As in the other start methods, an Activity caller gets a fade transition and any other
	 * context keeps the default.
	 */
	public static void start(Context context, int from) {
		Intent intent = new Intent(context, SetAsDefaultGuideActivity.class);
		intent.putExtra("from", from);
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
		// R.layout.dg is the dock icon in this build; the guide card is the same as the server guide's.
		setContentView(R.layout.d5);
		// A missing extra reads as 1, so the default path is the no-default prompt.
		from = getIntent().getIntExtra("from", 1);
		if (from == 1) {
			// The stored show count is only read here, never incremented, and reads as 1 when
			// nothing was stored yet.
			Analytics.logEvent("SetAsHome_Alert_Set_Show",
					true,
					new String[]{
							"times",
							String.valueOf(PreferenceStore.getInstance().getInt("set_as_default_push_guide_show_times", 1))});

		} else {
			Analytics.logEvent("SetAsHome_Alert_Clear_Show");
		}
		// No GuideInfo is used on this path, so both the shown record here and the click record
		// below carry empty ids.
		GuideTracker.recordShown("");
		Analytics.logEvent("SetAsHome_Alert_Show_SingleMode", true);
		WindowStyler.setTransparentStatusBar(this);
		setupViews();
	}

	private void setupViews() {
		TextView tvDescription = findViewById(R.id.zq);
		TextView tvTitle = findViewById(R.id.xu);
		TextView tvContinue = findViewById(R.id.xv);
		ImageView ivGuide = findViewById(R.id.xt);
		// Only 1 and 2 set texts and an image; any other value skips both branches.
		if (from == 2) {
			tvDescription.setText(getString(R.string.c5r));
			tvTitle.setText(getString(R.string.a_r, getResources().getString(R.string.byp)));
			ivGuide.setImageResource(R.drawable.akw);
		} else if (from == 1) {
			tvDescription.setText(getString(R.string.a_t, getResources().getString(R.string.byp)));
			tvTitle.setText(getString(R.string.a_s));
			ivGuide.setImageResource(R.drawable.akx);
		}
		findViewById(R.id.xw).setOnClickListener(v -> {
			finish();
		});

		tvContinue.setBackground(DrawableFactory.create(getResources().getColor(R.color.p4),
				(int) getResources().getDimension(R.dimen.i2),
				true));
		// The button reads c5q for the clear-default case and qz otherwise, the same text the
		// server guide's button uses.
		tvContinue.setText(from == 2 ? getString(R.string.c5q) : getString(R.string.qz));

		tvContinue.setOnClickListener(v -> {
			GuideTracker.recordClick("", "");
			// DIALOG_NO_DEFAULT is stored for every value of from except 2, which stores
			// DIALOG_CLEAR_DEFAULT.
			SetAsDefaultManager.SetAsDefaultSource type = SetAsDefaultManager.SetAsDefaultSource.DIALOG_NO_DEFAULT;
			if (from == 2) {
				type = SetAsDefaultManager.SetAsDefaultSource.DIALOG_CLEAR_DEFAULT;
				Analytics.logEvent("SetAsHome_Alert_Clear_Click");
			} else if (from == 1) {
				type = SetAsDefaultManager.SetAsDefaultSource.DIALOG_NO_DEFAULT;
				Analytics.logEvent("SetAsHome_Alert_Set_Click",
						true,
						new String[]{
								"times",
								String.valueOf(PreferenceStore.getInstance().getInt("set_as_default_push_guide_show_times", 1))});
			}
			Analytics.logEvent("SetAsHome_Alert_Click_SingleMode", true);
			SetAsDefaultRouter.route(this, "show.set.default.source", type.ordinal());
			finish();
			overridePendingTransition(0, R.anim.s);
			// The result code is 3 for from 2 and 4 for every other value, unknown ones included.
			SetAsDefaultAlerts.onDefaultResult(from == 2 ? 3 : 4);

		});
	}


	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.s);
	}

}
