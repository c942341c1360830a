/*
 * Shows one game as a row with its icon, name and description, and opens that game when tapped.
 * onFinishInflate finds the child views, and setData then stores the game and fills those views,
 * loading the icon through Glide. A tap on either the inner click area or the whole row runs
 * onItemClick. onItemClick sets a preference flag, opens the game through ActionDispatcher and
 * logs several analytics events.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ActionDispatcher;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.PreferenceStore;

public class MinusOnePopularGamesItemView  extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private Game game;
    private View clickArea;

    /**
     * Only the inflation constructor exists, so this view is created from a layout, which also
     * triggers onFinishInflate.
     */
    public MinusOnePopularGamesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.ake);
        titleView = findViewById(R.id.akf);
        subtitleView = findViewById(R.id.akg);
        clickArea = findViewById(R.id.akh);

        // One listener serves both views, so either tap runs the same click logic.
        View.OnClickListener clickListener = v -> onItemClick();
        clickArea.setOnClickListener(clickListener);
        setOnClickListener(clickListener);
    }

    public void setData(Game game) {
        // A null game is ignored, leaving the previous game and its views in place.
        if (game != null) {
            this.game = game;
            updateViews();
        }
    }

    /**
     * Uses the same drawable for placeholder and error, so a failed load looks the same as a
     * pending one. A new options object is built on each call.
     */
    protected RequestOptions getOptions() {
        return new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .placeholder(R.drawable.yb)
                .error(R.drawable.yb);
    }

    private void updateViews() {
        // Loads the icon as a bitmap with animation turned off, so it appears without a fade.
        Glide.with(getContext()).asBitmap()
                .load(game.getIconUrl())
                .apply(getOptions())
                .into(iconView);
        titleView.setText(game.getName());
        subtitleView.setText(game.getDescription());
    }

    public void onItemClick() {
        // A click before any setData does nothing.
        if (null != game) {
            PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
            ActionDispatcher.getInstance().openGame(game, 13);
            Analytics.logEvent("B1Screen_Games_Click",
                    new String[]{"game_name", game.getName()});
            Analytics.log("B1Screen_Analysis", "B1Screen_Games_Click", game.getName());

            Analytics.logEvent("B1Screen_Card_Click", new String[]{"card", "games"});
            // This extra event is sent only in the flash build (isLauncherFlash).
            if (LauncherApplication.isLauncherFlash()) {
                Analytics.logEvent("B1Screen_Card_Clicked_For_Flash",
                        new String[]{"card_name", "games"});
            }
            Analytics.log("B1Screen_Analysis", "B1Screen_Card_Click", "games");
        }
    }
}
