package com.easy.cool.next.home.screen;

import java.util.Map;

/**
 * What an H5 game page's script asks for through GameJsBridge.
 */
public interface GameBridgeListener {

    /**
     * The kinds of ads a game shows.
     */
    enum AdType {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    void onInitialized();

    /**
     * Hands the page the result (a JSON value, or null) of what it asked for with action.
     */
    void evalJsHandler(String action, String data);

    void onGameStarted();

    void onGameFinished();

    void runOnUiThread(Runnable runnable);

    void onGamePaused();

    GameViewAdapter getAdapter();

    /**
     * The callback hears null once an ad is loaded, or the error.
     */
    void loadInterstitialAd(ResultCallback<String> listener);

    void showInterstitialAd(ResultCallback<String> listener);

    void loadRewardedVideo(ResultCallback<String> listener);

    void showRewardedVideo(RewardCallback<Integer, String> listener);

    void setLevel(int level);

    void onAdShowChanceArrived(boolean canShow, AdType chance);

    void onExit();

    void logCustomEvent(Map<String, Object> event);
}
