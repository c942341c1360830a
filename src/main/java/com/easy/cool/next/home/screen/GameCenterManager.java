package com.easy.cool.next.home.screen;

import com.bravoria.gamecenter.Game;

/**
 * The launcher's side of the game center: where it was entered from, its events, and starting a
 * game (which also makes it a recently played game).
 */
public class GameCenterManager {
    private static final GameCenterManager INSTANCE = new GameCenterManager();

    private String clickFrom = "other";

    public static GameCenterManager getInstance() {
        return INSTANCE;
    }

    public void setEntrance(String from) {
        clickFrom = from;
    }

    public String getClickFrom() {
        return clickFrom;
    }

    public void logAnalyticsEvent(String event, String... params) {
        Analytics.logEvent(event, params);
    }

    public void startGame(Game game, int source) {
        RecentGamesStore.add(game);
        ActionDispatcher.getInstance().openGame(game, source);
    }
}
