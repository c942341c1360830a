package com.easy.cool.next.home.screen;

import android.content.ComponentName;

/**
 * Decides which activities the app list takes in.
 */
public interface AppFilter {
    boolean shouldShowApp(ComponentName app);
}
