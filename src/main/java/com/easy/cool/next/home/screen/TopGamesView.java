/*
 * Lays out top games as a two-column grid of banner cards, placed inside a RelativeLayout by
 * absolute margins. bindData clears the container and computes one card width from the screen
 * width. For each game it then inflates a card, loads the banner with a placeholder and error
 * image, and wires the click. Finally it passes the card to layoutItem for placement. A click on a
 * card logs two analytics events and starts the game with the argument 1.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.superapps.view.ClickEffectLayout;

import java.util.ArrayList;
import java.util.List;

public class TopGamesView extends GameItemView {
    public TopGamesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.top_games_view, this);
        container = findViewById(R.id.top_games_content_layout);
    }

    @Override
    public void bindData() {
        if (data != null && data.getContent() != null) {
            container.removeAllViews();
            List<Game> gameList = (ArrayList<Game>) data.getContent();
            int length = gameList.size();
            // The card width is the screen width minus 45 dp, split in two; that 45 dp includes
            // the 9 dp column gap that layoutItem adds. Example: a 1080 px screen with 45 dp equal
            // to 135 px gives (1080 - 135) / 2 = 472.
            int itemWidth = (DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(45f)) / 2;
            for (int i = 0; i < length; i++) {
                final Game game = gameList.get(i);
                View view = LayoutInflater.from(getContext())
                        .inflate(R.layout.top_game_item_view, this, false);
                ClickEffectLayout root = view.findViewById(R.id.root_view);
                ImageView imageView = view.findViewById(R.id.image_view);
                root.setRoundCorner(DisplayUtils.dpToPx(8f));
                root.setEffectColor(R.color.black_alpha_88);

                Glide.with(getContext())
                        .asBitmap()
                        .load(game.getBannerUrl())
                        .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .dontAnimate().placeholder(R.drawable.game_center_top_game_holder).error(R.drawable.game_center_top_game_holder))
                        .into(imageView);

                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGameClicked(game);
                    }
                });

                layoutItem(view, i, itemWidth);
            }
        }
    }

    private void onGameClicked(Game game) {
        String userCase = GameCenterManager.getInstance().getClickFrom();
        String gameName = game.getName();
        Analytics.logEvent("NewGameCenter_Click", new String[]{"type", "top games", "from", userCase, "game", gameName});
        GameCenterManager.getInstance().logAnalyticsEvent("GamesCenter_Analysis", "GameCenter_ClickFrom", userCase, "GameCenter_ClickGame", gameName, "GameCenter_ClickType", "Top_Games");
        GameCenterManager.getInstance().startGame(game, 1);
    }

    private void layoutItem(View view, int position, int itemWidth) {
        // The height keeps a 165.3 to 157.3 ratio to the width. Example: a width of 472 gives
        // (int)(165.3 * 472 / 157.3) = 496.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, (int) (165.3 * itemWidth / 157.3));
        // Even positions sit in the left column. Odd positions sit one card width plus 9 dp to the
        // right.
        params.leftMargin = position % 2 == 0 ? 0 : itemWidth + DisplayUtils.dpToPx(9f);
        // setMarginStart exists only from API 17, which is why the call is guarded by this version
        // check.
        if (Build.VERSION.SDK_INT >= 17) {
            params.setMarginStart(position % 2 == 0 ? 0 : itemWidth + DisplayUtils.dpToPx(9f));
        }
        // position / 2 is the row index, and each row moves down by one card height plus 8 dp.
        // Positions 0 and 1 share row 0, and positions 2 and 3 sit one step lower.
        params.topMargin = (int) (165.3 * itemWidth / 157.3 + DisplayUtils.dpToPx(8f)) * (position / 2);
        container.addView(view, params);
    }

    private RelativeLayout container;
}
