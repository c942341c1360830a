/*
 * Reacts to a user-present broadcast by marking the screen unlocked before posting "user_present"
 * on EventBus, so listeners already see the unlocked state.
 */
package com.easy.cool.next.home.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.ScreenUnlockState;

public class UserPresentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ScreenUnlockState.setUnlocked(true);
        EventBus.post("user_present");
    }
}
