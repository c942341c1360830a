package com.easy.cool.next.home.screen;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client of a news page: web links stay in the page, other links open outside; the
 * listener hears once whether the page loaded or failed.
 */
public class NewsWebViewClient extends WebViewClient {
    private final Context context;
    private final NewsFeastData data;
    private final NewsViewAdapter.PageListener listener;
    private boolean failed;

    public NewsWebViewClient(Context context, NewsFeastData data, NewsViewAdapter.PageListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return GameWebViewClient.openOutside(context, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && !failed) {
            failed = true;
            FeastAnalytics.of(data == null ? 0 : data.getCpid()).logEvent("Feast_News_Load_Failed",
                    String.valueOf(error.getDescription()), null);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!failed) {
            FeastAnalytics.of(data == null ? 0 : data.getCpid()).logEvent("Feast_News_Loaded", url, null);
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }
}
