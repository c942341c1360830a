/*
 * Turns a notification id into scheduled work: id 1 enqueues the set-as-default notification
 * through WorkScheduler, any other id does nothing, and a SecurityException from scheduling is
 * logged instead of thrown.
 */
package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public class NotificationScheduler {
    private static final String TAG = NotificationScheduler.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void schedule(Context context, int  id){

        switch (id){

            // set-as-default notification
            case 1: {
                try {
                    // Delays of 2 h and 5 h both use one unique work name with REPLACE, so the 5 h
                    // request supersedes the 2 h one.
                    WorkScheduler.getInstance().scheduleGdprNotification(7200000L);
                    WorkScheduler.getInstance().scheduleGdprNotification(18000000L);
                }catch (SecurityException e){
                    Logger.error(TAG, "Failed to schedule set-as-default notification due to SecurityException");
                    e.printStackTrace();
                }
                break;
            }


        }


    }

}
