package com.easy.cool.next.home.screen.game.luckydraw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.LuckyDrawConfig;
import com.easy.cool.next.home.screen.LuckyDrawResultDialog;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuckyDrawTest {

    private final PreferenceStore prefs = PreferenceStore.getNamed("_lucky_draw");

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void scratchingCountsThePlayAwardsTheCloversAndBackAsksBeforeLeaving() {
        prefs.putInt("pref_coins", 5);
        LuckyDrawActivity activity = Robolectric.buildActivity(LuckyDrawActivity.class).setup().get();
        LuckyDrawLayout layout = activity.findViewById(R.id.wu);
        View card = activity.findViewById(R.id.arg);
        int[] pos = new int[2];
        card.getLocationInWindow(pos);

        // The first press only dismisses the hint; the next stroke scratches the whole card.
        touch(layout, MotionEvent.ACTION_DOWN, pos[0] + 1, pos[1] + 1);
        touch(layout, MotionEvent.ACTION_DOWN, pos[0] + 1, pos[1] + 1);
        for (int y = 2; y < card.getHeight(); y += 10) {
            for (int x = 2; x < card.getWidth(); x += 10) {
                touch(layout, MotionEvent.ACTION_MOVE, pos[0] + x, pos[1] + y);
            }
        }
        touch(layout, MotionEvent.ACTION_UP, pos[0] + 1, pos[1] + 1);
        assertEquals(1, prefs.getInt("pref_play_times_today", 0));
        assertEquals("Chances left today: 2", ((TextView) activity.findViewById(R.id.arf)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DialogFragment result = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("lucky_draw_result");
        assertNotNull(result);
        assertEquals(5 + result.getArguments().getInt("symbol number"), LuckyDrawConfig.getCoins());
        result.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(activity.isFinishing());
        confirm.getWindow().getDecorView().findViewById(R.id.base_dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(LuckyDrawConfig.getCoins(), LuckyDrawConfig.getInitialCoins());
    }

    @Test
    public void aResultDialogRebuiltAfterRotationDoesNotAwardTheCloversAgain() {
        prefs.putInt("pref_coins", 5);
        // Any host will do; the draw screen itself is left out, as its layout binds the store of
        // the first test that loads it.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LuckyDrawResultDialog dialog = new LuckyDrawResultDialog();
        Bundle args = new Bundle();
        args.putInt("symbol number", 2);
        dialog.setArguments(args);
        dialog.show(controller.get().getSupportFragmentManager(), "lucky_draw_result");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, LuckyDrawConfig.getCoins());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("lucky_draw_result"));
        assertEquals(7, LuckyDrawConfig.getCoins());
    }

    @Test
    public void dailyLimitShowsTheCountdownUntilANewDay() {
        prefs.putInt("pref_play_times_today", 3);
        prefs.putLong("pref_last_play_time", System.currentTimeMillis());
        LuckyDrawActivity activity = Robolectric.buildActivity(LuckyDrawActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b3y).getVisibility());
        assertEquals("Chances left today: 0", ((TextView) activity.findViewById(R.id.arf)).getText().toString());
        assertFalse(activity.findViewById(R.id.wu).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // Coins unchanged: back leaves at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        prefs.putLong("pref_last_play_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertEquals(0, LuckyDrawConfig.todayPlayTimes());
    }

    @Test
    public void leftAndReturnedToWhileTheGuideShowsTheDrawStillOpens() {
        // Frames run only as the clock is moved on, so the guide is still up when the screen stops.
        ShadowChoreographer.setPaused(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LuckyDrawActivity.class)
                .putExtra("is_start_from_recommend", true);
        ActivityController<LuckyDrawActivity> controller =
                Robolectric.buildActivity(LuckyDrawActivity.class, open).setup();
        controller.pause().stop();
        controller.restart().start().resume();
        // The guide fades out after the return, a frame at a time.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.wu).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.wr).getVisibility());
    }
}
