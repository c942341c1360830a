package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;

/**
 * Listens for the system's close-dialogs broadcast. When the home key sent it, the app's overlay
 * dialogs and guides are taken down, as the system does with its own dialogs.
 */
public class CloseDialogReceiver implements ActionListener {

    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        if (REASON_HOME_KEY.equals(intent.getStringExtra(EXTRA_REASON))) {
            FloatWindowManager.get().release();
        }
    }
}
