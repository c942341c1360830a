package com.easy.cool.next.home.screen;

import android.provider.Telephony;
import android.text.TextUtils;

/**
 * The user's message-alert switch, and whether a chat app (Messenger) is the default SMS app, in
 * which case SMS alerts stay off.
 */
public class AssistantSettings {

    private static final String PREF_KEY_MESSAGE_ALERT_ENABLED = "PREF_KEY_MESSAGE_ALERT_ENABLED";
    static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public static boolean isUserEnabled() {
        return PreferenceStore.getInstance().getBoolean(PREF_KEY_MESSAGE_ALERT_ENABLED, true);
    }

    public static void setMessageAlertEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean(PREF_KEY_MESSAGE_ALERT_ENABLED, enabled);
    }

    public static boolean isMessengerDefault() {
        return TextUtils.equals(MESSENGER_PACKAGE, Telephony.Sms.getDefaultSmsPackage(HomeApplication.getAppContext()));
    }
}
