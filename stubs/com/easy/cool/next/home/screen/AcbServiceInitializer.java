// Stand-in for the ad library's background service set-up that the main process runs at start
// ("InitAcbService"): the library's service is not here, so set-up only records that it ran.
package com.easy.cool.next.home.screen;

import android.app.Application;

public class AcbServiceInitializer {
    private static volatile boolean initialized;

    public static void init(Application application) {
        initialized = true;
    }
}
