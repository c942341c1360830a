/*
 * Tip strategy for the app lock suggestion. getShowState limits it by a minimum interval and a
 * lifetime cap, both read from local config. show adds an AppLockGuideDialog to the launcher float
 * window manager, and hide removes it.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.TipManager.ShowState;
import com.easy.cool.next.home.screen.TipManager.TipInfo;
import com.easy.cool.next.home.screen.TipManager.TipType;
import com.easy.cool.next.home.screen.dialog.FloatWindowDialog;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class AppLockGuideStrategy extends BaseTipGuide {

    private FloatWindowDialog dialog;

    @Override
    public TipType getTipType() {
        return TipType.APP_LOCK_GUIDE_APP_INSTALL;
    }

    @Override
    public ShowState getShowState(TipInfo tipInfo) {
        long now = System.currentTimeMillis();
        long theLastShowTime = PreferenceStore.getInstance().getLong("PREF_KEY_APP_LOCK_GUIDE_INSTALL_LAST_SHOWN_TIME", 0L);
        int interval = LocalConfig.getInt(5, "Application", "AppLock", "GuideParameter", "InstallAlert", "RecommendLockAppAlert", "Interval");

        // The interval is in minutes of 60000 ms each. With the default 5, a request within five
        // minutes of the last recorded showing gets NOT_SHOW, and once the count reaches the cap
        // (200 by default) it never shows again.
        if (now - theLastShowTime > 60000L * interval
                && PreferenceStore.getInstance().getInt("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT", 0)
                < LocalConfig.getInt(200, "Application", "AppLock", "GuideParameter", "InstallAlert", "RecommendLockAppAlert", "Cap")) {
            // The time and count are stored here, when FOCUS_SHOW is decided, whether or not show
            // is later called.
            PreferenceStore.getInstance().putLong("PREF_KEY_APP_LOCK_GUIDE_INSTALL_LAST_SHOWN_TIME", System.currentTimeMillis());
            PreferenceStore.getInstance().putInt("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT",
                    PreferenceStore.getInstance().getInt("PREF_KEY_APP_LOCK_GUIDE_INSTALL_SHOW_COUNT", 0) + 1);

            Analytics.logEvent("AppLock_Guide_LockApp_Alert_Show");
            return ShowState.FOCUS_SHOW;
        } else {
            return ShowState.NOT_SHOW;
        }
    }

    @Override
    public void show(TipInfo tipInfo) {
        // Built from each tip's args[0], which must be an AppInfo.
        dialog = new AppLockGuideDialog(tipInfo.context, (AppInfo) tipInfo.args[0]);
        LauncherFloatWindowManager.getInstance().addDialog(dialog);
    }

    @Override
    public void hide() {
        // This removes the dialog from the most recent show call, since each show replaces the
        // field.
        LauncherFloatWindowManager.getInstance().removeDialog(dialog);
    }
}
