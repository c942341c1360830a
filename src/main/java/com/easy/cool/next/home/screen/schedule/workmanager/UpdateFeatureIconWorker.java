/*
 * Assigns a feature icon URL to a launch component given in the input data, through
 * AppIconManager's icon pack registry. Before that, if a worker name is given, it clears that
 * name's started mark in WorkScheduler. The run fails unless the URL, package name and class name
 * are all present.
 */
package com.easy.cool.next.home.screen.schedule.workmanager;

import android.content.Context;
import android.content.ComponentName;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.WorkScheduler;

public class UpdateFeatureIconWorker extends Worker {

    public UpdateFeatureIconWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Result result;
        Data data = getInputData();
        String workerName = data.getString("key_worker_name");
        // The started mark is cleared before the other inputs are checked, so even a run that then
        // fails releases it.
        if (!TextUtils.isEmpty(workerName)) {
            WorkScheduler.getInstance().clearWorkerStarted(workerName);
        }
        String iconUrl = data.getString("feature_Icon_url");
        String packageName = data.getString("feature_package_name");
        String className = data.getString("feature_class_name");
        // All three are required; for example, a URL with no class name fails and leaves the icon
        // unchanged.
        if (TextUtils.isEmpty(iconUrl) ||
                TextUtils.isEmpty(packageName) ||
                TextUtils.isEmpty(className)) {
            result = Result.failure();
        } else {
            // The package and class name together identify the activity whose icon is replaced.
            ComponentName launchComponent = new ComponentName(packageName, className);
            AppIconManager.getInstance().getIconPackRegistry().setFeatureIcon(launchComponent, iconUrl);
            result = Result.success();
        }
        return result;
    }
}
