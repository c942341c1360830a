package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import com.bravoria.gamecenter.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ids of the games started last, newest first, kept in preferences.
 */
public class RecentGamesStore {
    private static final String PREF_RECENT_GAMES = "game_center_recent_games";
    private static final int MAX_GAMES = 8;

    static void add(Game game) {
        List<String> ids = getIds();
        ids.remove(game.getId());
        ids.add(0, game.getId());
        while (ids.size() > MAX_GAMES) {
            ids.remove(ids.size() - 1);
        }
        PreferenceStore.getInstance().putString(PREF_RECENT_GAMES, TextUtils.join(",", ids));
    }

    /**
     * The recent games found in the catalog, newest first.
     */
    public static List<Game> getRecentGames() {
        List<Game> games = new ArrayList<>();
        List<Game> catalog = Game.getGames();
        for (String id : getIds()) {
            for (Game game : catalog) {
                if (id.equals(game.getId())) {
                    games.add(game);
                    break;
                }
            }
        }
        return games;
    }

    private static List<String> getIds() {
        String stored = PreferenceStore.getInstance().getString(PREF_RECENT_GAMES, "");
        return stored.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split(",")));
    }
}
