/*
 * Sets up the ad SDK and preloads ad pools for three app flavours: init, initCustomize and
 * initEmoji each run one setup routine inside a systrace section and send any exception to the
 * crash reporter instead of throwing. Every routine follows the same order. It restricts GDPR info
 * for GDPR users without accepted consent, then registers the SDK and an analytics listener, then
 * preloads its own set of placements, and last calls onMainAdsDone to start the process starter.
 * refreshAds later tops up the main pools through AdPreloadUtils.
 */
package com.easy.cool.next.home.screen;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdInitializer {
    public static void init(LauncherApplication launcherApplication) {
        android.os.Trace.beginSection("AdInitializer Main");
        try {
            initMainAds(launcherApplication);
            // Posted only when initMainAds returns without throwing.
            EventBus.post("hs.commons.config.CONFIG_CHANGED");
        } catch (Exception e) {
            // Swallowing here means a throw partway through skips the remaining steps. For
            // example, a failure in start() leaves every pool unloaded and onMainAdsDone never
            // runs.
            CrashReporter.getInstance().logException(e);
        } finally {
            android.os.Trace.endSection();
        }
    }

    public static void initCustomize(LauncherApplication launcherApplication) {
        android.os.Trace.beginSection("AdInitializer Customize");
        try {
            initCustomizeAds(launcherApplication);
        } catch (Exception e) {
            CrashReporter.getInstance().logException(e);
        } finally {
            android.os.Trace.endSection();
        }
    }

    public static void initEmoji(LauncherApplication launcherApplication) {
        android.os.Trace.beginSection("AdInitializer Emoji");
        try {
            initEmojiAds(launcherApplication);
        } catch (Exception e) {
            CrashReporter.getInstance().logException(e);
        } finally {
            android.os.Trace.endSection();
        }
    }

    private static void initMainAds(LauncherApplication launcherApplication) {
        // Non-GDPR users, and GDPR users whose consent is ACCEPTED, skip this call entirely.
        if (GdprConsentManager.isGdprUser()) {
            if (GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED) {
                AdSdkManager.getInstance().setGdprInfo(4, 2);
            }
        }

        // Must come before start() and the preloads, because it runs the SDK init and installs the
        // provider config.
        registerAdEvents(launcherApplication);

        AdSdkManager.getInstance().start();
        InterstitialManager.getInstance().preload(AdPlacement.INTERSTITIAL);
        NativeAdLoader2.getInstance().preload(AdPlacement.NATIVE);
        ExpressAdLoader.getInstance().preload(AdPlacement.EXPRESS);
        InterstitialManager.getInstance().preload("Game");
        RewardAdPool.getInstance().preload(AdPlacement.REWARD);
        InterstitialManager.getInstance().preload("Cash");
        // The footer pool is filled only when both checks pass.
        if (FeatureSupport.isSupported() && DeviceFeatures.isMinusOneEnabled()) {
            NativeAdLoader2.getInstance().preload(AdPlacement.FEATURE_FOOTER);
        }

        // Reached only if every earlier step returned normally.
        onMainAdsDone();
    }

    /**
     * Requires the application context to be a LauncherApplication, otherwise the cast throws.
     */
    public static void onMainAdsDone() {
        ((LauncherApplication) HomeApplication.getAppContext().getApplicationContext()).getProcessStarter().start();
    }

    public static void onInitDone() {
    }

    /**
     * The config changed: each main placement whose pool is empty is loaded again under it.
     */
    public static void refreshAds() {
        // Unlike initMainAds, the "Cash" interstitial and FEATURE_FOOTER native placements are not
        // topped up here.
        AdPreloadUtils.preloadInterstitial(AdPlacement.INTERSTITIAL);
        AdPreloadUtils.preloadInterstitial("Game");
        AdPreloadUtils.preloadNative(AdPlacement.NATIVE);
        AdPreloadUtils.preloadExpress(AdPlacement.EXPRESS);
        AdPreloadUtils.preloadReward(AdPlacement.REWARD);
    }

    public static void onEmojiDone() {
    }

    /**
     * Preloads only the customize native placement, yet still fires onMainAdsDone like the main
     * path.
     */
    private static void initCustomizeAds(LauncherApplication launcherApplication) {
        if (GdprConsentManager.isGdprUser()) {
            if (GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED) {
                AdSdkManager.getInstance().setGdprInfo(4, 2);
            }
        }

        registerAdEvents(launcherApplication);

        NativeAdLoader2.getInstance().preload(AdPlacement.NATIVE_CUSTOMIZE);

        onMainAdsDone();
    }

    /**
     * Preloads the footer and express placements without the feature-support check that
     * initMainAds applies to the footer.
     */
    private static void initEmojiAds(LauncherApplication launcherApplication) {
        if (GdprConsentManager.isGdprUser()) {
            if (GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED) {
                AdSdkManager.getInstance().setGdprInfo(4, 2);
            }
        }

        registerAdEvents(launcherApplication);

        NativeAdLoader2.getInstance().preload(AdPlacement.FEATURE_FOOTER);
        ExpressAdLoader.getInstance().preload(AdPlacement.EXPRESS);

        onMainAdsDone();
    }

    /**
     * Every init path calls this, so each one runs SDK init, sets a new provider and adds another
     * listener.
     */
    private static void registerAdEvents(final LauncherApplication launcherApplication) {
        AdSdkManager.getInstance().init(launcherApplication);
        AdManager.setProvider(new AdsLibraryConfig(launcherApplication));
        AdSdkManager.getInstance().addEventListener(new AdSdkManager.AdEventListener() {
            @Override
            public void onEvent(String action, Bundle bundle) {
                Logger.log("AcbAd-Events", action);

                // Every event is written to the local log, but it is forwarded to analytics only
                // once consent is accepted.
                if (GdprConsentHelper.isAccepted()) {
                    Set<String> paramKeys = bundle.keySet();
                    Map<String, String> paramMap = new HashMap<>();
                    for (String key : paramKeys) {
                        Object value = bundle.get(key);
                        // Null bundle values are dropped and the rest are stringified, e.g. an
                        // Integer 3 becomes "3".
                        if (value != null) {
                            paramMap.put(key, value.toString());
                        }
                    }
                    Analytics.logEvent(action, paramMap);
                }
            }
        });
    }
}
