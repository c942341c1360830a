/*
 * Sends set-as-default analytics events at most once per event name between resets, tagging each
 * with the wizard type and the source taken from SetAsDefaultManager. logShow records in
 * wizardState whether the first or second showing was logged. logResult reads that state to pick
 * the success event's suffix, then sends extra per-source events. reset clears the sent names and
 * the state, so the same names can be logged again only after it runs.
 */
package com.easy.cool.next.home.screen;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SetAsDefaultLogger {

    private static int resultSource;
    /**
     * Names of events already sent since the last reset; logEvent uses it to drop repeats.
     */
    private static Set<String> loggedEvents = new HashSet<>(6);
    /**
     * 0 means no show was logged, 1 means the first show and 2 means the second.
     */
    private static int wizardState = 0;

    static void reset() {
        loggedEvents.clear();
        resultSource = 0;
        wizardState = 0;
    }

    static void logShow(SetAsDefaultLauncher.Wizard wizardId, boolean showCount) {
        SetAsDefaultManager.SetAsDefaultSource source = SetAsDefaultManager.getInstance().getSource();
        if (source == null) {
            Logger.warn(SetAsDefaultManager.TAG, "No set-as-default wizard source");
        } else {
            if (source == SetAsDefaultManager.SetAsDefaultSource.OPENING) {
                logEvent("SetAsHome_Guide_Opening_Viewed_" + (showCount ? '2' : '1'),
                        "type", wizardTypeName(wizardId), "from", sourceName(source));
            } else {
                logEvent("SetAsHome_Resolver_Show_" + (showCount ? '2' : '1'),
                        "type", wizardTypeName(wizardId), "from", sourceName(source));
            }
            // Stays unchanged when no source is set, so a later result reads the previous state.
            wizardState = showCount ? 2 : 1;
        }
    }

    static void logResult(boolean success) {
        if (!success) {
            // Failure only clears the state and logs nothing.
            wizardState = 0;
            return;
        }

        SetAsDefaultManager.SetAsDefaultSource source = SetAsDefaultManager.getInstance().getSource();
        if (source == null) {
            Logger.warn(SetAsDefaultManager.TAG, "No set-as-default wizard source");
            wizardState = 0;
        } else {
            if (source == SetAsDefaultManager.SetAsDefaultSource.OPENING) {
                // Any state other than 1 gives suffix 2, so a success with no logged show (state
                // 0) is reported as the second attempt.
                logEvent("SetAsHome_Guide_Opening_Succeed_" + (wizardState == 1 ? '1' : '2'),
                        "type", wizardTypeName(SetAsDefaultLauncher.getWizard()),
                        "from", sourceName(source));
            } else {
                logEvent("SetAsHome_Resolver_Success_" + (wizardState == 1 ? '1' : '2'),
                        "type", wizardTypeName(SetAsDefaultLauncher.getWizard()),
                        "from", sourceName(source));
                if (source == SetAsDefaultManager.SetAsDefaultSource.MOMENT) {
                    // The card-click event is deduplicated through the same set as the other
                    // events but sent directly to Analytics.
                    if (!loggedEvents.contains("Hub_SetAsDefault_Card_Clicked")) {
                        loggedEvents.add("Hub_SetAsDefault_Card_Clicked");
                        Analytics.logEvent("Hub_SetAsDefault_Card_Clicked", new String[]{"type", "Succeed"});
                    } else {
                        Logger.warn(SetAsDefaultManager.TAG, "Duplicated event log: "
                                + "Hub_SetAsDefault_Card_Clicked" + ", param: " + "type"
                                + ", " + "Succeed");
                    }
                }
            }

            // Default launcher -> Boost or AllApps
            if (source == SetAsDefaultManager.SetAsDefaultSource.BOOST_TIP) {
                // These source events skip the set, so they are sent on every successful result.
                Analytics.logEvent("SetAsHome_Alert_Boost_Success");
                SetAsHomeAnalytics.logEvent("Boost", "SetAsHome_Alert_Boost_Success");
            } else if (source == SetAsDefaultManager.SetAsDefaultSource.ALL_APPS_BANNER) {
                Analytics.logEvent("SetAsHome_AppDrawer_Success");
                SetAsHomeAnalytics.logEvent("AppDrawer", "SetAsHome_AppDrawer_Success");
            }
        }
    }

    private static String wizardTypeName(SetAsDefaultLauncher.Wizard localWizardId) {
        // Any other wizard value gives an empty type name.
        switch (localWizardId) {
            case SETTINGS_THEN_RESOLVER:
                return "SettingsThenResolver";
            case SETTINGS_ONLY:
                return "SettingsOnly";
            case RESOLVER:
                return ResolverWizardView.getWizardTypeString();
        }
        return "";
    }

    private static String sourceName(SetAsDefaultManager.SetAsDefaultSource source) {
        switch (source) {
            case OPENING:
                return "Opening";
            case MOMENT:
                return "Hub";
            case BALL_GUIDE:
                return "SetAsHome_Quit";
            case ALL_APPS_BANNER:
                return "AppDrawer";
            case BACK_TO_DESKTOP:
                return "SetAsHome_Back";
            case AIR_TIP:
                return "SetAsHome_Air";
            case BOOST_TIP:
                return "SetAsHome_Boost";
            case SETTINGS:
                return "Launcher Settings";
            default:
                return "";
        }
    }

    /**
     * Deduplicates by name only: a repeat with different extras is still dropped and only logged
     * as a warning.
     */
    private static void logEvent(String eventName, String... extras) {
        if (loggedEvents.contains(eventName)) {
            Logger.warn(SetAsDefaultManager.TAG, "Duplicated event log: " + eventName + ", param: " + Arrays.toString(extras));
        } else {
            loggedEvents.add(eventName);
            Analytics.logEvent(eventName, true, extras);
        }
    }
}
