package com.easy.cool.next.home.screen.net;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.GdprConsentHelper;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.NotificationScheduler;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WorkScheduler;
import com.easy.cool.next.home.screen.schedule.ScheduledNotificationReceiver;
import com.easy.cool.next.home.screen.schedule.workmanager.GDPRNotificationWorker;
import com.easy.cool.next.home.screen.schedule.workmanager.UpdateThemeBadgeDelayWorker;
import com.easy.cool.next.home.screen.schedule.workmanager.UpdateThemeBadgeWorker;
import com.easy.cool.next.home.screen.schedule.workmanager.UpdateWallpaperBadgeWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduledWorkTest {
    private Application app;
    private WorkManager workManager;

    /** WorkManager and WorkScheduler are process singletons: each test starts them afresh. */
    private static void resetSingletons() throws Exception {
        for (Object[] f : new Object[][]{{WorkManagerImpl.class, "sDefaultInstance"},
                {WorkManagerImpl.class, "sDelegatedInstance"}, {WorkScheduler.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        app = RuntimeEnvironment.getApplication();
        WorkScheduler.getInstance();
        workManager = WorkManager.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    private WorkInfo.State await(UUID id) throws Exception {
        MainLooper.waitFor(() -> workManager.getWorkInfoById(id).get().getState().isFinished());
        return workManager.getWorkInfoById(id).get().getState();
    }

    private WorkInfo.State run(Class<? extends androidx.work.ListenableWorker> worker) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).build();
        workManager.enqueue(request);
        return await(request.getId());
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private String featureBadgeText(int featureId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("badges.db").getPath(), null, 0);
        try (Cursor c = db.rawQuery("SELECT text FROM features WHERE featureId = ?", new String[]{String.valueOf(featureId)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprReminderIsQueuedForFiveHoursAndNotifiesOnlyWithoutConsent() throws Exception {
        NotificationScheduler.schedule(app, 1);
        List<WorkInfo> queued = workManager.getWorkInfosForUniqueWork("GDPR_NOTIFICATION").get();
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        String id = queued.get(0).getId().toString();
        long delay = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(app)
                .getWorkDatabase().workSpecDao().getWorkSpec(id).initialDelay).get();
        assertEquals(18000000L, delay);

        assertEquals(WorkInfo.State.SUCCEEDED, run(GDPRNotificationWorker.class));
        Notification shown = notification(10010);
        assertEquals(app.getString(R.string.b_7), shadowOf(shown).getContentTitle());
        // A tap brings the home screen up asking for the consent alert.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra("PREF_KEY_GDPR_NOTIFICATION_CLICKED", false));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        GdprConsentHelper.setConsent(true);
        new ScheduledNotificationReceiver().onReceive(app,
                new Intent(app, ScheduledNotificationReceiver.class).putExtra("job_tag", "job_value_gdpr_notification"));
        assertNull(notification(10010));
    }

    @Test
    public void themeBadgeCheckIsQueuedOnceAndPutsTheConfiguredBadgeOnTheThemeIcon() throws Exception {
        WorkScheduler scheduler = WorkScheduler.getInstance();
        scheduler.clearWorkerStarted("worker_init_tag");
        scheduler.ensureInitialized();
        scheduler.ensureInitialized();
        assertTrue(scheduler.isWorkerStarted("worker_init_tag"));
        // The enqueue itself runs on WorkManager's background executor.
        MainLooper.waitFor(() -> !workManager.getWorkInfosByTag("worker_init_tag").get().isEmpty());
        assertEquals(1, workManager.getWorkInfosByTag("worker_init_tag").get().size());

        // the delayed job hands on to the daily one
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateThemeBadgeDelayWorker.class));
        assertEquals(2, workManager.getWorkInfosByTag("worker_init_tag").get().size());

        // the config asks for badge type 1: "+1" on feature 11
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateThemeBadgeWorker.class));
        assertEquals("+1", featureBadgeText(11));
    }

    @Test
    public void featureIconAndNotificationCleanJobsRunThroughWorkManager() throws Exception {
        ComponentName component = new ComponentName(app, "com.example.Feature");
        WorkScheduler scheduler = WorkScheduler.getInstance();
        scheduler.setWorkerStarted("icon");
        scheduler.scheduleFeatureIconUpdate(component, "icon", "http://127.0.0.1/icon.png", 0);
        UUID iconWork = workManager.getWorkInfosForUniqueWork("update_feature_icon_icon").get().get(0).getId();
        assertEquals(WorkInfo.State.SUCCEEDED, await(iconWork));
        assertEquals("http://127.0.0.1/icon.png", AppIconManager.getInstance().getIconPackRegistry().getFeatureIcon(component));
        assertFalse(scheduler.isWorkerStarted("icon"));

        scheduler.scheduleNotificationClean(7, 0);
        UUID cleanWork = workManager.getWorkInfosForUniqueWork("notification7").get().get(0).getId();
        assertEquals(WorkInfo.State.SUCCEEDED, await(cleanWork));
        Notification shown = notification(7);
        assertEquals(app.getString(R.string.notification_longtime_no_clear_title), shadowOf(shown).getContentTitle());
    }

    @Test
    public void wallpaperBadgeWorkerSetsItsFlagsAndBadge() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateWallpaperBadgeWorker.class));
        PreferenceStore prefs = PreferenceStore.getInstance();
        assertTrue(prefs.getBoolean("should_show_package_badge", false));
        assertTrue(prefs.getBoolean("pref_key_package_prepared", false));
        assertEquals("1", featureBadgeText(2));
    }
}
