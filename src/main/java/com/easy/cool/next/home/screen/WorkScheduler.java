/*
 * Process-wide wrapper around WorkManager that schedules feature icon updates, notification
 * cleanup, the GDPR notification and theme badge updates. The first getInstance call initializes
 * WorkManager, so every caller goes through it. Preference flags keyed by tag record whether a
 * worker chain was started; ensureInitialized uses the worker_init_tag flag to set up the theme
 * badge schedule once, starting it at once or after a delay until midnight.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.easy.cool.next.home.screen.schedule.workmanager.GDPRNotificationWorker;
import com.easy.cool.next.home.screen.schedule.workmanager.NotificationCleanWorker;
import com.easy.cool.next.home.screen.schedule.workmanager.UpdateFeatureIconWorker;
import com.easy.cool.next.home.screen.schedule.workmanager.UpdateThemeBadgeDelayWorker;
import com.easy.cool.next.home.screen.schedule.workmanager.UpdateThemeBadgeWorker;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class WorkScheduler {

    /**
     * volatile together with the double-checked lock in getInstance, so the constructor, and with
     * it WorkManager.initialize, runs at most once through this class.
     */
    private static volatile WorkScheduler instance;
    private PreferenceStore prefs;
    private WorkManager workManager;

    private WorkScheduler(){
        // WorkManager.initialize throws IllegalStateException if WorkManager was already
        // initialized elsewhere; the limit of 50 caps how many jobs are handed to the system
        // scheduler.
        WorkManager.initialize(HomeApplication.getAppContext(), new Configuration.Builder().setMaxSchedulerLimit(50).build());
        workManager = WorkManager.getInstance(HomeApplication.getAppContext());
        prefs = PreferenceStore.getInstance();
    }

    public static WorkScheduler getInstance() {
        if(instance == null){
            synchronized (WorkScheduler.class){
                if(instance == null){
                    instance = new WorkScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Flags live in preferences under work_manager_worker_ plus the tag, so they persist across
     * restarts until clearWorkerStarted removes them.
     */
    public void setWorkerStarted(String tag) {
        prefs.putBoolean("work_manager_worker_" + tag, true);
    }

    public boolean isWorkerStarted(String tag) {
        return prefs.getBoolean("work_manager_worker_" + tag, false);
    }

    public void clearWorkerStarted(String tag) {
        prefs.remove("work_manager_worker_" + tag);
    }

    public void scheduleFeatureIconUpdate(ComponentName componentName, String postFix, String url, long delayMillis) {
        Data inputData = new Data.Builder()
                .putString("feature_Icon_url", url)
                .putString("feature_package_name", componentName.getPackageName())
                .putString("feature_class_name", componentName.getClassName())
                .putString("key_worker_name", postFix)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UpdateFeatureIconWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build();
        // The unique name includes postFix, so rescheduling the same postFix replaces its pending
        // request while different postFixes run independently.
        workManager.beginUniqueWork("update_feature_icon_" + postFix, ExistingWorkPolicy.REPLACE, request).enqueue();
    }

    public void scheduleThemeBadgeUpdate() {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(UpdateThemeBadgeWorker.class, 1, TimeUnit.DAYS)
                .addTag("worker_init_tag")
                .build();
        // Plain enqueue, not unique work: each call adds another daily request, and only
        // cancelAllWorkByTag on the shared tag removes them.
        workManager.enqueue(request);

    }

    public void ensureInitialized() {
        // The flag is set before anything is cancelled or scheduled; once set, later calls do
        // nothing until clearWorkerStarted with worker_init_tag resets it.
        if (!isWorkerStarted("worker_init_tag")) {
            setWorkerStarted("worker_init_tag");
            // Cancels every request already tagged worker_init_tag, both the daily and the delayed
            // one, so the check below does not add to existing schedules.
            workManager.cancelAllWorkByTag("worker_init_tag");
            scheduleThemeBadgeCheck();
        }
    }

    public void cancelUniqueWork(String name) {
        workManager.cancelUniqueWork(name);
    }

    public void cancelWork(UUID id) {
        workManager.cancelWorkById(id);
    }

    public void scheduleNotificationClean(int id, long delayMillis) {
        // Cancels the request tracked for this id before tracking the new one; the unique name
        // notification plus id with REPLACE also supersedes any pending request for it.
        NotificationCleanWorker.cancel(id);
        Data inputData = new Data.Builder()
                .putInt("data_key_notification_id", id)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationCleanWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build();
        NotificationCleanWorker.track(id, request.getId());
        workManager.beginUniqueWork("notification" + id, ExistingWorkPolicy.REPLACE, request).enqueue();
    }

    public void scheduleGdprNotification(long delayMillis) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(GDPRNotificationWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .build();
        // One unique name for every call, so only the most recently scheduled GDPR notification
        // stays pending.
        workManager.beginUniqueWork("GDPR_NOTIFICATION", ExistingWorkPolicy.REPLACE, request).enqueue();
    }


    private void scheduleDelayedThemeBadgeUpdate(long delayMillis) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UpdateThemeBadgeDelayWorker.class)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .addTag("worker_init_tag")
                .build();
        // Tagged worker_init_tag so the cancel in ensureInitialized covers this request as well.
        workManager.beginUniqueWork("delay_update_theme_badge", ExistingWorkPolicy.REPLACE, request).enqueue();
    }

    private void scheduleThemeBadgeCheck() {
        long delay = TimeUtils2.millisUntilMidnight();

        // A delay of zero or less starts the daily update right away; otherwise a one-off worker
        // is scheduled to run after that many milliseconds.
        if (delay <= 0) {
            scheduleThemeBadgeUpdate();
        } else {
            scheduleDelayedThemeBadgeUpdate(delay);
        }
    }


}
