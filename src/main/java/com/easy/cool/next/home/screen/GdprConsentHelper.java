/*
 * Decides whether to ask the user for GDPR consent, shows the consent alert through
 * GdprConsentManager, and records the answer there. Each result is signalled to listeners by
 * posting "NOTIFICATION_GDPR_ALERT_COMPLETED" on the EventBus: directly when no alert is needed,
 * or from the alert callback once the user answers. The consent state itself is held by
 * GdprConsentManager, which this helper only reads and writes.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;

import java.util.Calendar;

public class GdprConsentHelper {

    public static void setConsent(boolean consent) {
        GdprConsentManager.setGranted(consent);
    }

    public static boolean isAccepted() {
        return GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.ACCEPTED;
    }

    /**
     * A DECLINED state always gives false. Otherwise the result is true if any one of the four
     * checks holds, so a non-GDPR user or an older build also gets true.
     */
    public static boolean shouldShowConsentAlert() {
        return (isAccepted() || !isInGdprRegion() || !isBuildAboveThreshold() || isBeforeCutoffDate()) && !isDeclined();
    }

    /**
     * Reads the version code stored for the last launch, not the running build's.
     */
    public static boolean isBuildAboveThreshold() {
        return HomeApplication.getLastLaunchInfo().appVersionCode >= 196;
    }

    public static boolean isInGdprRegion() {
        return GdprConsentManager.isGdprUser();
    }

    private static boolean isBeforeCutoffDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, and set leaves the milliseconds of the
        // current time in place, so the cutoff is local and not exact to the millisecond.
        c.set(2018, 4, 25, 6, 0, 0);
        return Calendar.getInstance().before(c);
    }

    private static boolean isDeclined() {
        return GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.DECLINED;
    }

    public static void showConsentAlert(Activity activity) {
        // Both early branches skip the alert but still post the completion event so that anything
        // waiting on it can continue.
        if (!isBuildAboveThreshold()) {
            EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
        } else if (!isInGdprRegion()) {
            EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
        } else if (!PreferenceStore.getInstance().runWithLimit(() -> {
            if (GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.TO_BE_CONFIRMED) {
                // The alert is only shown while the state is TO_BE_CONFIRMED; any other state
                // falls through to the direct post below.
                GdprConsentManager.showConsentAlert(activity, GdprConsentManager.AlertStyle.AGREE_STYLE,
                        LocalConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"}),
                        new GdprConsentManager.GdprAlertCallback() {
                            @Override
                            public void onAccept() {
                                Analytics.logEvent("GDPR_Access_Gain");
                                GdprConsentHelper.setConsent(true);
                                EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
                            }

                            @Override
                            public void onDecline() {
                                Analytics.logEvent("GDPR_Access_Decline");
                                // Declining schedules a follow-up notification job, capped at one
                                // run by its own preference key.
                                PreferenceStore.getInstance().runWithLimit(() ->
                                        NotificationScheduler.schedule(HomeApplication.getAppContext(), 1),
                                        "PREF_KEY_GDPR_NOTIFICATION_SCHEDULE_JOB_TIMES", 1);
                                EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
                            }
                        });
                Analytics.logEvent("GDPR_Access_Alert_Shown");
                // Returning here skips the immediate post, because the callbacks post it after the
                // user answers.
                return;
            }
            EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
        }, "PREF_KEY_GDPR_CONSENT_ALERT_SHOW_TIMES", 1)) {
            // The alert was not shown because its show limit has been reached
            EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
        }
    }
}
