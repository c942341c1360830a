package com.easy.cool.next.home.screen;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The live parts of the after-call screen: the clock at its top, which ticks each minute only
 * while the screen is active, and the ad area, which reset empties and hides.
 */
public class AlertView {

    private static final long TICK = 60 * 1000L;

    private ViewGroup root;
    private final TextView clockView;
    private final ViewGroup adContainer;
    private boolean active;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showTime();
            clockView.postDelayed(this, TICK);
        }
    };

    public AlertView(ViewGroup root) {
        this.root = root;
        clockView = root.findViewById(R.id.call_alert_time);
        adContainer = root.findViewById(R.id.call_alert_ad_container);
    }

    public void setActive(boolean active) {
        if (root == null || this.active == active) {
            return;
        }
        this.active = active;
        clockView.removeCallbacks(tick);
        if (active) {
            tick.run();
        }
    }

    /** Drops the ad shown in the ad area. */
    public void reset() {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    public void release() {
        setActive(false);
        root = null;
    }

    private void showTime() {
        clockView.setText(DateFormat.getTimeFormat(clockView.getContext()).format(new java.util.Date()));
    }
}
