package com.easy.cool.next.home.screen;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.accessibility.service.HSAccPartnerService;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.MemoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanerTest {

    @Test
    public void scanReportsRunningAppsThroughTheBoundMemoryService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.mail";
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.mail", 4321, new String[]{"com.example.mail"});
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        MemoryService service = Robolectric.setupService(MemoryService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MemoryService.class), service.onBind(new Intent(context, MemoryService.class)));

        final List<String> found = new ArrayList<>();
        MemoryCleaner.getInstance().scan(new MemoryCleaner.ResultListener() {
            @Override
            public void onComplete(List<HSAppMemory> memories, long size) {
                for (HSAppMemory memory : memories) {
                    found.add(memory.getPackageName());
                }
                found.add("done");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                found.add("error " + errorCode);
            }
        });
        MainLooper.waitFor(() -> !found.isEmpty());
        assertEquals("[com.example.mail, done]", found.toString());
    }

    @Test
    public void accessibilityBridgeFansEventsOutUntilTheLastListenerLeavesAndPerformsGlobalActions() {
        Context context = RuntimeEnvironment.getApplication();
        HSAccPartnerService partner = Robolectric.setupService(HSAccPartnerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, HSAccPartnerService.class), partner.onBind(new Intent(context, HSAccPartnerService.class)));
        AccessibilityServiceManager manager = AccessibilityServiceManager.getInstance();
        assertFalse(manager.isServiceAvailable());

        final List<String> received = new ArrayList<>();
        AccessibilityServiceManager.AccessibilityListener listener = new AccessibilityServiceManager.AccessibilityListener() {
            @Override
            public void onEvent(AccessibilityEvent event) {
                received.add("event " + event.getEventType());
            }

            @Override
            public void onInterrupt() {
                received.add("interrupt");
            }

            @Override
            public void onError(int errorCode, String error) {
                received.add("error " + errorCode);
            }
        };
        manager.addListener(listener);
        shadowOf(Looper.getMainLooper()).idle();

        HSAccPartnerService.Accessibility accessibility = Robolectric.setupService(HSAccPartnerService.Accessibility.class);
        ReflectionHelpers.callInstanceMethod(accessibility, "onServiceConnected");
        assertTrue(manager.isServiceAvailable());
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        accessibility.onInterrupt();
        shadowOf(Looper.getMainLooper()).idle();
        // Accessibility is off in the settings, so the first listener hears of it too.
        assertEquals(Arrays.asList("error 2", "event " + AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "interrupt"), received);

        GlobalActionListener home = new GlobalActionListener();
        home.connector = new ServiceConnector();
        home.action = AccessibilityService.GLOBAL_ACTION_HOME;
        home.connector.connect(new Intent(context, HSAccPartnerService.class), home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(accessibility).getGlobalActionsPerformed());

        manager.removeListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, received.size());
        accessibility.onUnbind(null);
    }
}
