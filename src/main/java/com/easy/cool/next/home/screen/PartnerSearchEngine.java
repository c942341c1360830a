/*
 * Search engine built from a partner name and URL. The icon, search URL and hidden element ids are
 * chosen by matching the name.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Arrays;

public class PartnerSearchEngine implements SearchEngine {

    private String name;
    private String url;

    public PartnerSearchEngine(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIconResId() {
        // A null or empty name gives 0. Every other name, listed or not, gives
        // R.drawable.search_engine_google.
        int resId = 0;
        if (!TextUtils.isEmpty(name)) {
            // The TextUtils check comes first because a switch on a null String throws
            // NullPointerException.
            switch (name) {
            case "Google":
                resId = R.drawable.search_engine_google;
                break;
            case "Bing":
                resId = R.drawable.search_engine_google;
                break;
            case "Mobitech":
                resId = R.drawable.search_engine_google;
                break;
            default:
                resId = R.drawable.search_engine_google;
                break;
            }
        }
        return resId;
    }

    @Override
    public String getSearchUrl() {
        String searchUrl = url;
        // For Mobitech, url is a format pattern. A pattern ending "p=%s" with parameter X becomes
        // "p=X&keywords=". Other names return url unchanged, even when it is null.
        if (!TextUtils.isEmpty(name) && name.equals("Mobitech")) {
            searchUrl = String.format(url, UrlParamProvider.getInstance().getUrlParam()) + "&keywords=";
        }
        return searchUrl;
    }

    @Override
    public String[] getHideDomIds() {
        // Only Google, Yahoo and Bing get an array. Mobitech, other names and an empty name get
        // null, unlike ConfigSearchEngine's empty array, and toString then prints "null".
        String[] domIds = null;
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
            case "Google":
                domIds = new String[] {"sfcnt", "qslc", "fbar", "fbarcnt"};
                break;
            case "Yahoo":
                domIds = new String[] {"header", "nav", "location-footer", "footer", "search_again"};
                break;
            case "Bing":
                domIds = new String[] {"b_header", "BottomAppPro"};
                break;
            case "Mobitech":
                break;
            default:
                break;
            }
        }
        return domIds;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(getName()).append(" ")
                .append(getSearchUrl())
                .append(" hide doms is ")
                .append(Arrays.toString(getHideDomIds()))
                .toString();
    }
}
