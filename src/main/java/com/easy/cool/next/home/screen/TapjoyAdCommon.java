/*
 * Connects the Tapjoy SDK with the first app key found in the ad config, records success in a
 * static flag, and forwards a GDPR flag to Tapjoy. initialize runs the connect on a handler the
 * caller supplies. It then posts the callback back to the calling thread once the connect has been
 * started, not when it completes.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyAdCommon {

    /**
     * Becomes true only in onConnectSuccess; a failed connect leaves it false, so a later
     * initialize tries again.
     */
    private static volatile boolean initialized = false;

    public static synchronized void initialize(final Application app, final Runnable callback, Handler handler) {
        if (initialized) {
            if (null != callback) {
                callback.run();
            }
            return;
        }

        // Bound to the calling thread's Looper, which the caller must have; the callback is
        // delivered there.
        final Handler callbackHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!initialized) {
                        Logger.d("TapjoyAdCommon", "initialize ：isDebugging ：" + Logger.isDebugEnabled());
                        Tapjoy.setDebugEnabled(Logger.isDebugEnabled());
                        // The key comes from the interstitial path, falling back to the
                        // rewarded-video path when that one is empty.
                        String sdkKey = AdManager.getString("", new String[]{"adAdapter", "tapjoyinterstitial", "appkey"});

                        if (TextUtils.isEmpty(sdkKey)) {
                            sdkKey = AdManager.getString("", new String[]{"adAdapter", "tapjoyrewardedvideo", "appkey"});
                        }
                        // No connect is attempted without a key or when Tapjoy already reports
                        // itself connected; in the latter case initialized stays false.
                        if (!TextUtils.isEmpty(sdkKey) && !Tapjoy.isConnected()) {
                            Hashtable<String, Object> TJC_OPTION = new Hashtable();
                            TJC_OPTION.put("TJC_OPTION_ENABLE_LOGGING", Logger.isDebugEnabled());
                            final String token = AdTrace.start("adapter_init_async", "vendor", "TAPJOY");
                            Tapjoy.connect(app, sdkKey, TJC_OPTION, new TJConnectListener() {
                                @Override
                                public void onConnectSuccess() {
                                    AdTrace.end(token);
                                    Logger.e("TapjoyAdCommon", "Tapjoy onConnect Success");
                                    initialized = true;
                                }

                                @Override
                                public void onConnectFailure() {
                                    AdTrace.end(token);
                                    Logger.e("TapjoyAdCommon", "Tapjoy onConnect Failed");
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                    Logger.e("TapjoyAdCommon", "init exception:  " + Log.getStackTraceString(e));
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable t) {
                        // No op
                    }
                } finally {
                    // The callback is posted on success, failure or skip alike.
                    if (null != callback) {
                        callbackHandler.post(callback);
                    }
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Runs synchronously on the caller's thread, unlike initialize, and passes the flag straight
     * to subjectToGDPR inside a trace.
     */
    public static synchronized void setGdprConsent(boolean gdprGranted) {
        String token = AdTrace.start("adapter_init_gdpr", "vendor", "TAPJOY");
        try {
            Tapjoy.subjectToGDPR(gdprGranted);
        } finally {
            AdTrace.end(token);
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
