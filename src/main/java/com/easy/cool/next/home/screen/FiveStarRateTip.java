package com.easy.cool.next.home.screen;

public class FiveStarRateTip extends NoOpTip{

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
	
}
