package com.easy.cool.next.home.screen;

import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;

/**
 * What the launcher does for the game center: ActionDispatcher reports launched games to it, and
 * the game screens ask it for events, footer ads and readiness.
 */
public interface ActionCallback {

    void onGameLaunched(Game game);

    void onGameDismissed(Game game);

    void logEvent(String event, String... params);

    void showFooterAd(ViewGroup container);

    void releaseFooterAd();

    void onGameListShown();

    boolean isReady();
}
