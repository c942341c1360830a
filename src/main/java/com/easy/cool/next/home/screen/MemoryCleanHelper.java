package com.easy.cool.next.home.screen;

import android.app.ActivityManager;
import android.content.Context;

import com.tormerio.device.clean.memory.HSAppMemory;

/**
 * Cleans one app's memory: the system is asked to end the app's background processes.
 */
public class MemoryCleanHelper {

    public static void clean(HSAppMemory app) {
        ActivityManager am = (ActivityManager) HomeApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(app.getPackageName());
    }
}
