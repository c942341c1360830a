/*
 * Prepares a web view to show a news page. It applies WebSettings for encoding, JavaScript,
 * single-column layout and DOM storage, installs a NewsWebViewClient given the data and page
 * listener, and loads the page URL. setData, and setListener if callbacks are wanted, must come
 * before init. release does nothing here.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastWebView;

public class NewsViewAdapter implements WebViewAdapter {
    private NewsFeastData feastData;
    private WebSettings webSettings;
    private int cpId;
    /**
     * Passed to the NewsWebViewClient in init, so it must be set before init to take effect.
     */
    private PageListener listener;

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Activity activity, final FeastWebView feastWebView) {
        if (feastData != null) {
            cpId = feastData.getCpid();
        }
        Logger.debug("FeastNewsViewAdapter", "cpid=" + cpId);


        webSettings = feastWebView.getSettings();
        if (webSettings != null) {
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(false);

            // On API 16 and above, file-URL access is turned off through the normal setters, and
            // the universal-access setter is also invoked by reflection. If the method is missing
            // or fails, a stack trace is printed and setup continues.
            if (Build.VERSION.SDK_INT >= 16) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                Class<? extends WebSettings> webview = feastWebView.getSettings().getClass();
                try {
                    Method settingsMethod = webview.getMethod("setAllowUniversalAccessFromFileURLs",
                            boolean.class);
                    if (settingsMethod != null) {
                        settingsMethod.invoke(feastWebView.getSettings(), false);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            webSettings.setAllowContentAccess(true);
            // setAppCacheMaxSize/Path/Enabled dropped: the compile SDK (API 35) no longer has them
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
        }

        feastWebView.setWebViewClient(new NewsWebViewClient(FeastSdk.getInstance().getContext(), feastData, listener));


        FeastListResponse.DataBean.FeastBean feastBean = feastData.getFeastBean();
        // The URL is loaded only when both the bean and its URL are present.
        if (feastBean != null && feastBean.getUrl() != null) {
            Logger.debug("FeastNewsViewAdapter", "url=" + feastBean.getUrl());
            feastWebView.loadUrl(feastBean.getUrl());
        }

    }

    public void setData(FeastData data) {
        // Throws ClassCastException if the data is not a NewsFeastData.
        feastData = (NewsFeastData) data;
    }

    @Override
    public void release() {

    }

    /**
     * Page-outcome callbacks handed to NewsWebViewClient.
     */
    public interface PageListener {
        void onLoaded();

        void onFailed();
    }

}
