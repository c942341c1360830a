package com.easy.cool.next.home.screen;

import android.content.Context;

import com.bravoria.gamecenter.Game;

/**
 * The launcher's side of the game center: where it was entered from, its events, and starting a
 * game (which also makes it a recently played game).
 */
public class GameCenterManager {
    private static final GameCenterManager INSTANCE = new GameCenterManager();

    private String clickFrom = "other";
    private boolean enabled;

    /**
     * Starts the game center; the listener hears whether its catalog has games.
     */
    public synchronized void init(Context context, GameCenterListener listener) {
        if (Game.getGames().isEmpty()) {
            listener.onFailure(1, "no games in the catalog");
        } else {
            listener.onSuccess();
        }
    }

    /**
     * Turned on once the user consented to data collection.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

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
        if (!enabled) {
            return;
        }
        Analytics.logEvent(event, params);
    }

    public void startGame(Game game, int source) {
        RecentGamesStore.add(game);
        ActionDispatcher.getInstance().openGame(game, source);
    }
}
