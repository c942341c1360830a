/*
 * Keeps the device's country code for the process, taking it from stored preferences, then the SIM
 * or network country, then a CountryResolver lookup. getCountryCode falls back to the default
 * locale's region and upper-cases what it returns. init runs once per process and starts a
 * background carrier probe. If the probe finds nothing, init starts a resolver lookup, and it also
 * registers an SdkState listener that starts another lookup when the SDK is ready and the code is
 * still empty. A successful resolve runs on its own thread and prefers a carrier code when one
 * exists. countryCode is volatile because these threads and callers read and write it
 * concurrently.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryDetector {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CountryDetector instance = new CountryDetector();
    private volatile String countryCode;
    private Context appContext;
    private TelephonyManager telephonyManager;
    private CountryResolver countryResolver;
    private CountryResolver.ResolveCallback resolveListener = new CountryResolver.ResolveCallback() {
        @Override
        public void onResolved(boolean isSuccess, final CountryResolver resolver) {
            if (isSuccess) {
                new Thread() {
                    @Override
                    public void run() {
                        String code = resolver.getCountry();

                        // The comparison is case-sensitive against the current value, so a
                        // resolver result of "us" still counts as different from a stored "US" and
                        // runs the update.
                        if (!TextUtils.isEmpty(code) && !TextUtils.equals(code, countryCode)) {
                            // Update countryCode
                            countryCode = code.toUpperCase();
                            // Check the carrier country again
                            String simCountryCode = detectCarrierCountry();
                            // A non-empty SIM or network country overrides the resolver's answer
                            // before it is saved.
                            if (!TextUtils.isEmpty(simCountryCode)) {
                                countryCode = simCountryCode;
                            }
                            // Back up the latest countryCode
                            saveCountry(countryCode);
                        }
                    }
                }.start();
            }
        }
    };

    /**
     * Singleton instance
     */
    public static synchronized CountryDetector getInstance() {
        return instance;
    }

    private CountryDetector() {
        super();
    }

    public void init(Context context) {
        // Later calls return at once and keep the first context, telephony manager and resolver.
        if (appContext != null) {
            return;
        }
        appContext = context;
        // init telephonyManager
        telephonyManager = (TelephonyManager) (appContext
                .getSystemService(Context.TELEPHONY_SERVICE));
        // init country resolver
        countryResolver = new CountryResolver(appContext);

        // The stored value is usable right away while the background thread probes the carrier.
        countryCode = getStoredCountry();

        new Thread() {
            @Override
            public void run() {
                // This replaces the stored value even with "", for example when there is no SIM or
                // network country; the resolver is then asked.
                countryCode = detectCarrierCountry();
                if (TextUtils.isEmpty(countryCode)) {
                    // fall back to the country resolver
                    countryResolver.resolve(resolveListener, null);
                }
            }
        }.start();

        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.toUpperCase();
        }

        // retry with the resolver once the SDK reports ready
        SdkState.getInstance()
                .addListener(new SdkState.EventListener() {
                    @Override
                    public void onReady() {
                        if (TextUtils.isEmpty(countryCode)) {
                            // fall back to the country resolver
                            countryResolver.resolve(resolveListener, null);
                        }
                    }
                });
    }

    private String getStoredCountry() {
        return ConfigPrefs.loadStoredCountry(appContext);
    }

    private void saveCountry(final String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            ConfigPrefs.saveCountry(appContext, countryCode);
        }
    }

    /**
     * The SIM country is checked first and the network country only when the SIM gives none, and
     * the result is trimmed but not upper-cased. saveCountry skips empty strings, so only a
     * non-empty detection is persisted.
     */
    private String detectCarrierCountry() {
        String countryCode = "";
        if (telephonyManager != null) {
            // [1]Get code from sim state
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                countryCode = telephonyManager.getSimCountryIso().trim();
            }
            // [2]sim state not ready, Get code from carrier
            else if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                countryCode = telephonyManager.getNetworkCountryIso().trim();
            }
        }
        saveCountry(countryCode);
        return countryCode;
    }

    /**
     * For example, with countryCode empty and no SIM or network country, carrier detection returns
     * "", so a default locale of en_GB yields "GB". A lower-case "us" from the carrier is returned
     * as "US".
     */
    String getCountryCode() {
        String result = "";

        // [3] Get from simCode
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = detectCarrierCountry();
        }
        if (!TextUtils.isEmpty(countryCode)) {
            result = countryCode;
        }
        // if countryCode is empty, use the locale's region code
        else {
            result = Locale.getDefault().getCountry().trim();
        }

        result = result.toUpperCase();

        return result;
    }
}
