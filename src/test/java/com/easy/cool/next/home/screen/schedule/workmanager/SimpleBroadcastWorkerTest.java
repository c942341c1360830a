package com.easy.cool.next.home.screen.schedule.workmanager;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.easy.cool.next.home.screen.DownloadReceiver;
import com.easy.cool.next.home.screen.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleBroadcastWorkerTest {

    private static WorkInfo.State run(WorkManager workManager, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SimpleBroadcastWorker.class).setInputData(input).build();
        workManager.enqueue(request).getResult().get(5, TimeUnit.SECONDS);
        MainLooper.waitFor(() -> workManager.getWorkInfoById(request.getId()).get().getState().isFinished());
        return workManager.getWorkInfoById(request.getId()).get().getState();
    }

    @Test
    public void sendsTheGivenActionToTheNamedReceiverAndFailsWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start (WorkScheduler) has initialised WorkManager.
        WorkManager workManager = WorkManager.getInstance(app);

        Data input = new Data.Builder()
                .putString("data_key_name", DownloadReceiver.class.getName())
                .putString("data_key_action", "action_test")
                .build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(workManager, input));
        // The app's start sends broadcasts of its own; the worker's is the one with its action.
        Intent sent = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("action_test".equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertEquals(DownloadReceiver.class.getName(), sent.getComponent().getClassName());

        assertEquals(WorkInfo.State.FAILED, run(workManager, new Data.Builder().putString("data_key_action", "action_test").build()));
        assertEquals(WorkInfo.State.FAILED, run(workManager, new Data.Builder()
                .putString("data_key_name", "no.such.Receiver").putString("data_key_action", "action_test").build()));
    }
}
