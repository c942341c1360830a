// Stand-in for the outside SDK that SdkBootstrap starts with its key, debug and test-mode
// options: the SDK is not here, so starting it only records the options it was started with.
package com.easy.cool.next.home.screen;

import android.content.Context;

public class SdkLauncher {
    private final String key;
    private final boolean debug;
    private final boolean testMode;
    private volatile boolean started;

    public SdkLauncher(Context context, String key, boolean debug, boolean testMode) {
        this.key = key;
        this.debug = debug;
        this.testMode = testMode;
    }

    public void start() {
        started = true;
    }
}
