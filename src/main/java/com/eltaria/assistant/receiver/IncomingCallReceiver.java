/*
 * Turns outgoing-call broadcasts and call-state bus events into call-history records, alert
 * prompts, ad preloads and post-call reports. The receiver acts only on the new-outgoing-call
 * broadcast. It flags the call as outgoing and hands the dialled number to the CallStateTracker
 * singleton, which is also subscribed to call-state changes on the event bus. The tracker
 * remembers the last state and number, records ringing, off-hook and end events, and on hang-up
 * classifies the call from the previous state and the two static flags, then clears those flags
 * for the next call.
 */
package com.eltaria.assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.easy.cool.next.home.screen.AdCache;
import com.easy.cool.next.home.screen.CallAssistant.AdManager;
import com.easy.cool.next.home.screen.AlertNotifier;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.CallAssistant;
import com.easy.cool.next.home.screen.CallStateStore;
import com.easy.cool.next.home.screen.DeviceState;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PreferenceStore;

public class IncomingCallReceiver extends BroadcastReceiver {

    private static final String TAG = IncomingCallReceiver.class.getSimpleName();

    /**
     * Static and shared by every receiver instance and by CallStateTracker.onHangUp; both flags
     * stay set until resetCallFlags clears them at the end of a call.
     */
    private static boolean outgoingCall = false;
    private static boolean callOffHook = false;

