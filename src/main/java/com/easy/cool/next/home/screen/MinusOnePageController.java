package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOneCallFlashView;
import com.easy.cool.next.home.screen.desktop.minusone.card.MinusOnePhoneUsageView;
import com.easy.cool.next.home.screen.desktop.minusone.card.MinusOnePopularGamesView;
import com.easy.cool.next.home.screen.desktop.minusone.card.MinusOneWallpaperView;
import com.easy.cool.next.home.screen.desktop.minusone.card.MinusOneWeatherView;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageView;

/**
 * Ties the minus-one page to the workspace: the cards refresh when the page comes into view and
 * the page fades in with the scroll towards it.
 */
public class MinusOnePageController implements Workspace.CustomContentCallbacks {

    private final LauncherActivity launcher;
    private final MinusOnePageView page;

    public MinusOnePageController(LauncherActivity launcher, MinusOnePageView page) {
        this.launcher = launcher;
        this.page = page;
    }

    @Override
    public void onShow(boolean fromResume) {
        if (page == null || launcher.isDestroyed()) {
            return;
        }
        // The cards bring their data up to date when the page comes into view.
        View weather = page.getCard(R.id.minus_one_card_weather);
        if (weather instanceof MinusOneWeatherView && weather.getVisibility() == View.VISIBLE) {
            ((MinusOneWeatherView) weather).bindWeather();
        }
        View usage = page.getCard(R.id.minus_one_card_phone_usage);
        if (usage instanceof MinusOnePhoneUsageView && usage.getVisibility() == View.VISIBLE) {
            ((MinusOnePhoneUsageView) usage).refresh();
        }
        View games = page.getCard(R.id.minus_one_card_games);
        if (games instanceof MinusOnePopularGamesView && games.getVisibility() == View.VISIBLE) {
            ((MinusOnePopularGamesView) games).refresh();
        }
        View callFlash = page.getCard(R.id.minus_one_card_call_flash);
        if (callFlash instanceof MinusOneCallFlashView && callFlash.getVisibility() == View.VISIBLE) {
            ((MinusOneCallFlashView) callFlash).refresh(false);
        }
        View wallpaper = page.getCard(R.id.minus_one_card_wallpaper);
        if (wallpaper instanceof MinusOneWallpaperView && wallpaper.getVisibility() == View.VISIBLE) {
            ((MinusOneWallpaperView) wallpaper).bindWallpaper();
        }
    }

    @Override
    public void onHide() {
        if (page != null) {
            page.scrollTo(0, 0);
        }
    }

    @Override
    public void onScrollProgressChanged(float progress) {
        if (page != null) {
            page.setAlpha(Math.max(0f, Math.min(1f, progress)));
        }
    }
}
