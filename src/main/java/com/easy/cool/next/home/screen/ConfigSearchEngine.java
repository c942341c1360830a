/*
 * Describes a search engine that is read from LocalConfig under the device's lowercase country
 * code, using only the first map in that list. Every getter calls loadConfig again, so each call
 * reads the config and logs the locale once more. When no entry exists, the name and URL are
 * empty, the icon is 0 and the hidden ids are an empty array.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigSearchEngine implements SearchEngine {
    @Override
    public int getIconResId() {
        // The drawable is looked up by name: a config name of "Foo" looks for search_engine_foo.
        // getIdentifier returns 0 when no such drawable exists.
        return isAvailable() ? HomeApplication.getAppContext().getResources()
                .getIdentifier("search_engine_" + getName().toLowerCase(), "drawable",
                        HomeApplication.getAppContext().getPackageName()) : 0;
    }

    @Override
    public String getName() {
        return isAvailable() ? loadConfig().get("Name") : "";
    }

    @Override
    public String getSearchUrl() {
        return isAvailable() ? loadConfig().get("SearchUrl") : "";
    }

    @Override
    public String[] getHideDomIds() {
        String[] doms = new String[0];
        if (isAvailable()) {
            String text = loadConfig().get("HideDomIds");
            // Ids are split on semicolons, so "a;b" gives two ids. A missing or empty value gives
            // an empty array, never null.
            doms = TextUtils.isEmpty(text) ? new String[0] : text.split(";");
        }
        return doms;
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

    public boolean isAvailable() {
        return loadConfig() != null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> loadConfig() {
        List<?> list = LocalConfig.getList("Application", "SearchEngines",
                getCountryCode());
        // The cast is unchecked, so every value in the first map is assumed to be a String.
        return list.size() > 0 ? (Map<String, String>) list.get(0) : null;
    }

    private String getCountryCode() {
        Locale locale = DisplayUtils.getLocale(HomeApplication.getAppContext());
        Logger.d("Trending words start updating for locale " + locale);
        // A Locale for the US gives "us". A locale with no country gives "".
        return locale.getCountry().toLowerCase();
    }
}
