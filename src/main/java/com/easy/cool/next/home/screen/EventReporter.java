package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Reports AdCaffe tracking events. No AdCaffe server is reachable, so each event is written to
 * the log instead of being sent.
 */
public class EventReporter {

    private static final String TAG = "AdCaffeEvents";

    public EventReporter(Context context) {
    }

    public void track(TrackEvent event) {
        Logger.info(TAG, event.toString());
    }
}
