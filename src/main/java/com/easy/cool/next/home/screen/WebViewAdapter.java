/*
 * Contract for objects that set up a web view in init and free their resources in release.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import net.vallara.feast.ui.FeastWebView;

public interface WebViewAdapter {
    public void release();

    public void init(final Activity activity, final FeastWebView feastWebView);
}
