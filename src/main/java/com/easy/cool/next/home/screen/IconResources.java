package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bravoria.gamecenter.Game;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The icons of the game center's games, fetched from each game's icon address and kept by game id
 * for the game shortcuts on the desktop.
 */
public class IconResources {
    private static final ConcurrentHashMap<String, Bitmap> icons = new ConcurrentHashMap<>();

    /**
     * Fetches, off the main thread, the icons of the games not loaded yet.
     */
    public static void load() {
        final List<Game> games = Game.getGames();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (Game game : games) {
                    if (game.getId() == null || game.getIconUrl() == null || icons.containsKey(game.getId())) {
                        continue;
                    }
                    try {
                        Bitmap bitmap = Glide.with(HomeApplication.getAppContext()).asBitmap()
                                .load(game.getIconUrl()).submit().get();
                        if (bitmap != null) {
                            icons.put(game.getId(), bitmap);
                        }
                    } catch (Exception e) {
                        Logger.w("IconResources", "No icon for game " + game.getId() + ": " + e);
                    }
                }
            }
        });
    }

    /** The game's icon, or null while it is not loaded. */
    public static Bitmap getIconResource(String gameId) {
        return gameId == null ? null : icons.get(gameId);
    }
}
