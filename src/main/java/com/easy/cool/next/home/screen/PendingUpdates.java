package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.view.View;

/**
 * Bookkeeping after an item is launched from the launcher: the launch counts towards the apps
 * predicted in the drawer.
 */
public class PendingUpdates {

    /**
     * The dock keeps what it needs across a recreation of the launcher.
     */
    public interface HotseatListener {
        void saveState(android.os.Bundle outState);
    }

    public void onItemLaunched(View view, Intent intent, ItemInfo item) {
        if (intent != null && intent.getComponent() != null) {
            UserHandle user = item.user != null ? item.user : UserHandle.myUserHandle();
            PredictedAppsManager.getInstance().recordLaunch(new ComponentKey(intent.getComponent(), user));
        }
    }
}
