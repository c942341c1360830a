package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.easy.cool.next.home.screen.desktop.BubbleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeTest {

    private static int redPixels(BubbleTextView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    red++;
                }
            }
        }
        return red;
    }

    @Test
    public void aCountBadgeIsDrawnOnTheIconAndClearedOnTap() {
        BubbleTextView view = new BubbleTextView(RuntimeEnvironment.getApplication());
        view.setIconDrawable(new ColorDrawable(Color.BLUE));
        view.setText("Mail");
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        assertEquals(0, redPixels(view));

        view.setBadgeNum(3);
        assertTrue(view.isBadgeShown());
        assertEquals("3", view.getBadgeConfig().getText());
        assertTrue(redPixels(view) > 50);

        view.setBadgeNum(0);
        assertFalse(view.isBadgeShown());
        assertEquals(0, redPixels(view));

        view.setBadgeNum(5);
        view.setBadgeClearOnClick(true);
        view.performClick();
        assertNull(view.getBadgeConfig());
        assertEquals(0, redPixels(view));
    }

    @Test
    public void storedCountsArePostedToTheLauncherAndTellWhetherAPackageHasABadge() {
        final List<EventData> posted = new ArrayList<>();
        EventListener listener = (key, data) -> posted.add(data);
        EventBus.register("notification.badge.count.update", listener);
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Main");

        BadgeDatabase.setBadgeCount(sms, 4);
        assertTrue(BadgeDatabase.hasBadge("com.example.sms"));
        assertEquals(1, posted.size());
        assertEquals("com.example.sms", posted.get(0).getString("key_badge_package_name"));
        assertEquals(4, posted.get(0).getInt("badge_count"));

        BadgeDatabase.setBadgeCount(sms, 0);
        assertFalse(BadgeDatabase.hasBadge("com.example.sms"));
        EventBus.unregister(listener);
    }

    @Test
    public void aFeatureBadgeIsPostedWhenSetAndAgainOnUpdate() {
        final List<EventData> posted = new ArrayList<>();
        EventListener listener = (key, data) -> posted.add(data);
        EventBus.register("notification.featrue.badge.changed", listener);

        BadgeDatabase.setBadge(11, FeatureItemInfo.getBadgeConfigOne());
        BadgeDatabase.update(11);
        BadgeDatabase.update(12);
        assertEquals(2, posted.size());
        assertEquals(11, posted.get(1).getInt("badge_feature_type"));
        assertEquals("+1", ((BadgeConfig) posted.get(1).getObject("badge_info_object")).getText());
        EventBus.unregister(listener);
    }
}
