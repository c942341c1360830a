package com.easy.cool.next.home.screen;

import android.os.Build;

/**
 * The message assistant as the app hosts it: its config (on in config
 * Application/MessageAssistant/Enabled, ad in .../ShowAd) and its event tracker.
 */
public class AppComponent {

    private static AppComponent instance;

    private final MessageAssistant messageAssistant = new MessageAssistant();

    public static synchronized AppComponent getInstance() {
        if (instance == null) {
            instance = new AppComponent();
        }
        return instance;
    }

    /**
     * The SMS broadcast's message API exists from KitKat on.
     */
    public static boolean isAssistantSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public MessageAssistant getMessageAssistant() {
        return messageAssistant;
    }

    public static class MessageAssistant {
        private final AlertConfig alertConfig = new AlertConfig();
        private final EventTracker eventTracker = new EventTracker();

        public AlertConfig getAlertConfig() {
            return alertConfig;
        }

        public EventTracker getEventTracker() {
            return eventTracker;
        }
    }

    public static class AlertConfig {
        public boolean isAlertEnabled() {
            return LocalConfig.getBoolean(false, "Application", "MessageAssistant", "Enabled");
        }

        public boolean isAdShowEnabled() {
            return LocalConfig.getBoolean(false, "Application", "MessageAssistant", "ShowAd");
        }
    }

    public static class EventTracker {
        /**
         * Counts each queued message per source ("SMS", an app's name).
         */
        public void track(String source) {
            PreferenceStore.getInstance().increment("PREF_KEY_MESSAGE_ASSISTANT_RECEIVED_" + source);
            Analytics.logEvent("MessageAssistant_Message_Received", "type", source);
        }
    }
}
