package com.easy.cool.next.home.screen;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.calbefen.notification.NotificationMessageAlertActivity;
import com.easy.cool.next.home.screen.screenflash.MessageCenterGuideActivity;

/**
 * The message assistant as the app hosts it: its config (on in config
 * Application/MessageAssistant/Enabled, ad in .../ShowAd) and its event tracker; and the message
 * alert (NotificationMessageAlertActivity) that shows what it queued.
 */
public class AppComponent {

    private static AppComponent instance;

    private final MessageAssistant messageAssistant = new MessageAssistant();

    private final MessageAlertConfig messageAlertConfig = new MessageAlertConfig();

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

    public MessageAlertConfig getMessageAlertConfig() {
        return messageAlertConfig;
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

        /**
         * A notification the app's listener saw: a WhatsApp or Messenger message is queued for the
         * alert, under the same gates as an SMS (SmsMessageReceiver).
         */
        public void onNotificationPosted(StatusBarNotification sbn) {
            if (!isAssistantSupported() || !alertConfig.isAlertEnabled() || !AssistantSettings.isUserEnabled()) {
                return;
            }
            NotificationMessage message = NotificationMessage.from(sbn);
            if (message == null) {
                return;
            }
            if (!QueueSettings.isPriorityQueueEnabled()) {
                MessageQueue.getInstance().add(message);
            } else {
                MessageQueue.getInstance().addPriority(message);
            }
            eventTracker.track(message.type == 2 ? "WhatsApp" : "Messenger");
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

    /**
     * What the message alert asks for as it runs: its settings, tracker, access guide and hooks.
     */
    public static class MessageAlertConfig {
        private final AlertListener alertListener = new AlertListener();
        private final NotificationMessageAlertActivity.AlertSettings alertSettings = new MessageAlertSettings();
        private final NotificationMessageAlertActivity.AlertTracker alertTracker = new MessageAlertTracker();
        private final NotificationMessageAlertActivity.PermissionGuide permissionGuide = new NotificationAccessGuide();
        private final GuideState guideState = new GuideState();

        public AlertListener getAlertListener() {
            return alertListener;
        }

        public NotificationMessageAlertActivity.AlertSettings getAlertSettings() {
            return alertSettings;
        }

        public NotificationMessageAlertActivity.AlertTracker getAlertTracker() {
            return alertTracker;
        }

        public NotificationMessageAlertActivity.PermissionGuide getPermissionGuide() {
            return permissionGuide;
        }

        public GuideState getGuideState() {
            return guideState;
        }

        /**
         * A message was queued: the alert shows it, when the alert is on, the lock screen (if the
         * phone is locked) allows it and the interval since the last alert closed has passed. A
         * showing alert reloads the queue instead. What is not shown now waits in the queue.
         */
        public void onMessageQueued() {
            if (!alertSettings.isAlertEnabled()) {
                return;
            }
            Context context = HomeApplication.getAppContext();
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean locked = keyguardManager != null && keyguardManager.isKeyguardLocked();
            if (locked && !alertSettings.isLockScreenAllowed()) {
                return;
            }
            long closedAt = PreferenceStore.getNamed(context, "ACB_PHONE_MESSAGE_ALERT_ACTIVITY_FILE_NAME")
                    .getLong("ACB_PHONE_NOTIFICATION_ALERT_DESTROY_TIME", 0L);
            if (!NotificationMessageAlertActivity.isAlertShowing
                    && System.currentTimeMillis() - closedAt < alertSettings.getIntervalMillis()) {
                return;
            }
            NotificationMessageAlertActivity.launch(locked);
        }
    }

    public static class AlertListener {
        public void onAlertCreate() {
            NotificationMessageAlertActivity.isAlertShowing = true;
        }
    }

    /**
     * The notification-access guide counts as seen once the message-center guide has shown.
     */
    public static class GuideState {
        public boolean isGuideDismissed() {
            return PreferenceStore.getInstance().getInt("MESSAGE_CENTER_GUIDE_SHOW_TIMES", 0) > 0;
        }
    }

    static class MessageAlertSettings extends NotificationMessageAlertActivity.AlertSettings {
        @Override
        public String getTag() {
            return "MessageAlert";
        }

        @Override
        public boolean isEnabled() {
            return getInstance().getMessageAssistant().getAlertConfig().isAlertEnabled()
                    && AssistantSettings.isUserEnabled();
        }
    }

    static class MessageAlertTracker extends NotificationMessageAlertActivity.AlertTracker {
        @Override
        public void onAdShown() {
            Analytics.logEvent("Message_View_Ad_Shown");
        }

        @Override
        public void onAlertDestroyed(boolean adShown) {
            Analytics.logEvent("Message_View_Destroyed", "AdShown", String.valueOf(adShown));
        }

        @Override
        public void onFinishAlert() {
            Analytics.logEvent("Message_View_Ad_Clicked");
        }
    }

    static class NotificationAccessGuide extends NotificationMessageAlertActivity.PermissionGuide {
        @Override
        public void show() {
            MessageCenterGuideActivity.showNotificationAccessGuide();
        }
    }
}
