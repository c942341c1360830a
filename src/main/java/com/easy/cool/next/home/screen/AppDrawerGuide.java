/*
 * Decides whether the launcher shows the app drawer gesture guide, and runs it. getShowState
 * allows the guide only while gestures are enabled, it has never been recorded as shown, and the
 * drawer has never been opened by gesture. show notifies the activity's data coordinator, records
 * the showing in preferences and schedules a dismiss five seconds later. hide notifies the
 * coordinator that the tip is gone.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import com.easy.cool.next.home.screen.TipManager.ShowState;
import com.easy.cool.next.home.screen.TipManager.TipInfo;
import com.easy.cool.next.home.screen.TipManager.TipType;

public class AppDrawerGuide extends BaseTipGuide {
    @Override
    public TipType getTipType() {
        return TipType.APP_DRAWER_GUIDE;
    }

    @Override
    public ShowState getShowState(TipInfo tipInfo) {
        if (isAvailable(tipInfo) && isGuideNeeded()) {
            // Shows at once only when no other tip is pending or showing; otherwise it is queued
            // behind the current one.
            return (!tipInfo.isPending() && !tipInfo.hasCurrentTip()) ? ShowState.SHOW : ShowState.SHOW_AFTER_CURRENT;
        }
        return ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipInfo tipInfo) {
        if (isAvailable(tipInfo)) {
            LauncherActivity activity = (LauncherActivity) tipInfo.context;
            activity.getDataCoordinator().onTipShown();
            recordShow(tipInfo.sourceId);

            final TipInfo target = tipInfo.copy();
            // Close the guide again after five seconds
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LauncherActivity activity = (LauncherActivity) target.context;
                    // The activity may have been destroyed during the five seconds. The workspace
                    // is restored only if it is alive, but dismiss runs either way.
                    if (!activity.isDestroyed() && LauncherActivity.isHomeEnabled()) {
                        activity.showWorkspace(true, null, false);
                    }

                    TipManager.getInstance().dismiss();
                }
            }, 5000L);
        } else {
            // A tip of another type, or one without a launcher activity, is dismissed at once
            // instead of being shown.
            TipManager.getInstance().dismiss();
        }
    }

    @Override
    public void hide() {
        TipInfo tipInfo = TipManager.getInstance().getCurrentTip();
        // Only a launcher activity has a data coordinator to notify.
        if (tipInfo.context != null && tipInfo.context instanceof LauncherActivity) {
            LauncherActivity activity = (LauncherActivity) tipInfo.context;
            activity.getDataCoordinator().onTipHidden();
        }
    }

    @Override
    public boolean isAvailable(TipInfo tipInfo) {
        // Both checks matter because show casts the context to LauncherActivity.
        return tipInfo.context instanceof LauncherActivity && tipInfo.type == getTipType();
    }

    public boolean isGuideNeeded() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // This compares the raw stored value, which recordShow packs together with the source, so
        // any recorded showing makes it nonzero.
        int showCount = prefs.getInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", 0);
        boolean gestureAvailable = GestureSettings.isEnabled();
        boolean isAppDrawerOpenedViaGesture = prefs.getBoolean("PREF_KEY_APP_DRAWER_OPENED_WITH_GESTURE", false);
        return gestureAvailable && showCount == 0 && !isAppDrawerOpenedViaGesture;
    }

    private void recordShow(int source) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        int showCount = prefs.getInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", 0);
        // The count lives in the ten-thousands and the source in the remainder. For example,
        // stored 0 with source 3 becomes 10003, and a later call with source 3 reads count 1 and
        // stores 20003.
        showCount = showCount / 10000 + 1;
        prefs.putInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", showCount * 10000 + source);
    }
}
