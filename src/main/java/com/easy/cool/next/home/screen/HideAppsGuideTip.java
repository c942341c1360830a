/*
 * Guides the user toward the hidden-apps screen at most once. getShowState allows it only when the
 * context is a LauncherActivity, the type matches and a stored counter is still zero, and queues
 * it behind any pending or current tip. show starts the data coordinator's guide and stamps the
 * counter. After five seconds it opens hidden apps if the coordinator is still enabled, then
 * dismisses the tip. hide stops the guide of whatever tip is current.
 */
package com.easy.cool.next.home.screen;

public class HideAppsGuideTip extends BaseTipGuide {

    @Override public TipManager.TipType getTipType() {
        return TipManager.TipType.HIDE_APP_GUIDE;
    }

    @Override public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        if(isAvailable(tipParams)  && shouldShowGuide()) {
            // While another tip is pending or showing, this one is queued after it.
            return tipParams.isPending()  || tipParams.hasCurrentTip()? TipManager.ShowState.SHOW_AFTER_CURRENT : TipManager.ShowState.SHOW;
        }else{
            return TipManager.ShowState.NOT_SHOW;
        }
    }

    @Override public void show(TipManager.TipInfo tipParams) {
        if(isAvailable(tipParams)) {
            ((LauncherActivity) tipParams.context).getDataCoordinator().startGuide();
            // Stamping before the delay makes shouldShowGuide false from here on, so any later
            // getShowState returns NOT_SHOW.
            incrementShowCount(tipParams.sourceId);
            // The delayed runnable works on this copy rather than on the passed tipParams.
            final TipManager.TipInfo copy = tipParams.copy();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LauncherActivity activity = (LauncherActivity) copy.context;
                    if (activity.getDataCoordinator().isEnabled()) {
                        Analytics.track("Desktop_Tips_Gesture_Entered", new String[]{"Type", "HideApps"});
                        activity.showHideApps();
                    }
                    TipManager.getInstance().dismiss();
                }
            }, 5000L);
        }else{
            // An unavailable tip is dismissed at once instead of staying current.
            TipManager.getInstance().dismiss();
        }
    }

    @Override public void hide() {
        TipManager.TipInfo tipParams = TipManager.getInstance().getCurrentTip();
        if(tipParams.context != null && (tipParams.context instanceof LauncherActivity)){
            ((LauncherActivity)tipParams.context).getDataCoordinator().stopGuide();
        }
    }

    @Override public boolean isAvailable(TipManager.TipInfo tipParams) {
        return (tipParams.context instanceof  LauncherActivity) && tipParams.type == getTipType();
    }

    public boolean shouldShowGuide(){
        PreferenceStore prefs = PreferenceStore.getInstance();
        int showCount = prefs.getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT",0);
        // A true "hide_apps_opened" flag suppresses the guide even while the counter is still
        // zero.
        boolean hide_appHasShownByIcon = prefs.getBoolean("hide_apps_opened",false);
        return !hide_appHasShownByIcon &&
                showCount == 0;
    }

    private void incrementShowCount(int sourceId){
        PreferenceStore prefs = PreferenceStore.getInstance();
        int showCount = prefs.getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT",0);
        // Packs the show count into the ten-thousands and the last sourceId below it. From 0 with
        // sourceId 30 this gives 10030, and a second show with 30 gives 20030. The parts stay
        // separate only while sourceId is below 10000.
        showCount = ((showCount/10000)+1)*10000+sourceId;
        prefs.putInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT",showCount);
    }
}
