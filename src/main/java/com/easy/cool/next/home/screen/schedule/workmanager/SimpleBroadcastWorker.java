package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Data;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.qo;

/**
 * Sends a broadcast with the given action to the receiver class named in the input data.
 */

public class SimpleBroadcastWorker extends qo {

    /**
     * Returns FAILURE when the class name or the action is missing or empty, or when the class
     * cannot be loaded.
     */
    @Override
    public qo.S S() {
        qo.S result;
        Data data = I();
        String className = data.getString("data_key_name");
        String action = data.getString("data_key_action");
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(action)) {
            result = qo.S.FAILURE;
        } else {
            try {
                Context context = HomeApplication.getAppContext();
                // className must be a fully qualified name that Class.forName can load from this
                // app.
                Intent intent = new Intent(context, Class.forName(className));
                intent.setAction(action);
                context.sendBroadcast(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                result = qo.S.FAILURE;
                return result;
            }
            result = qo.S.SUCCESS;
        }

        return result;
    }
}
