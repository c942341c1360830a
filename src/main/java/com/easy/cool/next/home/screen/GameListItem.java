package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import com.bravoria.gamecenter.Game;

import java.util.Collections;
import java.util.List;

public class GameListItem implements ListItem {
    public List<Game> games;
    public GameListItem() {
        loadGames();
    }
    @Override
    public int getViewType() {
        return 35;
    }
    /**
     * Drops the game matching AdStateTracker.getCurrentKey(), keeps at most 14 and shuffles them. For
     * example, 20 games give 14 in random order.
     */
    private void loadGames() {
        games = Game.getGames();
        // Walks backwards so that removing an entry does not skip the next one.
        for (int i = games.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(AdStateTracker.getCurrentKey(), games.get(i).getId())) {
                games.remove(i);
            }
        }
        int MAX_GAME_COUNT = 15;
        if (games.size() >= MAX_GAME_COUNT) {
            games = games.subList(0, 14);
        }
        Collections.shuffle(games);
    }
}
