/*
 * Runs AppLovin SDK setup once per process and reports back to whoever asked for it. initialize
 * does the SDK call and the consent update on the handler it is given, and records success in a
 * static flag. It then posts the caller's runnable to the calling thread's handler, whether setup
 * succeeded or threw, so callers read isInitialized inside that runnable. errorName turns SDK
 * integer error codes into readable labels for failure reports.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

public class ApplovinInitializer {
    /**
     * Set only after both SDK init and the consent update finish without throwing, so a failed
     * attempt leaves it false and the next initialize call tries again.
     */
    private static volatile boolean initialized = false;

    /**
     * Maps AppLovin error codes to fixed labels, and any code not listed, such as 0 or -1, yields
     * "UNSPECIFIED_ERROR". Both the interstitial and rewarded managers pass load-failure codes
     * through here.
     */
    public static String errorName(int errorCode) {
        switch (errorCode) {
            case 204: {
                return "NO_FILL";
            }
            case -700: {
                return "UNABLE_TO_PREPARE_NATIVE_AD";
            }
            case -702: {
                return "NATIVE_AD_IMPRESSION_ALREADY_TRACKED";
            }
            case -200: {
                return "UNABLE_TO_PRECACHE_RESOURCES";
            }
            case -201: {
                return "UNABLE_TO_PRECACHE_IMAGE_RESOURCES";
            }
            case -202: {
                return "UNABLE_TO_PRECACHE_VIDEO_RESOURCES";
            }
            case -102: {
                return "FETCH_AD_TIMEOUT";
            }
            // sdk disable
            case -22: {
                return "SDK_DISABLED";
            }
            case -103: {
                return "NO_NETWORK";
            }
            case -8: {
                return "INVALID_AD_TOKEN";
            }
            case -800: {
                return "INVALID_RESPONSE";
            }
            case -6: {
                return "UNABLE_TO_RENDER_AD";
            }
            case -7: {
                return "INVALID_ZONE";
            }
            case -900: {
                return "INVALID_URL";
            }
            case -300: {
                return "INCENTIVIZED_NO_AD_PRELOADED";
            }
            case -400: {
                return "INCENTIVIZED_UNKNOWN_SERVER_ERROR";
            }
            case -500: {
                return "INCENTIVIZED_SERVER_TIMEOUT";
            }
            case -600: {
                return "INCENTIVIZED_USER_CLOSED_VIDEO";
            }
            default: {
                return "UNSPECIFIED_ERROR";
            }
        }
    }

    /**
     * Must be called on a thread with a Looper, because the no-argument Handler below binds to the
     * calling thread and the completion runnable is delivered there.
     */
    public static synchronized void initialize(final Application application, final Runnable mainRunnable, Handler callbackHandler) {
        // Once setup has succeeded, the runnable runs synchronously on the caller's thread instead
        // of being posted.
        if (initialized) {
            if (mainRunnable != null) {
                mainRunnable.run();
            }
            return;
        }

        final Handler mainHandler = new Handler();
        // Two calls made before the first posted task runs are both queued. The recheck inside
        // makes the second one skip SDK setup, but it still posts its runnable.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!initialized) {
                        Logger.debug("ApplovinAdCommon", "initialize");

                        String token = AdTrace.start("adapter_init", "vendor", "APPLOVIN");
                        try {
                            AppLovinSdk.initializeSdk(application.getApplicationContext());
                        } finally {
                            AdTrace.end(token);
                        }
                        // Consent is applied before the flag is set, so a failure here also leaves
                        // initialized false.
                        setUserConsent(AdSdkManager.getInstance().hasUserConsent());

                        initialized = true;
                    }
                } catch (Throwable throwable2) {
                    Logger.info("ApplovinAdCommon", "init exception:  " + Log.getStackTraceString(throwable2));
                    try {
                        CrashReporter.getInstance().logException(throwable2);
                    } catch (Throwable throwable) {

                    }
                } finally {
                    // Posted in every outcome, so callers must not assume success.
                    if (mainRunnable != null) {
                        mainHandler.post(mainRunnable);
                    }
                }
            }
        });
    }

    /**
     * Can be called on its own when consent changes. It is synchronized on the class like
     * initialize.
     */
    public synchronized static void setUserConsent(boolean consent) {
        String token = AdTrace.start("adapter_init_gdpr", "vendor", "APPLOVIN");
        try {
            AppLovinPrivacySettings.setHasUserConsent(consent, HomeApplication.getAppContext());
        } finally {
            AdTrace.end(token);
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

}
