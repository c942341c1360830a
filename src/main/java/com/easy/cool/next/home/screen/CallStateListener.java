/*
 * Tracks whether a call is ringing, using call-state events from EventBus. The listener gets
 * events only between startListening and stopListening. isInCall exposes the flag kept by onEvent.
 */
package com.easy.cool.next.home.screen;

import android.telephony.TelephonyManager;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class CallStateListener implements EventListener {

    private boolean inCall = false;
    
    public boolean isInCall() {
    	return inCall;
    }
    
    @Override
    public void onEvent(String event, EventData ed) {
    	// Ringing marks a call and hides the float window. Idle clears the flag,
    	// and any other value leaves it unchanged.
    	int callState = ed.getInt("superapps_extra_call_state");
        if (callState == TelephonyManager.CALL_STATE_RINGING) {
            inCall = true;
            // Announces the ringing call on EventBus before the float window is released.
            EventBus.post("notification_call_ringing");
            hideFloatWindow();
        } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
            inCall = false;
        }
        
    }
    
    private void hideFloatWindow() {
        LauncherFloatWindowManager.getInstance().release();
    }

	public void startListening() {
		EventBus.register("superapps_event_call_state_changed", this);
	}
    
	public void stopListening() {
		EventBus.unregister(this);
	}
	
}
