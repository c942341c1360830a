package com.easy.cool.next.home.screen;

import java.util.Locale;

/**
 * Value that a partner search URL pattern is filled with: the device country in lower case, as
 * TrendingWordsUpdater fills the same partner's trending-words URL.
 */
public class UrlParamProvider {

    private static final UrlParamProvider INSTANCE = new UrlParamProvider();

    public static UrlParamProvider getInstance() {
        return INSTANCE;
    }

    public String getUrlParam() {
        Locale locale = DisplayUtils.getLocale(HomeApplication.getAppContext());
        return locale.getCountry().toLowerCase();
    }
}
