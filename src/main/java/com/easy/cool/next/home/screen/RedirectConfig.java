package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Whether AdCaffe click-redirect reports carry the redirect URL, and that URL; both from the
 * config under Application/AdCaffe/Redirect, off when absent.
 */
public class RedirectConfig {

    private static RedirectConfig instance;

    public static synchronized RedirectConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RedirectConfig();
        }
        return instance;
    }

    public boolean isEnabled() {
        return LocalConfig.getBoolean(false, "Application", "AdCaffe", "Redirect", "Enabled");
    }

    public String getUrl() {
        return LocalConfig.getString("", "Application", "AdCaffe", "Redirect", "Url");
    }
}
