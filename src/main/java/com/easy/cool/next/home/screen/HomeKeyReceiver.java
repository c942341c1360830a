/*
 * Reads close-system-dialogs broadcasts and runs the callback that matches the intent's "reason"
 * extra. Callbacks that are null are skipped. recentAppsShown carries state from one call to the
 * next, so handle must see every such broadcast in order for home presses to be filtered
 * correctly.
 */
package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.os.Build;

public class HomeKeyReceiver {

    /**
     * The extra key and the reason values it is compared with; the comparison uses equals, so it
     * is exact and case-sensitive.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_VOICE_INTERACTION = "voiceinteraction";
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    private boolean recentAppsShown;

    public void handle(Intent intent, final Runnable onHome) {
        // The shorter overloads pass null for the callbacks they lack, and those reasons are then
        // ignored.
        handle(intent, onHome, null);
    }

    public void handle(Intent intent, final Runnable onHome, final Runnable onRecentApps) {
        handle(intent, onHome, onRecentApps, null, null, null);
    }

    public void handle(Intent intent, final Runnable onHome, final Runnable onRecentApps,
            final Runnable onVoice,
            final Runnable onLock,
            final Runnable onAssist) {
        // A null intent, any other action, or a missing reason returns without running anything
        // and without changing recentAppsShown.
        if (intent == null || !intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) return;
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (reason == null) return;
        final boolean homeKey = reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY);
        final boolean recentApps = reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS);
        final boolean voice = reason.equals(SYSTEM_DIALOG_REASON_VOICE_INTERACTION);
        final boolean lock = reason.equals(SYSTEM_DIALOG_REASON_LOCK);
        final boolean assist = reason.equals(SYSTEM_DIALOG_REASON_ASSIST);
        // On API 26+ the home callback is skipped when the previous reason was recent apps.
        if (homeKey && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !recentAppsShown)
                && onHome != null) {
            onHome.run();
        }
        // Only a recent-apps reason sets the flag, and any other reason clears it. Trace on API
        // 26+: recentapps sets it, the next homekey skips onHome and clears it, and the homekey
        // after that runs onHome.
        if (recentApps) {
            recentAppsShown = true;
            if (onRecentApps != null) {
                onRecentApps.run();
            }
        } else {
            recentAppsShown = false;
        }
        if (voice && onVoice != null) {
            onVoice.run();
        }
        if (lock && onLock != null) {
            onLock.run();
        }
        if (assist && onAssist != null) {
            onAssist.run();
        }
    }
}
