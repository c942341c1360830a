/*
 * Runs one debug action picked by the action string of the intent that started this screen, then
 * closes at once. The garbage-collection action asks the JVM to collect, the two database actions
 * call static helpers, and any other action does nothing.
 */
package com.easy.cool.next.home.screen.debug;

import android.os.Bundle;

import com.easy.cool.next.home.screen.AttachNotifyingView;

public class DebugActivity extends AttachNotifyingView {
    private static final String TAG = DebugActivity.class.getSimpleName();

    static void copyDbsToExternal() {
    }

    static void removeExternalDbs() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String action = getIntent().getAction();
        switch (action) {
            case "com.easy.cool.next.home.screen.debug.ACTION_GC":
                System.gc();
                break;
            case "com.easy.cool.next.home.screen.debug.ACTION_COPY_DBS_TO_EXTERNAL":
                copyDbsToExternal();
                break;
            case "com.easy.cool.next.home.screen.debug.ACTION_REMOVE_EXTERNAL_DBS":
                removeExternalDbs();
                break;
            default:
                break;
        }
        // Reached after every handled or unmatched action, so the screen closes straight away.
        finish();
    }
}
