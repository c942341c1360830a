/*
 * Search bar guide tip shown on a LauncherActivity. getShowState asks for a focus show only when
 * gesture search is off and a gesture hint is still needed. In that case show records the gesture
 * hint at its maximum and dismisses the tip after five seconds. When the hint isn't ready, show
 * stamps a counter and, five seconds later, opens the moment layout if the activity is alive and
 * the coordinator enabled. hide stops the coordinator's guide for the current tip.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

public class SearchBarGuideTip extends BaseTipGuide{

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.SEARCH_BAR_GUIDE;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        if(isAvailable(tipParams) && isGestureGuideReady()){
            return TipManager.ShowState.FOCUS_SHOW;
        }else{
            return TipManager.ShowState.NOT_SHOW;
        }
    }

    @Override
    public void show(final TipManager.TipInfo tipParams) {
        if(isAvailable(tipParams)){
            final LauncherActivity activity = (LauncherActivity)tipParams.context;
            if(isGestureGuideReady()){
                // Recorded immediately, before the five-second dismiss is posted.
                SearchPrefs.setSearchGestureShownMax();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        TipManager.getInstance().dismiss();
                    }
                }, 5000);
            }else{
                // Uses the same packing as the hide-apps guide: shows in the ten-thousands and the
                // last sourceId below. For example, 0 with sourceId 12 becomes 10012.
                incrementShowCount(tipParams.sourceId);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override public void run() {
                        // dismiss runs only inside this check, so a destroyed activity or a
                        // disabled coordinator leaves the tip current when the runnable fires.
                        if(!activity.isDestroyed() && activity.getDataCoordinator().isEnabled()) {
                            Analytics.track("Desktop_Tips_Gesture_Entered", new String[]{"Type", "GameCenter"});
                            activity.showMomentLayout();
                            TipManager.getInstance().dismiss();
                        }
                    }
                }, 5000);
            }
        }else{
            TipManager.getInstance().dismiss();
        }
    }

    @Override
    public void hide() {
        TipManager.TipInfo tipParams = TipManager.getInstance().getCurrentTip();
        if(tipParams.context != null && (tipParams.context instanceof LauncherActivity)){
            ((LauncherActivity)tipParams.context).getDataCoordinator().stopGuide();
        }
    }

    @Override
    public boolean isAvailable(TipManager.TipInfo tipParams) {
        return super.isAvailable(tipParams) && tipParams.context != null && (tipParams.context instanceof LauncherActivity);
    }

    /**
     * True only while the counter is zero, neither the swipe-down flag nor "search_opened" is set,
     * and the search bar is enabled.
     */
    public boolean shouldShowGuide(){
        PreferenceStore prefs = PreferenceStore.getInstance();
        int showCount = prefs.getInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT", 0);
        boolean hasShownSearchBarGuide = PreferenceStore.getInstance().getBoolean("GAME_CENTER_HAS_SHOWN_BY_FINGER_SWAP_DOWN", false);
        boolean searchOpened = prefs.getBoolean("search_opened", false);
        return !hasShownSearchBarGuide && !searchOpened && SearchPrefs.isSearchBarEnabled()
                && showCount == 0;
    }

    /**
     * Ready means gesture search is not on and a gesture hint is still needed. Both getShowState
     * and show branch on this.
     */
    private boolean isGestureGuideReady(){
        return !SearchPrefs.isSearchWithGesture() && SearchPrefs.isSearchGestureHintNeeded();
    }

    private void incrementShowCount(int sourceId){
        PreferenceStore prefs = PreferenceStore.getInstance();
        int showCount = prefs.getInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT",0);
        showCount = ((showCount / 10000) + 1) * 10000 + sourceId;
        prefs.putInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT",showCount);
    }
}
