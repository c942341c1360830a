package com.tormerio.chargingreport.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DismissKeyguardActivityTest {

    private void setKeyguardLocked(boolean locked) {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(locked);
    }

    @Test
    public void launchIfLockedStartsTheActivityOnlyWhileLocked() {
        Context context = RuntimeEnvironment.getApplication();
        DismissKeyguardActivity.launchIfLocked(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        setKeyguardLocked(true);
        DismissKeyguardActivity.launchIfLocked(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DismissKeyguardActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void finishesOnFirstFrameWhenUnlockedAndASecondLaterWhenLocked() {
        Activity unlocked = Robolectric.buildActivity(DismissKeyguardActivity.class).setup().get();
        unlocked.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(unlocked.isFinishing());

        setKeyguardLocked(true);
        Activity locked = Robolectric.buildActivity(DismissKeyguardActivity.class).setup().get();
        locked.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(locked.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(locked.isFinishing());
    }
}
