/*
 * Keeps an ongoing phone call's type, start time and duration, and writes each finished call to
 * CallLogger. Any phone-state broadcast calls PhoneListener.startListening, which registers one
 * shared PhoneListener with TelephonyManager a single time. The listener steps through ringing,
 * off-hook and idle, and stores its progress in static fields that all calls share. When the call
 * goes idle it copies those fields, resets them, and logs the copy on a background thread. Nothing
 * is tracked while the CallFilter is disabled or disallows calls.
 */
package com.easy.cool.next.home.screen.desktop.minusone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.CallFilter;
import com.easy.cool.next.home.screen.CallLogger;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PreferenceStore;

public class ContactsReceiver extends BroadcastReceiver {
    private static final String TAG = ContactsReceiver.class.getSimpleName();
    /**
     * Static, so the value carries from one state callback to the next; callDuration is only
     * filled in when an answered or dialled call goes idle.
     */
    private static long callDuration = 0L;
    private static long callStartTime = 0L;
    // -1 = unknown, 0 = incoming, 1 = outgoing
    private static int callType = -1;

    /**
     * True only after CALL_STATE_OFFHOOK and cleared by resetCallState; it separates connected
     * calls from calls that rang and were never picked up.
     */
    private static boolean callActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.debug(TAG, "Action: " + action);
            // Repeated broadcasts are harmless because startListening does nothing once
            // isListening is set.
            if (!TextUtils.isEmpty(action) && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                PhoneListener.startListening();
            }
        }
    }

    /**
     * The holder builds INSTANCE on the first getInstance call, and that call happens in
     * startListening after context is assigned, so the constructor's CallFilter receives a
     * non-null context.
     */
    static class InstanceHolder {
        private final static PhoneListener INSTANCE = new PhoneListener();
    }

    public static class PhoneListener extends PhoneStateListener {
        private CallFilter filter;
        /**
         * Static so that startListening can set it before the constructor runs and reads it.
         */
        private static Context context;
        private static boolean isListening = false;

        private PhoneListener() {
            this.filter = new CallFilter(context);
        }

        public static void startListening() {
            if (!isListening) {
                // This has to come before getInstance, because the first getInstance runs the
                // constructor, which passes context to CallFilter.
                context = HomeApplication.getAppContext();
                try {
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(getInstance(), PhoneStateListener.LISTEN_CALL_STATE);
                    // Set only after listen returns, so if registration throws, the next broadcast
                    // tries again.
                    isListening = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "Start listen telephone state: ");
            } else {
                Logger.debug(TAG, "PhoneListener is already init ");
            }
        }

        public static PhoneListener getInstance() {
            return InstanceHolder.INSTANCE;
        }

        @Override
        public void onCallStateChanged(int state, String number) {
            if (this.filter.isEnabled() && this.filter.isAllowed()) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Example: rings at t=1000, goes off-hook at t=3000 (start becomes 3000),
                        // goes idle at t=8000, so duration is 5000 ms with type 0.
                        if (callActive) {
                            callDuration = System.currentTimeMillis() - callStartTime;
                            final long start = callStartTime;
                            final long duration = callDuration;
                            final int type = callType;
                            resetCallState();
                            ThreadUtils.execute(() -> {
                                // The values are copied before the reset, so the log sees the
                                // values recorded here first.
                                CallLogger.logCall(number, start, duration, type);
                            });
                        } else {
                            // Reached when the line goes idle without an off-hook, as with a call
                            // that rang but was not answered; it logs duration 0 with type 0, or
                            // type -1 and start 0 if nothing was recorded before.
                            final long start = callStartTime;
                            final int type = callType;
                            resetCallState();
                            ThreadUtils.execute(() -> {
                                CallLogger.logCall(number, start, 0, type);
                            });
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Ringing marks the call as incoming, and the start time is provisional
                        // until off-hook.
                        callType = 0;
                        callStartTime = System.currentTimeMillis();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        callActive = true;
                        // Type still -1 at off-hook means no ringing came first, so the call is
                        // outgoing; the analytics value depends on the stored preference flag.
                        if (callType == -1) {
                            callType = 1;
                            if (PreferenceStore.getInstance().getBoolean("minus.one.page.contacts.phone", false)) {
                                Analytics.logEvent("System_Call_From", new String[]{"call_from", "b1screen"});
                            } else {
                                Analytics.logEvent("System_Call_From", new String[]{"call_from", "other"});
                            }
                        }
                        // Restarted at off-hook so that the logged duration counts connected time
                        // and leaves out ringing.
                        callStartTime = System.currentTimeMillis();
                        break;
                }
            }
        }

        /**
         * Returns the shared fields to their idle values so the next call starts from unknown type
         * and time 0.
         */
        private void resetCallState() {
            callActive = false;
            callDuration = 0;
            callStartTime = 0;
            callType = -1;
        }
    }
}
