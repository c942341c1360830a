/*
 * A game row in search results, showing an icon and a name. Both the play button and the message
 * layout call onPlayClicked. It logs two analytics events, then sets gameIsOpenFromSearch to true
 * and isBackGameClicked to false in the .search.prefs store. Only then does it start the game with
 * the argument 4.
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

public class SearchGameItemView extends GameItemView {

    public SearchGameItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.msg_item_view_in_search, this);
        imageView = findViewById(R.id.image_view);
        nameText = findViewById(R.id.name_text);
        findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });
        findViewById(R.id.msg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });
    }

    private void onPlayClicked() {
        // Taps are ignored until bindData has set a game.
        if (game != null) {
            Analytics.logEvent("Games_InSearch_Clicked", new String[]{"type", game.getName()});
            GameCenterManager.getInstance().logAnalyticsEvent("GamesCenter_Analysis", "User_Behavior", "Games_InSearch_Clicked");
            PreferenceStore prefs = PreferenceStore.getNamed(".search.prefs");
            // Both flags are written before startGame, so they are already in the store when the
            // game starts.
            prefs.putBoolean("gameIsOpenFromSearch", true);
            prefs.putBoolean("isBackGameClicked", false);
            GameCenterManager.getInstance().startGame(game, 4);
        }
    }

    @Override
    public void bindData() {
        if (data != null && data.getContent() != null) {
            // The content is cast to Game; any other content type fails here.
            game = (Game) data.getContent();
            bindViews();
        }
    }

    private void bindViews() {
        Glide.with(getContext()).asBitmap().load(game.getIconUrl()).apply(getOptions()).into(imageView);
        nameText.setText(game.getName());
    }

    private RoundImageView imageView;
    private TypefacedTextView nameText;

    private Game game;
}
