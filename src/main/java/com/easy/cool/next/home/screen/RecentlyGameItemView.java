/*
 * A tile in the recently played row, showing an icon and a name, with the whole view clickable. A
 * click logs the same two analytics events as the other game items with the type recently played.
 * It then starts the game with the argument 1 and adds an entry event for Basketball or Lucky.
 * Unlike NormalGameItemView, this view sends the game name without shortening it.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;
import com.bumptech.glide.Glide;
import com.superapps.view.RoundImageView;
import com.tormerio.chargingreport.views.TypefacedTextView;

public class RecentlyGameItemView extends GameItemView {

    public RecentlyGameItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recently_game_item_view, this);
        imageView = findViewById(R.id.image_view);
        nameText = findViewById(R.id.name_text);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before bindData has stored a game do nothing.
                if(game != null) {
                    String userCase = GameCenterManager.getInstance().getClickFrom();
                    String gameName = game.getName();
                    Analytics.logEvent("NewGameCenter_Click", new String[]{"type", "recently played", "from", userCase, "game", gameName});
                    GameCenterManager.getInstance().logAnalyticsEvent("GamesCenter_Analysis", "GameCenter_ClickFrom", userCase, "GameCenter_ClickGame", gameName, "GameCenter_ClickType", "Recently_Played");
                    GameCenterManager.getInstance().startGame(game, 1);

                    if (game.getName().equals("Basketball")) {
                        Analytics.logEvent("Basketball_Enter_From", new String[]{"type", "gamelist"});
                    } else if (game.getName().equals("Lucky")) {
                        Analytics.logEvent("Lucky_Enter_From", new String[]{"type", "gamelist"});
                    }
                }
            }
        });
    }

    @Override
    public void bindData() {
        if (data != null && data.getContent() != null) {
            game = (Game) data.getContent();
            // Glide.with(this) ties the load to the host of this view, so the request follows that
            // host's lifecycle.
            Glide.with(this).asBitmap().load(game.getIconUrl()).apply(getOptions()).into(imageView);
            nameText.setText(game.getName());
        }
    }

    private RoundImageView imageView;
    private TypefacedTextView nameText;
    private Game game;
}
