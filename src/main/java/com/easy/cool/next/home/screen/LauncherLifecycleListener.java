package com.easy.cool.next.home.screen;

/**
 * Told of the home activity's resume, pause and window focus.
 */
public interface LauncherLifecycleListener {

    void onPreResume();

    void onResumed();

    void onPaused();

    void onWindowFocusChanged(boolean hasFocus);
}
