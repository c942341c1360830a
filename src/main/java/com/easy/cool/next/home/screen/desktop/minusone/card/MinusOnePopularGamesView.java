/*
 * Shows up to three games plus a "more" link that opens GameListActivity. populateGames runs from
 * onFinishInflate and refresh. It keeps the held picks while they are valid and were chosen on the
 * current day, using a time stored in PreferenceStore. Otherwise it takes Game.getGames(), drops
 * the last tracked package and Game.excludedPackages, shuffles the rest and keeps the first three.
 * Item views are rebuilt only when the number of games changes; otherwise they are rebound.
 */
package com.easy.cool.next.home.screen.desktop.minusone.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameListActivity;
import com.easy.cool.next.home.screen.AdStateTracker;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DateUtils2;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePopularGamesItemView;

import java.util.Collections;
import java.util.List;

public class MinusOnePopularGamesView extends LinearLayout {
    private LinearLayout gameContainer;
    private LauncherActivity launcher;
    /**
     * Holds the games currently shown, in the same order as gameContainer's children. It is null
     * until the first successful pick.
     */
    private List<Game> games;

    public MinusOnePopularGamesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.launcher = LauncherActivity.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = getResources();
        setBackground(DrawableFactory.create(resources.getColor(R.color.iy), resources.getDimensionPixelSize(R.dimen.m9), false));
        View moreView = findViewById(R.id.akc);
        this.gameContainer = findViewById(R.id.akd);
        // A "more" tap sets the shared page-click flag, starts GameListActivity from the launcher
        // and logs four analytics events.
        moreView.setOnClickListener(view -> {
            PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
            this.launcher.startActivity(new Intent(this.launcher, GameListActivity.class));
            Analytics.logEvent("B1Screen_Games_Click", new String[]{"game_name", "more"});
            Analytics.logEvent("B1Screen_Analysis", "B1Screen_Games_Click", "more");
            Analytics.logEvent("B1Screen_Card_Click", new String[]{"card", "games"});
            Analytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "games");
        });
        populateGames();
    }

    /**
     * Returns false for a null list, or when any entry is null or has an empty name or icon URL.
     * An empty list counts as valid.
     */
    private boolean areGamesValid() {
        if (this.games == null) {
            return false;
        }

        for (int i = 0; i < this.games.size(); i++) {
            Game game = this.games.get(i);
            if (game == null || TextUtils.isEmpty(game.getName()) || TextUtils.isEmpty(game.getIconUrl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the held games fail areGamesValid, or when the stored update time is not
     * on the same day as now by DateUtils2.isSameDay. A missing time reads as 0.
     */
    private boolean needsRefresh() {
        long lastUpdateTime = PreferenceStore.getInstance().getLong("minus_one_game_card_last_update_time", 0L);
        if (!areGamesValid() || !DateUtils2.isSameDay(lastUpdateTime, System.currentTimeMillis())) {
            return true;
        }
        return false;
    }

    public void populateGames() {
        // The picks are still fresh, so each child is rebound to the held game at the same index.
        if (!needsRefresh()) {
            int childCount = this.gameContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((MinusOnePopularGamesItemView) this.gameContainer.getChildAt(i)).setData(this.games.get(i));
            }
            return;
        }

        // The time is stored before the new list is built. Later calls on the same day therefore
        // keep the held games whenever they pass areGamesValid, even if this pass finds nothing to
        // show.
        PreferenceStore.getInstance().putLong("minus_one_game_card_last_update_time", System.currentTimeMillis());
        List<Game> gameList = Game.getGames();
        // The loop walks backwards so that remove(i) does not shift entries that are still to be
        // checked.
        for (int i = gameList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(AdStateTracker.getLastPackage(), gameList.get(i).getPackageName()) || Game.excludedPackages.contains(gameList.get(i).getPackageName())) {
                gameList.remove(i);
            }
        }
        // If every candidate was filtered out, the held games and views stay as they are.
        if (gameList.size() > 0) {
            Collections.shuffle(gameList);
            // Example: five candidates left are shuffled and the first three kept. Two left are
            // shuffled and both kept.
            List<Game> subList = gameList.subList(0, Math.min(3, gameList.size()));
            // An equal pick leaves the views untouched.
            if (!subList.equals(this.games)) {
                // On the first fill or a size change, the children are rebuilt from layout ld
                // through the launcher's cached inflater. With the same size, the existing item
                // views are simply rebound.
                if (this.games == null || this.games.size() != subList.size()) {
                    this.gameContainer.removeAllViews();
                    for (Game game : subList) {
                        MinusOnePopularGamesItemView itemView = (MinusOnePopularGamesItemView) this.launcher.getCachedInflater().inflate(R.layout.ld, this.gameContainer, false);
                        itemView.setData(game);
                        this.gameContainer.addView(itemView);
                    }
                } else {
                    int childCount = this.gameContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ((MinusOnePopularGamesItemView) this.gameContainer.getChildAt(i)).setData(subList.get(i));
                    }
                }
                // subList is a view backed by gameList, not a separate copy.
                this.games = subList;
            }
        }
    }

    /**
     * Picks new games only when needsRefresh says so; otherwise it rebinds the held ones.
     */
    public void refresh() {
        populateGames();
    }
}
