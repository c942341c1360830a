/*
 * A full-screen in-app browser for the URL passed as "extra.url", shown in a JavaScript-enabled
 * WebView with close, back and forward buttons. After each page finishes, the back and forward
 * buttons are shown or hidden to match the WebView's history. Downloads are not fetched here:
 * DownloadHandler opens the URL in a Custom Tab, then sets finishOnResume so that returning to
 * this screen closes it. Each onStart logs a detail-show event when the Intent carries a non-zero
 * cpid.
 */
package net.vallara.feast.ui.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.customtabs.CustomTabsIntent;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.BrowserPackageHelper;
import com.easy.cool.next.home.screen.FeastAnalytics;
import com.easy.cool.next.home.screen.BaseActivity;

public class WebviewActivity extends BaseActivity {

    private AppCompatImageView closeButton;

    private WebView webView;

    /**
     * Set only by DownloadHandler after it launches the Custom Tab, and read in onResume.
     */
    private boolean finishOnResume = false;

    /**
     * Kept so the inner DownloadHandler has an Activity for the tab animations and launch.
     */
    private Activity activity;
    private AppCompatImageView backButton;
    private AppCompatImageView forwardButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;

        closeButton = findViewById(R.id.webview_activity_close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the extra is absent, url is null and nothing useful loads.
        final String url = getIntent().getStringExtra("extra.url");

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(pageClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new DownloadHandler());
        webView.loadUrl(url);

        backButton = findViewById(R.id.webview_activity_back_button);
        // Both arrows stay hidden until pageClient decides from history after the first page
        // finishes. INVISIBLE keeps their layout space.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the start of history the back arrow closes the screen, while the forward
                // arrow just does nothing at the end.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        forwardButton = findViewById(R.id.webview_activity_forward_button);
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back walks WebView history first. Only on the first page does it fall through
        // to the default behaviour, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Example: the user taps a download link, the Custom Tab opens, the user returns, and
        // onResume sees true and finishes.
        if (finishOnResume) {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d("libFeast", "cct start");
        // onStart runs on every start, including returns from the background, so the event is
        // logged each time, not once per URL.
        int cpId = getIntent().getIntExtra("cpid", 0);
        if (cpId != 0) {
            FeastAnalytics.of(cpId).logEvent("Feast_Detail_Show");
        }

        super.onStart();
    }

    /**
     * Instead of downloading, it forwards the URL to a Custom Tab.
     */
    class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Log.i("libFeast", "url=" + url);
            Log.i("libFeast", "userAgent=" + userAgent);
            Log.i("libFeast", "contentDisposition=" + contentDisposition);
            Log.i("libFeast", "mimetype=" + mimetype);
            Log.i("libFeast", "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            // Hand the download URL over to a custom tab in the browser
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
            builder.setExitAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
            CustomTabsIntent tabsIntent = builder.build();
            // When the helper returns null or an empty name, no package is set and Android picks
            // the handler.
            String pclName = BrowserPackageHelper.getPackageNameToUse(activity);
            if (null != pclName && pclName.length() > 0) {
                tabsIntent.intent.setPackage(pclName);
            }
            tabsIntent.launchUrl(activity, uri);
            // Set after the launch, so the next onResume closes this screen.
            finishOnResume = true;
        }

    }

    /**
     * WebView callbacks run on the UI thread after onCreate returns, so backButton and
     * forwardButton are assigned by then, even though loadUrl is called before they are looked up.
     */
    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Visibility is worked out again for every finished page, so the arrows follow history
            // as the user navigates.
            if (webView.canGoBack()) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }

            if (webView.canGoForward()) {
                forwardButton.setVisibility(View.VISIBLE);
            } else {
                forwardButton.setVisibility(View.INVISIBLE);
            }
            super.onPageFinished(view, url);
        }
    };
}
