/*
 * Pushes a consent flag to MyTargetSdk on the ThreadPools2 work handler, so the call returns
 * before the SDK sees the change.
 */
package com.easy.cool.next.home.screen;

public class MyTargetGdprHelper {

    public static void updateGdprConsent(final boolean gdpr) {
        ThreadPools2.getInstance().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String token = AdTrace.start("adapter_init_gdpr", "vendor", "MYTAEGET");
                try {
                    // The same flag feeds both the user consent and the GDPR consent setters. A
                    // throw is reported to CrashReporter, and the trace still ends in finally.
                    MyTargetSdk.setUserConsent(gdpr);
                    MyTargetSdk.setGdprConsent(gdpr);
                } catch (Throwable e) {
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable t) {
                        // No op
                    }
                } finally {
                    AdTrace.end(token);
                }
            }
        });
    }
}
