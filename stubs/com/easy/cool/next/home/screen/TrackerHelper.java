// Stand-in for the tracker library (libAPTrident) that HomeApplication reaches through
// TrackerHelper: keeps what the app hands it (install time, customer user id, GDPR consent) in the
// library's own preferences; no tracking server is reached.
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class TrackerHelper {
    private final SharedPreferences prefs;

    public TrackerHelper(Context context) {
        prefs = context.getSharedPreferences("ap_trident", Context.MODE_PRIVATE);
    }

    public void install(Application application) {
        if (!prefs.contains("install_time")) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
    }

    public void setCustomerUserId(String customerUserId) {
        prefs.edit().putString("customer_user_id", customerUserId).apply();
    }

    public void setGdprConsent(boolean granted) {
        prefs.edit().putBoolean("gdpr_consent_granted", granted).apply();
    }
}
