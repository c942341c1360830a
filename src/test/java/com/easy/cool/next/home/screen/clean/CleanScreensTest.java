package com.easy.cool.next.home.screen.clean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.CleanEventStats;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.battery.BatteryCleanActivity;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusActivity;
import com.easy.cool.next.home.screen.cpucooler.CpuCoolDownActivity;
import com.easy.cool.next.home.screen.junkclean.JunkCleanActivity;
import com.easy.cool.next.home.screen.junkclean.JunkCleanAnimationActivity;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.MemoryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean screens as the desktop opens them: each lists what it found, does its work on the
 * button and hands on to the result page, whose card shows what was done.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
        CleanEventStats.setCleanedResult("0", "");
        shadowOf(app).clearNextStartedActivities();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void bindMemoryService() {
        MemoryService service = Robolectric.setupService(MemoryService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MemoryService.class),
                service.onBind(new Intent(app, MemoryService.class)));
    }

    /** Lets the pool threads and the main looper run until the condition holds (at most 5 s). */
    private static void await(Activity activity, int viewId) throws Exception {
        MainLooper.waitFor(() -> activity.findViewById(viewId).isEnabled());
        assertTrue(activity.findViewById(viewId).isEnabled());
    }

    private Intent awaitStarted() throws Exception {
        MainLooper.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ResultPageActivity openResult(Intent intent) {
        ResultPageActivity page = Robolectric.buildActivity(ResultPageActivity.class, intent).setup().get();
        // The card binds its result 200 ms after the page opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return page;
    }

    @Test
    public void junkCleanListsTheJunkDeletesItAndTheResultCardShowsTheFreedSize() throws Exception {
        install("com.example.mail");
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.mail/cache/img.bin");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[4096]);
        }

        JunkCleanActivity screen = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        await(screen, R.id.clean_action);
        String size = Formatter.formatShortFileSize(screen, 4096);
        assertEquals(screen.getString(R.string.clean_junk_summary, size), text(screen, R.id.clean_summary));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.clean_list)).getAdapter().getItemCount());

        screen.findViewById(R.id.clean_action).performClick();
        Intent result = awaitStarted();
        assertFalse(cache.exists());
        assertTrue(screen.isFinishing());
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("EXTRA_RESULT_TYPE", -1));
        assertFalse(result.getBooleanExtra("EXTRA_OPTIMAL", true));

        ResultPageActivity page = openResult(result);
        assertEquals(size, text(page, R.id.ar0));
        assertEquals(page.getString(R.string.clean_junk_freed), text(page, R.id.ar1));
        page.findViewById(R.id.clean_result_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void coolerOpenedWithoutScanGoesStraightToAnOptimalResultWithoutACount() {
        CpuCoolDownActivity screen = Robolectric.buildActivity(CpuCoolDownActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("EXTRA_RESULT_TYPE", -1));
        assertTrue(result.getBooleanExtra("EXTRA_OPTIMAL", false));

        // A count left by an earlier clean is not shown on an optimal result.
        CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
        CleanEventStats.setCleanedResult("7", "apps");
        ResultPageActivity page = openResult(result);
        assertEquals("", text(page, R.id.ar0));
        assertEquals("POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL", CleanEventStats.getDisplayType());
        // The result carries the cooler's icon, not the junk cleaner's.
        assertEquals(R.drawable.a77, shadowOf(((ImageView) page.findViewById(R.id.apn)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batteryCleanStopsTheHandedOverAppsAndTheResultShowsAppsAndMinutes() throws Exception {
        bindMemoryService();
        Intent open = new Intent(app, BatteryCleanActivity.class)
                .putStringArrayListExtra("scanned_list", new ArrayList<>(Arrays.asList("com.example.mail", "com.example.game")))
                .putExtra("save_time", 25);
        BatteryCleanActivity screen = Robolectric.buildActivity(BatteryCleanActivity.class, open).setup().get();
        assertEquals(screen.getString(R.string.clean_battery_summary, 2), text(screen, R.id.clean_summary));

        screen.findViewById(R.id.clean_action).performClick();
        assertTrue(screen.isFinishing());
        Intent result = awaitStarted();
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("EXTRA_BATTERY", false));
        assertFalse(result.getBooleanExtra("EXTRA_OPTIMAL", true));

        ResultPageActivity page = openResult(result);
        assertEquals("2", text(page, R.id.aqo));
        assertEquals("25", text(page, R.id.aqq));
        assertEquals(View.VISIBLE, page.findViewById(R.id.aqr).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.aqs).getVisibility());
    }

    @Test
    public void boostPlusListsTheRunningAppsStopsThemAndTheResultCardShowsTheFreedMemory() throws Exception {
        install("com.example.mail");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.mail", 4321, new String[]{"com.example.mail"});
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        bindMemoryService();

        BoostPlusActivity screen = Robolectric.buildActivity(BoostPlusActivity.class).setup().get();
        await(screen, R.id.clean_action);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.clean_list)).getAdapter().getItemCount());

        screen.findViewById(R.id.clean_action).performClick();
        assertTrue(screen.isFinishing());
        Intent result = awaitStarted();
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("EXTRA_RESULT_TYPE", -1));
        assertFalse(result.getBooleanExtra("EXTRA_OPTIMAL", true));

        ResultPageActivity page = openResult(result);
        assertEquals(page.getString(R.string.clean_boost_freed), text(page, R.id.ar1));
    }

    @Test
    public void oneTapJunkCleanDeletesTheJunkWithoutAListAndOpensTheResult() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[2048]);
        }
        JunkCleanAnimationActivity screen = Robolectric.buildActivity(JunkCleanAnimationActivity.class).setup().get();
        MainLooper.waitFor(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertFalse(apk.exists());
        assertEquals(screen.getString(R.string.clean_junk_summary, CleanEventStats.getCleanedCount()),
                text(screen, R.id.clean_progress_status));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, result.getIntExtra("EXTRA_RESULT_TYPE", -1));
        assertFalse(result.getBooleanExtra("EXTRA_OPTIMAL", true));
    }
}
