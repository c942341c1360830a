package com.easy.cool.next.home.screen;

import android.app.Activity;

/**
 * The five-star prompt twice over: on the desktop an occasion (shown when the rules allow), and
 * the tip FIVE_STAR_RATE that the settings row asks TipManager for, which opens the prompt over
 * the asking screen at once.
 */
public class FiveStarRateTip extends NoOpTip implements GuideTipProvider {

   private static final String TAG = FiveStarRateTip.class
	      .getSimpleName();
   
   // cached result of the five star check: -1 not checked yet, 0 no, 1 yes
   private int rateCondition = -1;
   
	@Override
	public boolean show() {
		LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
		boolean result = false;
        if (launcher == null) {
        	Logger.log(TAG, "launcher is destroyed");
        	result = false;
        } else {
        	result = FiveStarHelper.show(launcher);
        }
        return result;
	}

	@Override
	public boolean canShow() {
		boolean result = false;
		LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
		if (launcher == null) {
			Logger.log(TAG, "launcher is destroyed");
			result = false;
			return result;
		}
		// Checked before the cache, so a call made off the desktop never uses up the one-time
		// check.
		if (!LauncherActivity.isHomeEnabled()) {
			Logger.log(TAG, "launcher is not on desktop");
			result = false;
		} else {
			// shouldShow is asked at most once per instance. Later calls reuse the cached answer
			// even if conditions change.
			if (rateCondition >= 0) {
				result = rateCondition > 0;
			} else {
				result = FiveStarHelper.shouldShow();
				rateCondition = result ? 1 : 0;
				Logger.log(TAG, "five star rate back desktop condition = " + rateCondition);
			}
		}
		return result;
	}
	
	@Override
	public TipManager.TipType getTipType() {
		return TipManager.TipType.FIVE_STAR_RATE;
	}

	@Override
	public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
		return TipManager.ShowState.FOCUS_SHOW;
	}

	@Override
	public void show(TipManager.TipInfo tipInfo) {
		FiveStarHelper.showRequested((Activity) tipInfo.context);
		TipManager.getInstance().onTipHandled();
	}

	@Override
	public void hide() {
	}

	@Override
	public boolean isAvailable(TipManager.TipInfo tipInfo) {
		return tipInfo.context instanceof Activity;
	}
}
