/*
 * Shows hint badges on launcher icons identified by feature ids, at most once per icon, keeping
 * per-icon state in a PreferenceStore. badgeIcons walks the ids in order and skips any whose
 * disabled flag is set. applyBadge sets that flag when it badges, and disableForIcon sets it when
 * the icon is clicked. Delayed badges are posted on a main-looper Handler, and cancelAll drops
 * every pending one.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

import com.easy.cool.next.home.screen.desktop.BubbleTextView;

import java.util.List;

public class IconBadgeManager {
    private final static String TAG = IconBadgeManager.class.getSimpleName();

    /**
     * Main-looper handler, so delayed badge runnables run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PreferenceStore badgeSettings = PreferenceStore.getInstance();

    /**
     * For new users each badge is scheduled for a later time; otherwise the first pending icon is
     * badged now and the next one 30 minutes later.
     */
    public void badgeIcons(final LauncherActivity launcher, final int... idToBadge) {
        final List<FolderInfo> folders = launcher.findAllFolderInfos();
        // A new user's first unscheduled icon waits one hour; each further unscheduled icon in the
        // same call waits 30 minutes more.
        long delay = 3600000L;

        for (int i = 0; i < idToBadge.length; i++) {
            final int id = idToBadge[i];

            final String key = FeatureItemInfo.getKey(id);

            if (badgeSettings.getBoolean("hint_icon_badge_disabled_" + key, false)) {
                Logger.v(TAG, "No need to badge icon as it has been badged or it's disabled: " + key);
                continue;
            }

            if (DefaultLauncherChecker.isNewUser()) {
                long currentTime = System.currentTimeMillis();
                // Long.MAX_VALUE as the default marks an icon that was never scheduled.
                long badgeTime = badgeSettings.getLong("new_user_hint_icon_badge_time_" + key, Long.MAX_VALUE);
                long futureDelay = badgeTime - currentTime;
                // With ids A and B both unscheduled, A is stored and posted for now plus 60
                // minutes and B for now plus 90 minutes. A stored time still in the future is
                // reused as the remaining delay. A stored time that has passed falls through and
                // the icon is badged now.
                if (currentTime < badgeTime) {
                    long postDelay;
                    if (badgeTime == Long.MAX_VALUE) {
                        postDelay = delay;
                        badgeSettings.putLong("new_user_hint_icon_badge_time_" + key, currentTime + delay);
                        delay += 1800000L;
                    } else {
                        postDelay = futureDelay;
                    }
                    Logger.v(TAG, "New user, scheduled to badge in " + postDelay + " ms, " + key);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            badgeIcon(launcher, folders, id);
                        }
                    }, postDelay);
                    continue;
                } else {
                    Logger.v(TAG, "New user, badge now: " + key);
                }
            }
            // Reached for existing users or a due time that has passed. The icon is badged now,
            // the next id is posted 30 minutes later, and the method returns, so ids after i + 1
            // are not handled in this call.
            badgeIcon(launcher, folders, id);
            if (i + 1 < idToBadge.length) {
                final int nextIndex = i + 1;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again when the runnable fires, since the icon may
                        // have been clicked or badged during the 30 minutes.
                        if (!badgeSettings.getBoolean("hint_icon_badge_disabled_"
                                + FeatureItemInfo.getKey(idToBadge[nextIndex]), false)) {
                            badgeIcon(launcher, folders, idToBadge[nextIndex]);
                        }
                    }
                }, 1800000L);
                return;
            }
        }
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

    public void disableForIcon(String key) {
        Logger.i(TAG, "Icon clicked, disable badge for good: " + key);
        badgeSettings.putBoolean("hint_icon_badge_disabled_" + key, true);
        // cancelAll drops the pending badges of every icon, not just this one; they are posted
        // again only by a later badgeIcons call.
        badgeSettings.remove("new_user_hint_icon_badge_time_" + key);
        cancelAll();
    }

    private void badgeIcon(LauncherActivity launcher, List<FolderInfo> folders, int iconId) {

        String key = FeatureItemInfo.getKey(iconId);

        // Folders are searched first, in list order, and the first match wins; the workspace is
        // searched only when no folder holds the icon.
        for (FolderInfo folder : folders) {
            BubbleTextView icon = (BubbleTextView) launcher.findItemViewById(iconId, -1, folder);
            if (icon != null) {
                Logger.d(TAG, "Icon found in folder " + folder + ", badge " + key);
                applyBadge(launcher, icon, key);
                return;
            }
        }

        BubbleTextView icon = (BubbleTextView) launcher.findItemViewById(iconId,
                -1, null);
        if (icon != null) {
            Logger.d(TAG, "Icon found on workspace, badge " + key);
            applyBadge(launcher, icon, key);
        } else {
            Logger.d(TAG, "Icon not found: " + key);
        }
    }

    private void applyBadge(LauncherActivity launcher, BubbleTextView icon, String key) {
        // The disabled flag is set before the badge is shown, so the badgeIcons path never badges
        // this icon again.
        badgeSettings.putBoolean("hint_icon_badge_disabled_" + key, true);
        icon.showBadgeHint();
        // Folder icons are refreshed after badging because the badged icon may sit inside a
        // folder.
        launcher.refreshFolderIcons();
    }
}
