package com.easy.cool.next.home.screen.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RevealFlashButtonTest {

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theButtonScalesInFromHiddenThenSweepsItsFlashOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.el);
        RevealFlashButton button = new RevealFlashButton(activity, Robolectric.buildAttributeSet().build());
        assertEquals(View.INVISIBLE, button.getVisibility());
        activity.setContentView(button, new FrameLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();

        button.startScaleAnimation();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(0.1f, button.getScaleX(), 0.001f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, button.getScaleX(), 0.001f);

        Bitmap plain = draw(button);
        button.startFlashAnimation();
        ValueAnimator flash = (ValueAnimator) button.flashAnimator;
        flash.setCurrentPlayTime(flash.getDuration() / 2);
        assertTrue(button.flashProgress > 0 && button.flashProgress < 1);
        assertFalse("the flash shows mid-sweep", plain.sameAs(draw(button)));
        flash.end();
        assertNull(button.flashAnimator);
        assertTrue("the flash is gone after the sweep", plain.sameAs(draw(button)));
    }
}
