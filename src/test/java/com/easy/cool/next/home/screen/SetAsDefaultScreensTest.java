package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.dialog.FakeHomeActivity;
import com.easy.cool.next.home.screen.dialog.OppoSetAsDefaultGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAsDefaultScreensTest {

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void oppoGuideIsDeclaredShowsItsStepsAndAnyTouchClosesIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, OppoSetAsDefaultGuideActivity.class);
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));

        Activity activity = Robolectric.buildActivity(OppoSetAsDefaultGuideActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertEquals(context.getString(R.string.oppo_set_default_guide_steps),
                ((TextView) root.getChildAt(1)).getText().toString());

        long now = SystemClock.uptimeMillis();
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(activity.isFinishing());
    }

    // ClearDefaultActivity relies on the fake home being off until it switches it on; once this app
    // answers HOME, the alert's 30 s check logs the success for its type.
    @Test
    public void fakeHomeAnswersHomeOnlyWhileEnabledAndAlertLogsSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // As on a phone whose default home is another launcher: the desktop does not answer HOME.
        pm.setComponentEnabledSetting(new ComponentName(context, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        assertFalse(DefaultLauncherChecker.isDefaultLauncher());

        pm.setComponentEnabledSetting(new ComponentName(context, FakeHomeActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        assertTrue(DefaultLauncherChecker.isDefaultLauncher());

        SetAsDefaultAlerts.onDefaultResult(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("SetAsHome_Alert_Clear_Success"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainLooper.waitFor(() -> logged("SetAsHome_Success_SingleMode"));
        assertTrue(logged("SetAsHome_Alert_Clear_Success"));
        assertTrue(logged("All_SetAsHome_Analysis {Clear=SetAsHome_Alert_Clear_Success}"));
    }
}
