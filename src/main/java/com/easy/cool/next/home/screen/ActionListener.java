package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts it is registered for through ReceiverRegistry.
 */
public interface ActionListener {
    void onReceive(Context context, Intent intent);
}
