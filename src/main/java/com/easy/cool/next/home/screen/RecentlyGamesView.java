/*
 * Shows recently played games in a horizontal RecyclerView. bindData casts the content to a list
 * of Game and feeds RecentlyGamesAdapter with ViewEvent wrappers. refreshGames later swaps in
 * RecentGamesStore's list when it has grown or its first entry has changed. The detached flag
 * starts true and is set false on every detach, so the first attach does no refresh and each
 * attach after a detach calls refreshGames.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;

import java.util.ArrayList;
import java.util.List;

public class RecentlyGamesView extends GameItemView {
    public RecentlyGamesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recently_games_layout, this);
        RecyclerView recyclerView = findViewById(R.id.recently_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new RecentlyGamesAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindData() {
        if (data != null && data.getContent() != null) {
            games = (List<Game>) data.getContent();
            adapter.setData(getData());
        }
    }

    private List<ViewEvent> getData() {
        List<ViewEvent> events = new ArrayList<>();
        // A null or empty list passes an empty event list to the adapter.
        if (games != null && !games.isEmpty()) {
            for (Game g : games) {
                // Every game is wrapped in a ViewEvent with the same constant 2.
                events.add(new ViewEvent(2, g));
            }
        }
        return events;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!detached) {
            refreshGames();
        }
    }

    static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private SpacingDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only RecentlyGameItemView tiles get a 4.3 dp left gap. Other views, and every other
            // side, get zero.
            if (view instanceof RecentlyGameItemView) {
                outRect.left = DisplayUtils.dpToPx(4.3f);
            } else {
                outRect.left = 0;
            }
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }

    public void refreshGames() {
        // Refreshing needs a bound, non-empty list, so a row that was bound empty never picks up
        // new games here.
        if (games != null && !games.isEmpty()) {
            List<Game> allGames = RecentGamesStore.getRecentGames();
            if (!allGames.isEmpty()) {
                // Example: bound [A, B] and store [A, B, C] replaces the list because of its size.
                // Store [C, A] replaces it because the first ids differ. Store [A] keeps the
                // current list.
                if (games.size() < allGames.size() || !games.get(0).getId().equals(allGames.get(0).getId())) {
                    games = allGames;
                    adapter.setData(getData());
                }
            }
        }
    }

    private RecentlyGamesAdapter adapter;
    private List<Game> games;
    private boolean detached = true;
}
