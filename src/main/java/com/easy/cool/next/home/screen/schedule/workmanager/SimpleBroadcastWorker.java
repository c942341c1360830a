/*
 * Turns two strings from the input data into an explicit broadcast: a receiver class name,
 * resolved by reflection, and an action. The run fails when either string is null or empty, or
 * when the class cannot be loaded. Otherwise it succeeds once the broadcast is sent.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.HomeApplication;

/**
 * Sends a broadcast with the given action to the receiver class named in the input data.
 */

public class SimpleBroadcastWorker extends Worker {

    public SimpleBroadcastWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Result result;
        Data data = getInputData();
        String className = data.getString("data_key_name");
        String action = data.getString("data_key_action");
        // TextUtils.isEmpty is true for both null and "", so a missing key counts as empty.
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(action)) {
            result = Result.failure();
        } else {
            try {
                Context context = HomeApplication.getAppContext();
                // Class.forName needs the fully qualified class name; a short name throws
                // ClassNotFoundException.
                Intent intent = new Intent(context, Class.forName(className));
                intent.setAction(action);
                context.sendBroadcast(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                result = Result.failure();
                // Returning early here keeps the success assignment below from overwriting the
                // failure.
                return result;
            }
            result = Result.success();
        }

        return result;
    }
}
