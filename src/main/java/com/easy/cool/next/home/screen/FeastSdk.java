package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * The house-ad (feast) library's entry: the application context its views and requests use.
 */
public class FeastSdk {
    private static final FeastSdk INSTANCE = new FeastSdk();

    public static FeastSdk getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return HomeApplication.getAppContext();
    }
}
