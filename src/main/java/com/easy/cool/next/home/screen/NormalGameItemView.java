/*
 * One game row showing an icon, a name and a type, opened by tapping either the row or its play
 * button. Data arrives either through bindData from the base class's data field or directly
 * through setData. Both store the game and call bindViews. openGame logs two analytics events,
 * starts the game through GameCenterManager with the argument 1, and logs an extra entry event for
 * the games named Basketball or Lucky.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameItemView;
import com.bumptech.glide.Glide;
import com.tormerio.chargingreport.views.TypefacedTextView;

public class NormalGameItemView extends GameItemView {
    public NormalGameItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.normal_item_view, this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.container_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGame();
            }
        });
        thumbnail = findViewById(R.id.game_thumbnail);
        titleText = findViewById(R.id.game_title_tv);
        typeText = findViewById(R.id.game_type_tv);
        TypefacedTextView btn = findViewById(R.id.game_play_button);
        // The background comes from DrawableFactory with colour 0xFF00BE5D and a 16.6 dp value
        // converted to pixels.
        btn.setBackground(DrawableFactory.create(0xFF00BE5D, DisplayUtils.dpToPx(16.6f), true));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGame();
            }
        });
    }

    private void openGame() {
        // A tap before any game is bound does nothing.
        if (game != null) {
            String userCase = GameCenterManager.getInstance().getClickFrom();
            String gameName = game.getName();
            Analytics.logEvent("NewGameCenter_Click", new String[]{"type", "hot games", "from", userCase, "game", game.getName()});
            // The name in this event is cut to at most 38 characters, while the Analytics event
            // above sends the full name. Example: a 50-character name keeps its first 38
            // characters.
            GameCenterManager.getInstance().logAnalyticsEvent("GamesCenter_Analysis", "GameCenter_ClickFrom", userCase, "GameCenter_ClickGame", gameName.substring(0, Math.min(gameName.length(), 38)), "GameCenter_ClickType", "Hot_Games");

            GameCenterManager.getInstance().startGame(game, 1);
            if (game.getName().equals("Basketball")) {
                Analytics.logEvent("Basketball_Enter_From", new String[]{"type", "gamelist"});
            } else if (game.getName().equals("Lucky")) {
                Analytics.logEvent("Lucky_Enter_From", new String[]{"type", "gamelist"});
            }
        }
    }

    @Override
    public void bindData() {
        if (data != null && data.getContent() != null) {
            game = (Game) data.getContent();
            bindViews();
        }
    }

    public void setData(Game g) {
        // A null game is ignored, and the previous content stays on screen.
        if (g != null) {
            game = g;
            bindViews();
        }
    }

    private void bindViews() {
        // bindViews needs game to be set first. Both callers guarantee this.
        Glide.with(getContext())
                .asBitmap()
                .load(game.getIconUrl())
                .apply(getOptions())
                .into(thumbnail);
        titleText.setText(game.getName());
        typeText.setText(game.getType());
    }

    private ImageView thumbnail;
    private TextView titleText;
    private TextView typeText;
    private Game game;
}
