/*
 * Dialog whose title, description, button texts, click actions and top image come from a
 * DialogParams, while a TrackingCallback sends analytics events. The constructor expects a
 * DialogParams in params[0] and a TrackingCallback in params[1], and sets both before initDialog
 * runs, since the overridden getters dereference config. Show events fire on float-window state
 * changes; click events fire only on the positive button.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TipDialog extends BaseDialog2 {

    public static class TrackingCallback {
        private List<List<String>> showEvents = new ArrayList<>(1);
        private List<List<String>> clickEvents = new ArrayList<>(1);

        /**
         * Each event list holds the event name first and its parameters after. For example,
         * ["Tip_Show","Type","X"] tracks "Tip_Show" with {"Type","X"}, and a one-element list
         * tracks the name alone. An empty list throws at get(0).
         */
        private void reportEvent(List<String> event) {
            int eventSize = event.size();
            if (eventSize > 1) {
                String[] params = new String[eventSize - 1];
                event.subList(1, eventSize).toArray(params);
                Analytics.track(event.get(0), params);
            } else {
                Analytics.track(event.get(0));
            }
        }

        private void reportShowEvents() {
            for (List<String> event : showEvents) {
                reportEvent(event);
            }
        }

        private void reportClickEvents() {
            for (List<String> event : clickEvents) {
                reportEvent(event);
            }
        }
    }

    public static class DialogParams {
        private CharSequence title;
        private CharSequence desc;

        private int negativeButtonTextId;
        private int positiveButtonTextId;

        private View.OnClickListener negativeClickListener;
        private View.OnClickListener positiveClickListener;
        private Drawable topImage;

        /**
         * The constructor and fields are private, so only code within TipDialog can create or fill
         * a DialogParams.
         */
        private DialogParams() {
        }
    }

    private DialogParams config;
    private TrackingCallback listener;

    public TipDialog(Context context, Object[] params) {
        super(context, true);
        this.config = (DialogParams) params[0];
        this.listener = (TrackingCallback) params[1];
        initDialog(context);
    }

    @Override protected CharSequence getDialogTitle() {
        return config.title != null ? config.title : super.getDialogTitle();
    }

    @Override
    protected CharSequence getDialogDesc() {
        return config.desc != null ? config.desc : super.getDialogDesc();
    }

    /**
     * An id of zero or less falls back to the base text. The positive id below has no fallback and
     * is returned as is.
     */
    @Override protected int getNegativeButtonStringId() {
        return config.negativeButtonTextId > 0 ? config.negativeButtonTextId : super.getNegativeButtonStringId();
    }

    @Override
    protected int getPositiveButtonStringId() {
        return config.positiveButtonTextId;
    }

    /**
     * The caller's listener runs first, then the click events are reported, then the base handling
     * runs.
     */
    @Override protected void onPositiveClick(View v) {
        if (config.positiveClickListener != null) {
            config.positiveClickListener.onClick(v);
        }
        if (listener != null) {
            listener.reportClickEvents();
        }
        super.onPositiveClick(v);
    }

    /**
     * Negative clicks report no tracking events.
     */
    @Override protected void onNegativeClick(View v) {
        if (config.negativeClickListener != null) {
            config.negativeClickListener.onClick(v);
        }
        super.onNegativeClick(v);
    }

    /**
     * Show events are reported on every state change, whatever the state, so repeated changes
     * report them again.
     */
    @Override public void onStateChanged(FloatWindowState state) {
        super.onStateChanged(state);
        if (listener != null) {
            listener.reportShowEvents();
        }
    }

    @Override public Drawable getTopImageDrawable() {
        return config.topImage;
    }
}
