/*
 * Runs Criteo SDK setup once, on the callback handler it is given. Afterwards it posts the
 * caller's runnable back to the calling thread's handler, whether setup succeeded or threw. A
 * static flag, set only after setup completes, lets callers check the result and makes later calls
 * run the runnable directly.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

public class CriteoInitializer {
    /**
     * Set true only after init returns without throwing, so a failed attempt is retried on the
     * next initialize call.
     */
    private static boolean initialized = false;

    public static synchronized void initialize(final Application application, final Runnable mainRunnable, Handler callbackHandler) {
        if (initialized) {
            if (mainRunnable != null) {
                mainRunnable.run();
            }
            return;
        }

        // Bound to the calling thread's Looper, so the caller must be on a thread that has one,
        // and the runnable comes back there.
        final Handler mainHandler = new Handler();
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!initialized) {
                        Logger.debug("CriteoAdCommon", "initialize");
                        String token = AdTrace.start("adapter_init", "vendor", "CRITEO");
                        try {
                            CriteoSdkInitializer.init(application);
                        } finally {
                            AdTrace.end(token);
                        }
                        initialized = true;
                    }
                } catch (Throwable throwable2) {
                    // Any throwable is logged and reported, and errors from the reporter are
                    // swallowed so the finally block still runs.
                    Logger.info("CriteoAdCommon", "init exception:  " + Log.getStackTraceString(throwable2));
                    try {
                        CrashReporter.getInstance().logException(throwable2);
                    } catch (Throwable throwable) {

                    }
                } finally {
                    if (mainRunnable != null) {
                        mainHandler.post(mainRunnable);
                    }
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
