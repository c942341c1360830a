package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed desktop tips on the main thread, each posted with its name as the message token, so a
 * tip still waiting can be cancelled by name.
 */
public class TipsManager {

    private static final TipsManager INSTANCE = new TipsManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TipsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the tip of that name if it has not run yet.
     */
    public void cancel(String name) {
        handler.removeCallbacksAndMessages(name);
    }
}
