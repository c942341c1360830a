// Stand-in for the attribution-event SDK's AcbAPEvent: keeps the settings the app hands it (user
// id, GDPR consent) in the SDK's own preferences; no event server is reached.
package net.vallara.apevent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AcbAPEvent {
    private static SharedPreferences prefs;

    public static void initialize(Application application) {
        prefs = application.getSharedPreferences("acb_apevent", Context.MODE_PRIVATE);
    }

    public static void setCustomerUserId(String customerUserId) {
        prefs.edit().putString("customer_user_id", customerUserId).apply();
    }

    public static void setGdprConsentGranted(boolean granted) {
        prefs.edit().putBoolean("gdpr_consent_granted", granted).apply();
    }
}
