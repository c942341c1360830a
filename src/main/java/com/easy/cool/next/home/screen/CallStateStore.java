package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's call state from the moment it is made and publishes each change on the
 * EventBus as "superapps_event_call_state_changed" (extras superapps_extra_call_state and
 * superapps_extra_incoming_number), on the main thread. The phone reports its current state as
 * soon as listening starts.
 */
public class CallStateStore {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(final int state, final String number) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventData data = new EventData();
                    data.putInt("superapps_extra_call_state", state);
                    data.put("superapps_extra_incoming_number", number);
                    EventBus.post("superapps_event_call_state_changed", data);
                }
            });
        }
    };

    public CallStateStore(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (RuntimeException e) {
            Logger.debug("CallStateStore", "cannot follow the call state: " + e);
        }
    }
}
