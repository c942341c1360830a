package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the home and recent-apps keys while started: a home press calls onUpdate, a recent-apps
 * press calls onNoUpdate. HomeKeyReceiver reads the reason of each close-system-dialogs broadcast.
 */
public class ReceiverRegistry2 implements ActionListener {

    public interface UpdateListener {
        void onUpdate();

        void onNoUpdate();
    }

    private final Context context;
    private final HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
    private UpdateListener listener;

    public ReceiverRegistry2(Context context) {
        this.context = context;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void start() {
        ReceiverRegistry.register(context, this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        ReceiverRegistry.unregister(context, this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final UpdateListener l = listener;
        if (l == null) {
            return;
        }
        homeKeyReceiver.handle(intent, new Runnable() {
            @Override
            public void run() {
                l.onUpdate();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onNoUpdate();
            }
        });
    }
}