    /**
     * Raises the alert at once, with no delay; CallStateTracker calls it when an outgoing number
     * arrives.
     */
    static void scheduleAlert() {
        showCallAlert();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // While the assistant is disabled nothing is recorded, so the flags and history stay
        // untouched.
        if (intent == null || !CallAssistant.isEnabled()) {
            return;
        }

        String action = intent.getAction();
        Logger.debug(TAG, "Action: " + action);

        if (TextUtils.isEmpty(action)) {
            return;
        }
        final String defaultNumber = CallAssistant.getInstance().getAdManager().getAdConfig().getDefaultNumber();

        // Only the outgoing-call action is handled; any other non-empty action falls through and
        // does nothing.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            outgoingCall = true;
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Logger.debug(TAG, "out call number " + number);
            CallAssistant.getInstance().getAdManager().getCallHistory().recordOutgoing(number);
            // If the later OFFHOOK or IDLE event carries an empty number, the tracker still has
            // this one as lastNumber.
            CallStateTracker.getInstance().onNumberReceived(number);
            Logger.debug(TAG, "preload");
            // Preloads only when the switch, interval and daily limit checked by canShowAd
            // currently allow a full-screen ad.
            if (CallIdleAlertActivity.canShowAd()) {
                AdCache.preload(1, defaultNumber);
            }

            return;
        }


    }


    private static void showCallAlert() {
        AlertNotifier.show(1, CallAssistant.getInstance().getAdManager().getAdConfig().getAlertType());
    }

    /**
     * The default accept returns false, so onHangUp reports every non-empty number unless a
     * subclass returns true for it.
     */
    public static abstract class CallFilter {

        public boolean accept(String phoneNumber, int callType) {
            return false;
        }

    }

    public interface CallAlertListener {
        void onAlert(int sourceType, String number);

        void onOutgoing(String number);

        void onOffHook(String number);

        void onHangUp(String number);
    }

    /**
     * lastNumber and appContext are static, while lastState belongs to the single instance.
     */
    public static class CallStateTracker implements EventListener {

        private static boolean initialized;
        private static String lastNumber;
        private static Context appContext;
        /**
         * -1 means no state seen yet; IDLE events that arrive while it is -1 are dropped without
         * updating it.
         */
        private int lastState = -1;
        private CallStateStore stateTracker;
        private Handler handler = new Handler();
        private AdManager callManager;

        /**
         * Reads appContext at construction, so register must run before the first getInstance call
         * for the store to receive a context.
         */
        private CallStateTracker() {
            stateTracker = new CallStateStore(appContext);
        }

        /**
         * Refreshes appContext on every call but subscribes to the bus only once, guarded by
         * initialized.
         */
        public static void register() {
            appContext = HomeApplication.getAppContext();
            if (!initialized) {
                initialized = true;
                EventBus.register("superapps_event_call_state_changed", getInstance());
            }
        }

        public static CallStateTracker getInstance() {
            return SingletonHolder.INSTANCE;
        }

        private void onNumberReceived(String number) {
            if (callManager == null) {
                callManager = CallAssistant.getInstance().getAdManager();
            }
            if (isAlertEnabled()) {
                IncomingCallReceiver.scheduleAlert();
            }
            lastNumber = number;
        }

        public void onCallStateChanged(int state, String number) {
            if (callManager == null) {
                callManager = CallAssistant.getInstance().getAdManager();
            }
            Logger.debug(TAG, "onCallStateChanged: " + state + " : " + number);
            // Preloads on every state event, including dropped initial IDLE ones, whenever the ad
            // manager is enabled and the device is idle.
            if (isAlertEnabled()) {
                AdCache.preload(1, CallAssistant.getInstance().getAdManager().getAdConfig().getDefaultNumber());
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Example: RINGING then IDLE leaves lastState at RINGING, so onHangUp treats
                    // it as a ringing hang-up; an empty number falls back to the remembered one,
                    // which is then cleared.
                    if (lastState != -1) {
                        onHangUp(TextUtils.isEmpty(number) ? lastNumber : number);
                        lastNumber = null;
                        break;
                    }
                    // Returns instead of breaking, so lastState stays -1.
                    return;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // An empty number keeps the one remembered from the outgoing broadcast or from
                    // ringing.
                    if (!TextUtils.isEmpty(number)) {
                        lastNumber = number;
                    }
                    onOffHook(number);
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    lastNumber = number;
                    onRinging(number);
                    break;

                default:
                    break;
            }
            // Unknown states are stored too, so they count as the previous state for the next
            // IDLE.
            lastState = state;
        }

        private void onHangUp(String number) {

            // 1 外拨挂断，2 响铃挂断，3 来电通话结束
            int callType = 1;

            // Traces: an answered incoming call goes RINGING, OFFHOOK, IDLE with callOffHook true
            // and outgoingCall false, giving 3; an outgoing call has outgoingCall set by the
            // receiver, giving 1; RINGING straight to IDLE gives 2 whatever the flags.
            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                callType = 2;
                Logger.debug(TAG, "Ringing Hang Up");

            } else if (callOffHook && !outgoingCall) {
                Logger.debug(TAG, "Incoming Call Finish");
                callType = 3;

            } else {
                Logger.debug(TAG, "Outgoing Hang Up");
            }

            CallAssistant.getInstance().getAdManager().getCallHistory().recordEnd(callType, number);

            // Reports only when there is a number and the filter does not accept it.
            if (!TextUtils.isEmpty(number) && !CallAssistant.getInstance().getAdManager().getCallFilter().accept(number,
                    callType)) {
                CallAssistant.getInstance().reportCall(number, callType);
            }
            // Runs after the report, so the next call is classified from cleared flags.
            resetCallFlags();
        }

        private void resetCallFlags() {
            outgoingCall = false;
            callOffHook = false;
        }

        private void onOffHook(String number) {
            CallAssistant.getInstance().getAdManager().getCallHistory().recordOffHook(number);
            callOffHook = true;
            Logger.debug("calltime", "PREF_OFF_HOOK_TIME = " + SystemClock.elapsedRealtime());
            // elapsedRealtime counts from boot and ignores wall-clock changes, so durations
            // measured from this value are unaffected by clock adjustments.
            PreferenceStore.getInstance().putLong("call_off_hook", SystemClock.elapsedRealtime());
        }

        private void onRinging(String number) {
            CallAssistant.getInstance().getAdManager().getCallHistory().recordRinging(number);
        }

        /**
         * Both the ad manager switch and DeviceState.isIdle must hold.
         */
        private boolean isAlertEnabled() {
            return CallAssistant.getInstance().getAdManager().isEnabled() && DeviceState.isIdle();
        }

        @Override
        public void onEvent(String eventId, EventData data) {
            // Unpacks the state and number from the event payload under these two keys.
            onCallStateChanged(data.getInt("superapps_extra_call_state"), data.getString("superapps_extra_incoming_number"));
        }

        static class SingletonHolder {
            private static final CallStateTracker INSTANCE = new CallStateTracker();
        }

    }

}
