/*
 * Occasion that opens SetAsDefaultActivity with source 1 when the user returns home. canShow
 * defers to SetAsDefaultHelper with that same source.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.wizard.SetAsDefaultActivity;

public class SetDefaultBackTip implements Occasion {

   private static final String TAG = SetDefaultBackTip.class
	      .getSimpleName();
   
	@Override
	public boolean show() {
		return onBackHome();
	}

	@Override
	public boolean canShow() {
		return SetAsDefaultHelper.canShow(1);
	}
	
	@Override
	public int getType() {
		return OccasionType.SET_DEFAULT_BACK.getId();
	}
	
    /**
     * Fails only when no launcher is held. Otherwise it starts the activity, records the showing,
     * stores the current time under PREF_KEY_LAST_SET_DEFAULT_TIME and removes
     * PREF_KEY_SET_DEFAULT_TIMES.
     */
    private boolean onBackHome() {
        LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher == null) {
        	Logger.log(TAG, "launcher is destroyed");
            return false;
        } else {
            PreferenceStore prefs = PreferenceStore.getInstance();
            SetAsDefaultActivity.start(HomeApplication.getAppContext(), 1);
            SetAsDefaultHelper.recordShown(1);
            prefs.putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", System.currentTimeMillis());
            prefs.remove("PREF_KEY_SET_DEFAULT_TIMES");
            Logger.log(TAG, "back set as default tip show");
            return true;
        }
    }

}
