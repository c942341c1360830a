package com.easy.cool.next.home.screen;

import java.util.ArrayList;

/**
 * Told when the launcher binds its app list, and whether the launcher is still waiting for it.
 */
public interface AppListObserver {

    void setWaiting(boolean waiting);

    void onAppsBound(ArrayList<AppInfo> apps);
}
