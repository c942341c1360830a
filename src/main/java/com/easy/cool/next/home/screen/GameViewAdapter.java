/*
 * Prepares a web view to host an HTML5 game. It applies WebSettings, registers a JS bridge whose
 * listener routes game requests for ads, events, UI work and exit to an AdManager2 and the view
 * listener, installs the web and chrome clients, and loads the game URL. setData must come before
 * init, because init reads the cpid, ad mode, game config and URL from the data. Ad loads take
 * placements from the data, while shows and chance events use fixed placement names picked by ad
 * mode. release frees the ads, turns JavaScript off and drops the view references.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import java.util.Map;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastView;
import net.vallara.feast.ui.FeastWebView;

public class GameViewAdapter implements WebViewAdapter {
    private GameFeastData data;
    private WebSettings settings;
    /**
     * Taken from the data in init; it stays 0 if no data was set.
     */
    private int cpId;
    /**
     * Chooses between the two sets of fixed placement names used for shows and ad chances.
     */
    private boolean adMode;
    private FeastView.S viewListener;
    private FeastWebView webView;
    /**
     * Created fresh in each init and set to null by release, which the bridge callbacks check for.
     */
    private AdManager2 adManager;

    public void setViewListener(FeastView.S viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    public void init(final Activity activity, final FeastWebView feastWebView) {
        webView = feastWebView;
        if (data != null) {
            cpId = data.getCpid();
            adMode = AdModeUtils.isAdMode(data.getSource());
        }

        FeastListResponse.DataBean.FeastBean feastBean = data.getFeastBean();
        adManager = new AdManager2();

        // The bridge is tied to this cpId, and its listener is the only path from page JavaScript
        // back into this adapter.
        GameJsBridge feastH5GameInterface = new GameJsBridge(cpId);
        feastH5GameInterface.setListener(new GameBridgeListener() {

            @Override
            public void onInitialized() {
                Logger.debug("FeastGameViewAdapter", "didInitialize");
            }

            @Override
            public void evalJsHandler(final String action, final String data) {
                Logger.debug("FeastGameViewAdapter", "evalJSHandlerWithAction");
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String command = "HighFive._invokeDidFinish('" + action + "',"
                                        + (data == null ? "null" : data) + ")";
                                Logger.debug("FeastGameViewAdapter", command);
                                // API 19 and above use evaluateJavascript; older versions run the
                                // command as a javascript: URL.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    webView.evaluateJavascript(command, null);
                                } else {
                                    webView.loadUrl("javascript:" + command);
                                }
                            } catch (Exception e) {
                                Logger.error("FeastGameViewAdapter", e.toString());
                            }
                        }
                    });
                }
            }

            @Override
            public void onGameStarted() {

            }

            @Override
            public void onGameFinished() {
                // Forwards game completion to the view listener on the UI thread.
                if (viewListener != null && feastWebView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            viewListener.V();
                        }
                    });
                }
            }

            // run on UI thread
            @Override
            public void runOnUiThread(Runnable runnable) {
                if (webView != null) {
                    webView.post(runnable);
                }
            }

            @Override
            public void onGamePaused() {

            }

            @Override
            public GameViewAdapter getAdapter() {
                return GameViewAdapter.this;
            }

            @Override
            public void loadInterstitialAd(ResultCallback<String> listener) {
                Logger.debug("FeastGameViewAdapter", "loadInterstitialAd");
                if (data != null && adManager != null) {
                    String placement = data.getAdPlacement(AdType.INTERSTITIAL);
                    adManager.loadInterstitialAd(cpId, placement, listener, null);
                }
            }

            @Override
            public void showInterstitialAd(ResultCallback<String> listener) {
                Logger.debug("FeastGameViewAdapter", "showInterstitialAd");
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String placement = "";
                            // The show placement comes from adMode, not from the data's
                            // interstitial placement used by the load.
                            placement = adMode ? "0_DonePage_FeastADViewOnpause" : "0_DonePage_FeastViewOnpause";
                            if (adManager != null) {
                                adManager.showInterstitialAd(activity, cpId, placement, listener, null);
                            }
                        }
                    });
                }
            }

            @Override
            public void loadRewardedVideo(ResultCallback<String> listener) {
                Logger.debug("FeastGameViewAdapter", "loadRewardedVideo");
                String placement = data.getAdPlacement(AdType.REWARDED_VIDEO);
                if (adManager != null) {
                    adManager.loadRewardedVideo(cpId, placement, listener, null);
                }
            }

            @Override
            public void showRewardedVideo(RewardCallback listener) {
                Logger.debug("FeastGameViewAdapter", "showRewardedVideo");
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            String placement = "";
                            placement = adMode ? "0_Rewarded_FeastADViewRewardVideo" : "0_Rewarded_FeastViewRewardVideo";
                            if (adManager != null) {
                                adManager.showRewardedVideo(activity, cpId, placement, listener, null);
                            }
                        }
                    });
                }
            }

            @Override
            public void setLevel(int level) {
            }

            @Override
            public void onAdShowChanceArrived(boolean canShow, AdType chance) {
                Logger.debug("FeastGameViewAdapter", "adShowChanceArrived=" + chance.toString());

                String placement = null;

                switch (chance) {
                    case REWARDED_VIDEO:
                        placement = adMode ? "0_Rewarded_FeastADViewRewardVideo" : "0_Rewarded_FeastViewRewardVideo";
                        Logger.debug("FeastGameViewAdapter", "adShowChanceArrived1=" + chance.toString());
                        RewardAdPool.getInstance().onAdChance(placement);
                        break;
                    case INTERSTITIAL:
                        placement = adMode ? "0_DonePage_FeastADViewOnpause" : "0_DonePage_FeastViewOnpause";
                        Logger.debug("FeastGameViewAdapter", "adShowChanceArrived2=" + chance.toString());
                        InterstitialManager.getInstance().onAdChance(placement);
                        break;
                }
                Map<String, Object> extra = EventParamUtils.forPlacement(FeastSdk.getInstance().getContext(), placement);

                Map<String, Object> extra2 = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), extra);
                FeastAnalytics.of(cpId).logEvent("Feast_Ad_Chance", chance.toString(), extra2);
            }

            @Override
            public void onExit() {
                if (viewListener != null && webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            viewListener.Code();
                        }
                    });

                }
            }

            @Override
            public void logCustomEvent(Map<String, Object> event) {
                Map<String, Object> extra = EventParamUtils.withCommonParams(FeastSdk.getInstance().getContext(), event);
                FeastAnalytics.of(cpId).logEvent("Feast_Custom_Event", "", extra);
            }

        });

        // File access is on while cross-origin access from file URLs is off (API 16+). Mixed
        // content runs in compatibility mode on API 21+. DOM storage and JavaScript are enabled
        // for the game page.
        settings = feastWebView.getSettings();

        if (settings != null) {
            settings.setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setAllowContentAccess(true);
            // setAppCacheMaxSize/Path/Enabled dropped: the compile SDK (API 35) no longer has them
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

        // Page scripts reach the bridge under the global name H5GameBridge.
        feastWebView.addJavascriptInterface(feastH5GameInterface, "H5GameBridge");
        feastWebView.setWebViewClient(new GameWebViewClient(FeastSdk.getInstance().getContext(), cpId,
                data.getGameConfig(), data.getSource(), data.getExtras()));
        feastWebView.setCpid(cpId);
        feastWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.debug("FeastGameViewAdapter", "consoleMessage: " + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                // Returning true marks console messages as handled once they have been logged
                // here.
                return true;
            }
        });

        // Nothing is loaded when the data has no feast bean.
        if (feastBean != null) {
            feastWebView.loadUrl(feastBean.getUrl());
        }

    }

    public int getCpId() {
        return cpId;
    }

    public void setData(FeastData data) {
        // Throws ClassCastException if the data is not a GameFeastData.
        this.data = (GameFeastData) data;
    }

    public FeastData getData() {
        return data;
    }

    @Override
    public void release() {
        if (adManager != null) {
            adManager.release();
            adManager = null;
        }

        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
        webView = null;
        viewListener = null;
        settings = null;
    }
}
