package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameListActivity;

/**
 * Opens the game center and its games for the launcher, and tells the registered callback about
 * launched games and events.
 */
public class ActionDispatcher {
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    private ActionCallback callback;
    private String source;

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Where the game center was last opened from; sent with the next events.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Opens the game center list, from the given place.
     */
    public void dispatch(String from) {
        setSource(from);
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(context, GameListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    /**
     * Opens the game whose id is key, or the game center list when the catalog has no such game.
     */
    public void dispatch(String key, int source) {
        Game game = findGame(key);
        if (game != null) {
            openGame(game, source);
            return;
        }
        dispatch(String.valueOf(source));
    }

    /** The catalog's game with this id, or null. */
    public static Game findGame(String key) {
        for (Game game : Game.getGames()) {
            if (game.getId() != null && game.getId().equals(key)) {
                return game;
            }
        }
        return null;
    }

    /**
     * Records where a game-center feature was opened from.
     */
    public void record(String feature, int source) {
        setSource(feature + ":" + source);
    }

    /**
     * Starts the game's app when it is installed, otherwise the game center list.
     */
    public void openGame(Game game, int source) {
        Context context = HomeApplication.getAppContext();
        Intent launch = game.getPackageName() == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        if (launch == null) {
            dispatch(String.valueOf(source));
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ActivityLauncher.startActivitySafely(context, launch) && callback != null) {
            callback.onGameLaunched(game);
        }
    }
}
