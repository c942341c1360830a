// Stand-in for the call library's AcceptCallActivity: answers the ringing call through the
// TelecomManager and closes.
package com.bravoria.call.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

public class AcceptCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            } catch (SecurityException e) {
                // Without the ANSWER_PHONE_CALLS permission the call keeps ringing.
            }
        }
        finish();
    }
}
