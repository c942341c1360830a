package net.vallara.feast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView a house-ad page (an H5 game or news) is shown in; it knows the material's cpId.
 */
public class FeastWebView extends WebView {
    private int cpId;

    public FeastWebView(Context context) {
        super(context);
    }

    public FeastWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCpid(int cpId) {
        this.cpId = cpId;
    }
}
