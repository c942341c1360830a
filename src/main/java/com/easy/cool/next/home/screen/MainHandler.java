package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler the remote-config client posts its work to.
 */
class MainHandler extends Handler {

    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    static MainHandler getInstance() {
        return INSTANCE;
    }
}
