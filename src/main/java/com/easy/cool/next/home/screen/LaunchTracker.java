package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;

/**
 * Puts a count badge on this app's icon in the home app that shows it (the unread-count broadcast
 * that launchers listen to), and clears it when this launcher is started.
 */
public class LaunchTracker {

    /**
     * The badge belongs to the app's launcher icon; without one nothing is sent.
     */
    public static void report(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static void recordLaunch(Context context) {
        report(context, 0);
    }
}
