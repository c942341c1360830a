package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RippleRelativeLayoutTest {

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, 20, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the view, ends the touch with the given action and lets 300 ms pass. */
    private static void pressAndEnd(View view, int endAction) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, endAction);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A touch cancelled by a scrolling parent is released without a click; a lifted one clicks 200 ms later. */
    @Test
    public void onlyALiftedTouchClicksAndACancelledOneJustReleases() {
        Context context = RuntimeEnvironment.getApplication();
        RippleRelativeLayout layout = new RippleRelativeLayout(context, Robolectric.buildAttributeSet().build());
        final List<String> heard = new ArrayList<>();
        layout.setActionListener(new RippleRelativeLayout.RippleActionListener() {
            @Override
            public void onPress() {
                heard.add("press");
            }

            @Override
            public void onClick() {
                heard.add("click");
            }

            @Override
            public void onRelease() {
                heard.add("release");
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 100);

        pressAndEnd(layout, MotionEvent.ACTION_CANCEL);
        assertEquals(Arrays.asList("press", "release"), heard);
        pressAndEnd(layout, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("press", "release", "press", "release", "click"), heard);
    }
}
