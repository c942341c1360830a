/*
 * Shows a vertical list of games inside the layout's content_layout, with one NormalGameItemView
 * per Game in the bound content. bindData clears the container before adding rows, so rebinding
 * replaces the list rather than appending to it.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;

import java.util.ArrayList;

public class HotGamesView extends GameItemView {
    public HotGamesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.hot_games_view, this);
        contentLayout = findViewById(R.id.content_layout);
    }

    @Override
    public void bindData() {
        if (data != null && data.getContent() != null) {
            // The content must be an ArrayList of Game; any other list type fails this cast.
            ArrayList<Game> adList = (ArrayList<Game>) data.getContent();
            contentLayout.removeAllViews();
            for (int i = 0; i < adList.size(); i++) {
                Game game = adList.get(i);
                NormalGameItemView itemView = new NormalGameItemView(getContext());
                itemView.setData(game);
                addItemView(itemView);
            }
        }
    }

    private void addItemView(View itemView) {
        // Each row spans the full width and takes its own height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(itemView, params);
    }

    private LinearLayout contentLayout;
}
