/*
 * Picks a localized string from config maps keyed by language code and falls back to the entry
 * "Default". The language is the current locale's language code, except that Chinese in China uses
 * "zh-rCN", so zh_TW looks up "zh". resolve(String...) first reads the key as a map of
 * translations and, when that map is empty, reads the same key as a plain string.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;

public class LocaleStringResolver {

    public static String resolve(String... key) {
        Map<String, String> titles = LocalConfig.getMap(key);
        return titles.isEmpty() ? LocalConfig.getString(null, key) : resolve(titles);
    }

    public static String resolve(Map<String, ?> m, String k) {
        // A String value is returned as is, a map value is resolved by locale, and a missing key
        // yields null.
        Object v = m.get(k);
        String title;
        if (v instanceof String) {
            title = (String) v;
        } else {
            Map<String, String> titles = (Map<String, String>) v;
            title = titles == null ? null : resolve(titles);
        }
        return title;
    }

    public static String resolve(Map<String, String> titles) {
        String title = titles.get(currentLocale());
        // A missing or empty localized entry falls back to "Default", which may itself be absent
        // and yield null.
        if (TextUtils.isEmpty(title)) {
            title = titles.get("Default");
        }
        return title;
    }

    public static String currentLocale() {
        Locale dl = DisplayUtils.getLocale(HomeApplication.getAppContext());
        String lang = dl.getLanguage();
        if ("zh".equals(lang) && "CN".equals(dl.getCountry())) {
            lang = "zh-rCN";
        }

        return lang;
    }
}
