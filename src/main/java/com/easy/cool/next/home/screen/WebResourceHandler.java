/*
 * Serves web resources for a WebView, by URL or by request, returning a response, and is told when
 * a page finishes loading.
 */
package com.easy.cool.next.home.screen;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebResourceHandler {

    WebResourceResponse handleUrl(final String url);

    WebResourceResponse handleRequest(final WebResourceRequest request);

    void onPageFinished(final WebView view, final String url);

}
