package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.easy.cool.next.home.screen.InsetsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InsettableFrameLayoutTest {

    static class InsetsView extends View implements InsetsListener {
        Rect received;

        InsetsView(Context context) {
            super(context);
        }

        @Override
        public void setInsets(Rect insets) {
            received = new Rect(insets);
        }
    }

    @Test
    public void insetsMoveMarginsByTheChangeSkipNoneChildrenAndReachListeners() {
        Context context = RuntimeEnvironment.getApplication();
        InsettableFrameLayout root = new InsettableFrameLayout(context, null);
        View plain = new View(context);
        InsettableFrameLayout.LayoutParams plainLp = new InsettableFrameLayout.LayoutParams(10, 10);
        plainLp.topMargin = 5;
        root.addView(plain, plainLp);
        View overlay = new View(context);
        InsettableFrameLayout.LayoutParams overlayLp = new InsettableFrameLayout.LayoutParams(10, 10);
        overlayLp.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
        root.addView(overlay, overlayLp);
        InsetsView listener = new InsetsView(context);
        root.addView(listener);

        root.setInsets(new Rect(0, 24, 0, 48));
        root.setInsets(new Rect(0, 30, 0, 0));

        // Only the change is applied, so margins do not pile up over repeated calls.
        assertEquals(35, plainLp.topMargin);
        assertEquals(0, plainLp.bottomMargin);
        assertEquals(0, overlayLp.topMargin);
        assertEquals(new Rect(0, 30, 0, 0), listener.received);

        // A child added later gets the current insets at once.
        View late = new View(context);
        InsettableFrameLayout.LayoutParams lateLp = new InsettableFrameLayout.LayoutParams(10, 10);
        root.addView(late, lateLp);
        assertEquals(30, lateLp.topMargin);
    }
}
