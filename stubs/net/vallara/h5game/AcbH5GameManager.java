// Stand-in for the H5-game SDK's AcbH5GameManager: keeps the settings the app hands it (user id,
// GDPR consent) in the SDK's own preferences; no game server is reached.
package net.vallara.h5game;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AcbH5GameManager {
    private static SharedPreferences prefs;

    public static void initialize(Application application) {
        prefs = application.getSharedPreferences("acb_h5game", Context.MODE_PRIVATE);
    }

    public static void setCustomerUserID(String customerUserId) {
        prefs.edit().putString("customer_user_id", customerUserId).apply();
    }

    public static void setGDPRConsentGranted(boolean granted) {
        prefs.edit().putBoolean("gdpr_consent_granted", granted).apply();
    }
}
