package com.easy.cool.next.home.screen;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The JavaScript interface of an H5 game page: the page's script calls these methods, and the
 * results of its ad requests come back to it through the listener's evalJsHandler, under the
 * name of the method called.
 */
public class GameJsBridge {
    private final int cpId;
    private GameBridgeListener listener;

    public GameJsBridge(int cpId) {
        this.cpId = cpId;
    }

    public void setListener(GameBridgeListener listener) {
        this.listener = listener;
    }

    /**
     * An ad error as the page gets it: the message in lower case, words joined by '_'
     * ("No ad returned" gives "no_ad_returned").
     */
    public static String formatError(String message) {
        if (message == null) {
            return "unknown_error";
        }
        String error = message.trim().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "_");
        return error.replaceAll("^_+|_+$", "");
    }

    private static String errorData(String error) {
        return error == null ? null : "{\"error\":" + JSONObject.quote(formatError(error)) + "}";
    }

    @JavascriptInterface
    public void didInitialize() {
        if (listener != null) {
            listener.onInitialized();
        }
    }

    @JavascriptInterface
    public void gameStarted() {
        FeastAnalytics.of(cpId).logEvent("Feast_Game_Start");
        if (listener != null) {
            listener.onGameStarted();
        }
    }

    @JavascriptInterface
    public void gamePaused() {
        if (listener != null) {
            listener.onGamePaused();
        }
    }

    @JavascriptInterface
    public void gameFinished() {
        FeastAnalytics.of(cpId).logEvent("Feast_Game_Finish");
        if (listener != null) {
            listener.onGameFinished();
        }
    }

    @JavascriptInterface
    public void setLevel(int level) {
        if (listener != null) {
            listener.setLevel(level);
        }
    }

    @JavascriptInterface
    public void loadInterstitialAd() {
        final GameBridgeListener l = listener;
        if (l == null) {
            return;
        }
        l.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                l.loadInterstitialAd(new ResultCallback<String>() {
                    @Override
                    public void onResult(String error) {
                        l.evalJsHandler("loadInterstitialAd", errorData(error));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void showInterstitialAd() {
        final GameBridgeListener l = listener;
        if (l != null) {
            l.showInterstitialAd(new ResultCallback<String>() {
                @Override
                public void onResult(String error) {
                    l.evalJsHandler("showInterstitialAd", errorData(error));
                }
            });
        }
    }

    @JavascriptInterface
    public void loadRewardedVideo() {
        final GameBridgeListener l = listener;
        if (l == null) {
            return;
        }
        l.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                l.loadRewardedVideo(new ResultCallback<String>() {
                    @Override
                    public void onResult(String error) {
                        l.evalJsHandler("loadRewardedVideo", errorData(error));
                    }
                });
            }
        });
    }

    /**
     * The page gets {"amount": n}, with "error" added when the ad failed to show.
     */
    @JavascriptInterface
    public void showRewardedVideo() {
        final GameBridgeListener l = listener;
        if (l != null) {
            l.showRewardedVideo(new RewardCallback<Integer, String>() {
                @Override
                public void onResult(Integer amount, String error) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("amount", amount == null ? 0 : amount);
                        if (error != null) {
                            data.put("error", formatError(error));
                        }
                    } catch (JSONException e) {
                        Logger.error("GameJsBridge", e.toString());
                    }
                    l.evalJsHandler("showRewardedVideo", data.toString());
                }
            });
        }
    }

    /**
     * @param type "interstitial" or "rewarded_video"; another type is ignored
     */
    @JavascriptInterface
    public void adShowChance(String type, boolean canShow) {
        GameBridgeListener.AdType chance;
        try {
            chance = GameBridgeListener.AdType.valueOf(String.valueOf(type).toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return;
        }
        if (listener != null) {
            listener.onAdShowChanceArrived(canShow, chance);
        }
    }

    @JavascriptInterface
    public void exit() {
        if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * @param json the event's parameters, a JSON object
     */
    @JavascriptInterface
    public void logEvent(String json) {
        if (listener == null) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                event.put(key, object.get(key));
            }
        } catch (JSONException e) {
            Logger.error("GameJsBridge", "logEvent: " + e);
            return;
        }
        listener.logCustomEvent(event);
    }
}
