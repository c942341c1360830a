/*
 * Tracks whether the user falls under GDPR and whether they granted consent, and combines the two
 * into one ConsentState that registered listeners hear about when it changes. Both inputs are
 * persisted as ints in the "HSGdprConsent" store, where 1 means true, 2 means false and anything
 * else means unset. init loads them, and setGdprUser or setGranted rewrite them on a background
 * thread. ContentObservers on the two keys reload a value changed in the store, recompute the
 * state and notify listeners. showConsentAlert drives setGranted from a dialog or from the detail
 * activity it can open.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormerio.app.framework.GdprConsentReadActivity;

import java.util.ArrayList;
import java.util.Locale;

public class GdprConsentManager {

    /**
     * Uppercase two-letter country codes that isEeaCountry matches against; a locale or SIM
     * country found here marks the user as a GDPR user.
     */
    private static final String[] EEA_COUNTRIES = new String[]{
            "AT",
            "BE",
            "BG",
            "CY",
            "CZ",
            "DK",
            "EE",
            "FI",
            "DE",
            "HR",
            "FR",
            "GR",
            "HU",
            "IE",
            "IS",
            "IT",
            "LI",
            "LV",
            "LT",
            "LU",
            "MT",
            "NL",
            "NO",
            "PL",
            "PT",
            "RO",
            "SK",
            "SI",
            "ES",
            "SE",
            "GB",
    };

    /**
     * Main-looper handler given to both ContentObservers, so their onChange callbacks, and the
     * listener notifications they trigger, run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum ConsentState {
        UNKNOWN(0),
        TO_BE_CONFIRMED(1),
        ACCEPTED(2),
        DECLINED(3);

        private ConsentState(int value) {
            this.value = value;
        }

        private int value;
    }

    public enum AlertStyle {
        CONTINUE_STYLE(0),
        AGREE_STYLE(1),
        ;

        private AlertStyle(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }

        private int value;

        /**
         * Inverse of getValue for the int carried in the "alertStyle" intent extra: 0 maps to
         * CONTINUE_STYLE, and 1 or any other value, e.g. 7, falls to AGREE_STYLE.
         */
        public static AlertStyle fromValue(int value) {
            switch (value) {
                case 0:
                    return CONTINUE_STYLE;
                case 1:
                default:
                    return AGREE_STYLE;
            }
        }
    }

    public interface GdprAlertCallback extends GdprConsentReadActivity.AlertCallback {
        void onAccept();
        void onDecline();
    }

    public interface GdprStateListener {
        void onGdprStateChanged(ConsentState oldState, ConsentState newState);
    }

    private static final ArrayList<GdprStateListener> listeners = new ArrayList<>();
    /**
     * gdprUser and granted are tri-state, with null meaning no stored or detected value yet;
     * consentState is derived from them by updateConsentState.
     */
    private static Boolean gdprUser = null;
    private static Boolean granted = null;
    private static ConsentState consentState = ConsentState.UNKNOWN;
    private static boolean initialized = false;

    static void reloadGdprUserState() {
        loadGdprUserState();
    }

    static void dispatchConsentChange(ConsentState oldState, ConsentState newState) {
        notifyConsentListeners(oldState, newState);
    }

    static void reloadGrantedState() {
        loadGrantedState();
    }

    static void refreshConsentState() {
        updateConsentState();
    }

    /**
     * Call this before reading getConsentState. It loads the stored values first, so setGdprUser
     * can compare against them and skip a rewrite. Only in the main process does it then detect
     * the country: a listed locale country wins, otherwise the SIM-based CountryDetector decides.
     * For example, locale "US" with SIM "fr" gives true. Other processes keep the stored value and
     * rely on the observers.
     */
    static void init() {
        Logger.debug("HSGDPR", "init() processName=" + HomeApplication.getProcessName());
        loadGdprUserState();
        loadGrantedState();
        if (HomeApplication.isMainProcess()) {
            String localeCountryCode = Locale.getDefault().getCountry();
            Logger.debug("HSGDPR", "Locale.getDefault() - countryCode=" + localeCountryCode);
            if (isEeaCountry(localeCountryCode)) {
                setGdprUser(true);
            } else {
                CountryDetector.getInstance().init(HomeApplication.getAppContext());
                String simCountryCode = CountryDetector.getInstance().getCountryCode();
                Logger.debug("HSGDPR", "SIMCard identifier: countryCode=" + simCountryCode);
                setGdprUser(isEeaCountry(simCountryCode));
            }
        }
        // This call is needed even in the main process. When the detected value equals the stored
        // one, setGdprUser returns without recomputing, and other processes never call it, so
        // consentState would otherwise stay UNKNOWN.
        updateConsentState();

        // The state is captured before reloading, so listeners hear only about a real transition
        // and not about every write to GdprUserState.
        PreferenceStore.registerObserver(new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger.debug("HSGDPR", "ContentObserver PREFS_KEY_GDPR_USER_STATE old consentState=" + GdprConsentManager.consentState);
                ConsentState oldState = GdprConsentManager.consentState;
                GdprConsentManager.reloadGdprUserState();
                GdprConsentManager.refreshConsentState();
                Logger.debug("HSGDPR", "ContentObserver PREFS_KEY_GDPR_USER_STATE new consentState=" + GdprConsentManager.consentState);
                if (GdprConsentManager.consentState != oldState) {
                    GdprConsentManager.dispatchConsentChange(oldState, GdprConsentManager.consentState);
                }
            }
        }, "HSGdprConsent", "GdprUserState");

        // Same pattern for GrantedState, so a consent value changed in the store reaches this
        // process's listeners.
        PreferenceStore.registerObserver(new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Logger.debug("HSGDPR", "ContentObserver PREFS_KEY_GRANTED_STATE old consentState=" + GdprConsentManager.consentState);
                ConsentState oldState = GdprConsentManager.consentState;
                GdprConsentManager.reloadGrantedState();
                GdprConsentManager.refreshConsentState();
                Logger.debug("HSGDPR", "ContentObserver PREFS_KEY_GRANTED_STATE new consentState=" + GdprConsentManager.consentState);
                if (GdprConsentManager.consentState != oldState) {
                    GdprConsentManager.dispatchConsentChange(oldState, GdprConsentManager.consentState);
                }
            }
        }, "HSGdprConsent", "GrantedState");
    }

    /**
     * Case-insensitive membership test: the code is uppercased before comparison, so "de" matches
     * "DE".
     */
    private static boolean isEeaCountry(String countryCode) {
        countryCode = countryCode.toUpperCase();
        for (String code : EEA_COUNTRIES) {
            if (TextUtils.equals(countryCode, code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the stored int to the tri-state field: 1 gives true, 2 gives false, and 0 or any other
     * value gives null. 0 is also the default when the key is absent.
     */
    private static void loadGdprUserState() {
        int gdprInt = getConsentPrefs().getIntOrDefault("GdprUserState", 0);
        Logger.debug("HSGDPR", "loadGdprUser=" + gdprInt);
        if (gdprInt == 1) {
            gdprUser = true;
        } else if (gdprInt == 2) {
            gdprUser = false;
        } else {
            gdprUser = null;
        }
    }

    private static void loadGrantedState() {
        int grantedInt = getConsentPrefs().getIntOrDefault("GrantedState", 0);
        Logger.debug("HSGDPR", "loadGranted=" + grantedInt);
        if (grantedInt == 1) {
            granted = true;
        } else if (grantedInt == 2) {
            granted = false;
        } else {
            granted = null;
        }
    }

    /**
     * An unchanged value is ignored, so detection repeated on each launch causes no write or
     * notification. The commit thread reads gdprUser when it runs, so it writes whatever value is
     * current at that moment.
     */
    private static void setGdprUser(boolean user) {
        Logger.debug("HSGDPR", "setGdprUser=" + user);
        if (gdprUser == null || gdprUser != user) {
            gdprUser = user;
            new Thread() {
                @Override
                public void run() {
                    getConsentPrefs().putIntCommit("GdprUserState", (gdprUser ? 1 : 2));
                }
            }.start();
            ConsentState oldState = consentState;
            updateConsentState();
            Logger.debug("HSGDPR", "setGdprUser consentState: old=" + oldState + " new=" + consentState);
            if (consentState != oldState) {
                notifyConsentListeners(oldState, consentState);
            }
        }
    }

    /**
     * Public entry used by the alert buttons and the read-activity callbacks. As in setGdprUser,
     * an unchanged value is ignored. Otherwise listeners are notified at once on the calling
     * thread, possibly before the background commit, which holds the class lock, has finished.
     */
    public static void setGranted(boolean value) {
        Logger.debug("HSGDPR", "setGranted=" + value);
        if (granted == null || granted != value) {
            granted = value;
            new Thread() {
                @Override
                public void run() {
                    synchronized (GdprConsentManager.class) {
                        getConsentPrefs().putIntCommit("GrantedState", (granted ? 1 : 2));
                    }
                }
            }.start();
            ConsentState oldState = consentState;
            updateConsentState();
            Logger.debug("HSGDPR", "setGranted consentState: old=" + oldState + " new=" + consentState);
            if (consentState != oldState) {
                notifyConsentListeners(oldState, consentState);
            }
        }
    }

    /**
     * A null gdprUser gives UNKNOWN, and a non-GDPR user is always ACCEPTED, whatever granted
     * holds. A GDPR user stays TO_BE_CONFIRMED while granted is null, then becomes ACCEPTED or
     * DECLINED; e.g. true and false gives DECLINED. This method never notifies, so callers compare
     * the states before and after.
     */
    private static void updateConsentState() {
        ConsentState oldState = consentState;
        if (gdprUser == null) {
            consentState = ConsentState.UNKNOWN;
        } else {
            if (gdprUser) {
                if (granted == null) {
                    consentState = ConsentState.TO_BE_CONFIRMED;
                } else if (granted) {
                    consentState = ConsentState.ACCEPTED;
                } else {
                    consentState = ConsentState.DECLINED;
                }
            } else {
                consentState = ConsentState.ACCEPTED;
            }
        }
        Logger.debug("HSGDPR", "updateConsentState: oldConsentState=" + oldState + " consentState=" + consentState);
    }

    public static boolean isGdprUser() {
        return gdprUser != null && gdprUser;
    }

    public static ConsentState getConsentState() {
        return consentState;
    }

    /**
     * Listeners are called on whichever thread changes the state.
     */
    public static void addConsentListener(GdprStateListener listener) {
        listeners.add(listener);
    }

    private static void notifyConsentListeners(ConsentState oldState, ConsentState newState) {
        //Avoid ConcurrentModificationException
        ArrayList<GdprStateListener> listenersCopy = new ArrayList<>(listeners);
        // Because the loop runs over a snapshot, a listener added during dispatch is first called
        // on the next change.
        for (GdprStateListener listener : listenersCopy) {
            listener.onGdprStateChanged(oldState, newState);
        }
    }

    /**
     * Shows a non-cancelable consent dialog whose continue button grants consent and reports
     * onAccept. Its message may contain a link that opens GdprConsentReadActivity with the style
     * and url, where the user can accept or decline. callback may be null.
     */
    public static void showConsentAlert(final Activity activity, final AlertStyle alertStyle, final String url, final GdprAlertCallback callback) {
        final DialogFactory.DialogBuilder builder = new DialogFactory.DialogBuilder(activity, 0);
        final DialogFactory dialog = builder.build();
        dialog.setTitle(R.string.gdpr_alert_title);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.gdpr_consent_alert, null);

        View continueButton = contentView.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGranted(true);
                dialog.dismiss();
                if (callback != null) {
                    callback.onAccept();
                }
            }
        });

        TextView tv = contentView.findViewById(R.id.tv_message);
        int resId = alertStyle == AlertStyle.CONTINUE_STYLE ? R.string.gdpr_alert_content_continue : R.string.gdpr_alert_content_agree;
        String content = activity.getResources().getString(resId);
        // The end index is taken after "$1" is removed, so both indices refer to the final text.
        // For example, "Read $1terms$2 now" gives start 5, then "Read terms$2 now" gives end 10,
        // and the span covers "terms". If a marker is missing or sits at index 0, the text has no
        // link.
        int startIndex = content.indexOf("$1");
        content = content.replace("$1", "");
        int endIndex = content.indexOf("$2");
        content = content.replace("$2", "");
        SpannableString ss = new SpannableString(content);
        if (startIndex > 0 && endIndex > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    // These application-wide callbacks are registered only when the link is
                    // tapped. They wait for the read activity to be created so they can attach the
                    // accept and decline handler, because startActivity returns no instance.
                    final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity resultActivity, Bundle savedInstanceState) {
                            if (resultActivity instanceof GdprConsentReadActivity) {
                                GdprConsentReadActivity gdprResultActivity = (GdprConsentReadActivity)resultActivity;
                                gdprResultActivity.setCallback(new GdprAlertCallback() {
                                    @Override
                                    public void onAccept() {
                                        setGranted(true);
                                        if (callback != null) {
                                            callback.onAccept();
                                        }
                                        dismissAlert();
                                    }

                                    @Override
                                    public void onDecline() {
                                        setGranted(false);
                                        if (callback != null) {
                                            callback.onDecline();
                                        }
                                        dismissAlert();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                        }

                        // Unregisters itself once the read activity is destroyed, and closes the
                        // alert if the host activity is destroyed.
                        @Override
                        public void onActivityDestroyed(Activity activityBeDestroyed) {
                            if (activityBeDestroyed instanceof GdprConsentReadActivity) {
                                AppEnvironment.application().unregisterActivityLifecycleCallbacks(this);
                            }
                            if (activityBeDestroyed == activity) {
                                dismissAlert();
                            }
                        }

                        final void dismissAlert() {
                            if (!activity.isFinishing() && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    };
                    AppEnvironment.application().registerActivityLifecycleCallbacks(callbacks);
                    Intent intent = new Intent(activity, GdprConsentReadActivity.class);
                    intent.putExtra("alertStyle", alertStyle.getValue());
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                }
            };
            ss.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tv.setText(ss);
        // The LinkMovementMethod is what makes the ClickableSpan respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setCustomView(contentView);
        // Neither back nor an outside tap closes the dialog, so it ends only through the continue
        // button or the read-activity path.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Named store shared by the load, set and observer code; the observers in init watch the same
     * name.
     */
    static PreferenceStore getConsentPrefs() {
        return PreferenceStore.getNamed(HomeApplication.getAppContext(), "HSGdprConsent");
    }
}
