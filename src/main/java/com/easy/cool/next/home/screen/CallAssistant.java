package com.easy.cool.next.home.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.eltaria.assistant.receiver.IncomingCallReceiver;
import com.eltaria.assistant.ui.CallIdleAlertActivity;

/**
 * The call assistant: when a call ends it shows the after-call screen (CallIdleAlertActivity) with
 * the number, its contact and the call's length, and lets the user tag the number as spam. It
 * follows the phone through IncomingCallReceiver.CallStateTracker, which it subscribes when it is
 * first asked for; IncomingCallReceiver asks on every phone-state or outgoing-call broadcast.
 */
public class CallAssistant {

    private static final String PREF_SPAM_TAGS = "call_assistant_spam_tags";

    private static CallAssistant instance;

    private final AdManager adManager = new AdManager();
    private String phoneNumber;

    /**
     * Without the phone-state permission the phone reports no call states, so the assistant is
     * off.
     */
    public static boolean isEnabled() {
        Context context = HomeApplication.getAppContext();
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static synchronized CallAssistant getInstance() {
        if (instance == null) {
            instance = new CallAssistant();
            IncomingCallReceiver.CallStateTracker.register();
        }
        return instance;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /** The number of the call the after-call screen shows. */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * A call has ended (callType 1 outgoing, 2 hung up while ringing, 3 answered incoming): the
     * after-call screen opens for it.
     */
    public void reportCall(String number, int callType) {
        phoneNumber = number;
        CallIdleAlertActivity.start(HomeApplication.getAppContext(), callType, number,
                adManager.getCallHistory().getDurationSeconds());
    }

    /** Loads the next after-call ad while the ad rules allow one. */
    public void preload() {
        if (CallIdleAlertActivity.canShowAd()) {
            AdCache.preload(1, adManager.getAdConfig().getDefaultNumber());
        }
    }

    /** Tags the current number with the text the user typed. */
    public void markAsSpam(String tag) {
        tagNumber(phoneNumber, tag);
    }

    public void tagNumber(String number, String tag) {
        if (!TextUtils.isEmpty(number)) {
            PreferenceStore.getNamed(PREF_SPAM_TAGS).putString(number, tag);
        }
    }

    /** The tag given to the number, or null when it has none. */
    public String getSpamTag(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return PreferenceStore.getNamed(PREF_SPAM_TAGS).getString(number, null);
    }

    /**
     * The assistant's parts: its ad rules and controller, the history of the current call, the
     * filter of numbers that get no after-call screen and the factory of that screen's view.
     */
    public static class AdManager {
        private final AdPolicy.Config adConfig = new AdPolicy.Config();
        private final AdPolicy.Controller controller = new AdPolicy.DefaultController(adConfig);
        private final CallHistory callHistory = new CallHistory();
        private final IncomingCallReceiver.CallFilter callFilter = new IncomingCallReceiver.CallFilter() {
        };
        private final ViewFactory viewFactory = new ViewFactory();

        /** Whether after-call ads are on. */
        public boolean isEnabled() {
            return adConfig.isEnabled();
        }

        public AdPolicy.Config getAdConfig() {
            return adConfig;
        }

        public AdPolicy.Controller getController() {
            return controller;
        }

        public CallHistory getCallHistory() {
            return callHistory;
        }

        public IncomingCallReceiver.CallFilter getCallFilter() {
            return callFilter;
        }

        public ViewFactory getViewFactory() {
            return viewFactory;
        }
    }

    /**
     * The times of the current call: when it was picked up or dialled and when it ended. A new
     * ring or outgoing call starts it again.
     */
    public static class CallHistory {
        private long offHookTime;
        private long endTime;

        public synchronized void recordOutgoing(String number) {
            start();
        }

        public synchronized void recordRinging(String number) {
            start();
        }

        public synchronized void recordOffHook(String number) {
            offHookTime = SystemClock.elapsedRealtime();
        }

        public synchronized void recordEnd(int callType, String number) {
            endTime = SystemClock.elapsedRealtime();
        }

        /** The talk time of the ended call; 0 when it was never picked up. */
        public synchronized long getDurationSeconds() {
            if (offHookTime == 0 || endTime < offHookTime) {
                return 0;
            }
            return (endTime - offHookTime) / 1000;
        }

        private void start() {
            offHookTime = 0;
            endTime = 0;
        }
    }

    /** Makes the after-call screen's view. */
    public static class ViewFactory {
        public AdView create(Activity activity, CallIdleAlertActivity.AlertData data) {
            return new AdView(activity, data);
        }
    }
}
