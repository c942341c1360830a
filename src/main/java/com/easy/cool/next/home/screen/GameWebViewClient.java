package com.easy.cool.next.home.screen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The web client of an H5 game page: web links stay in the page, other links (a store, an app)
 * open outside; once the game's page has loaded it is logged and given its config.
 */
public class GameWebViewClient extends WebViewClient {
    private final Context context;
    private final int cpId;
    private final String gameConfig;
    private final int source;
    private final Map<String, Object> extras;

    public GameWebViewClient(Context context, int cpId, String gameConfig, int source, Map<String, Object> extras) {
        this.context = context;
        this.cpId = cpId;
        this.gameConfig = gameConfig;
        this.source = source;
        this.extras = extras;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return openOutside(context, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Map<String, Object> params = new HashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("source", source);
        FeastAnalytics.of(cpId).logEvent("Feast_Game_Page_Loaded", url, params);
        if (!TextUtils.isEmpty(gameConfig)) {
            view.evaluateJavascript("HighFive._invokeDidFinish('gameConfig'," + gameConfig + ")", null);
        }
    }

    /**
     * Opens a link that is not http(s) in the app that handles it; false for a web link, which
     * the page loads itself.
     */
    static boolean openOutside(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug("GameWebViewClient", "no app for " + url);
        }
        return true;
    }
}
