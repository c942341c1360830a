/*
 * Guards an activity behind the app-lock screen by opening SelfLockActivity when app lock is
 * enabled and the current user does not count as unlocked. It checks when the activity starts, and
 * also when the device is unlocked or the screen turns on while the activity is visible. The
 * static lastUserId records which user last passed the check and is shared by every instance;
 * refresh and a consumed pendingUnlockVerify update it. The receiver is registered in onCreate and
 * removed in onDestroy. isForeground is set in onStart and cleared in onStop, and it stops the
 * receiver from acting while the activity is hidden.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.lockscreen.SelfLockActivity;

public class AppLockGuardActivity extends PasswordSetBaseActivity {

    /**
     * Starts at -1, so the first check opens the lock screen unless the current user id is itself
     * -1.
     */
    private static int lastUserId = -1;

    /**
     * One-shot pass: when set, the next check clears it and records the current user as unlocked
     * instead of opening the lock screen.
     */
    protected boolean pendingUnlockVerify;

    protected boolean isForeground;

    public static int getLastUserId() {
        return lastUserId;
    }

    public static void setLastUserId(int id) {
        lastUserId = id;
    }

    /**
     * After a new password is set: the current user counts as unlocked, so the guard does not ask
     * for the password that was just set.
     */
    public static void refresh(Context context) {
        setLastUserId(SecurityWrapper.getCurrentUserId());
    }

    private ActionListener unlockReceiver = new ActionListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())
                    || "unordered_screen_on".equals(intent.getAction())) {
                // Same test as in onStart. isForeground is needed because the receiver stays
                // registered while the activity is stopped.
                if (isForeground && SecurityWrapper.getCurrentUserId() != getLastUserId()
                        && AppLockProvider.isAppLockEnabled()) {
                    if (pendingUnlockVerify) {
                        pendingUnlockVerify = false;
                        setLastUserId(SecurityWrapper.getCurrentUserId());
                    } else {
                        // CLEAR_TOP with SINGLE_TOP brings an existing lock screen forward instead
                        // of stacking a second one. The request code 6635 matches the one onStart
                        // uses.
                        startActivityForResult(new Intent(AppLockGuardActivity.this, SelfLockActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 6635);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unordered_screen_on");
        intentFilter.addAction("unordered_screen_off");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        ReceiverRegistry.register(this, unlockReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        if (SecurityWrapper.getCurrentUserId() != getLastUserId() && AppLockProvider.isAppLockEnabled()) {
            if (pendingUnlockVerify) {
                pendingUnlockVerify = false;
                setLastUserId(SecurityWrapper.getCurrentUserId());
            } else {
                Intent intent = new Intent(this, SelfLockActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Pass the launch hints on to the lock screen.
                if (getIntent().getBooleanExtra(INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW, false)) {
                    intent.putExtra(INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW, true);
                }
                if (getIntent().getBooleanExtra(INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG, false)) {
                    intent.putExtra(INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG, true);
                }
                startActivityForResult(intent, 6635);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverRegistry.unregister(this, unlockReceiver);
    }
}
