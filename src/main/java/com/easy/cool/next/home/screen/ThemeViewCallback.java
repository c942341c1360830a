package com.easy.cool.next.home.screen;

/**
 * What a call-flash theme tile hears while its show plays: shown or hidden, and the start and
 * progress of each animation (id, end time, duration).
 */
public interface ThemeViewCallback {
    void onShowChanged(boolean show);

    void onAnimationStart(int id, long endTime, long duration);

    void onAnimationUpdate(int id, long endTime, long duration);

    int getViewType();
}
