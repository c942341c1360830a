package com.easy.cool.next.home.screen.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.ComponentNameFilter;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.IconSettings;
import com.easy.cool.next.home.screen.ItemTypeFilter;
import com.easy.cool.next.home.screen.PendingWidgetView;
import com.easy.cool.next.home.screen.PromoInfo;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.StringTagFilter;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.desktop.effect.view.RectangleAndLightBgView;
import com.easy.cool.next.home.screen.desktop.effect.view.RectangleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    private static View icon(Context context, String pkg, String cls, int itemType) {
        ShortcutInfo info = new ShortcutInfo();
        info.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, cls));
        info.itemType = itemType;
        View v = new View(context);
        v.setTag(info);
        return v;
    }

    /** Finding desktop icons: by component, by package and by item type, through the item tag. */
    @Test
    public void filtersFindIconsByTheirItems() {
        Context context = RuntimeEnvironment.getApplication();
        View mail = icon(context, "com.mail", "com.mail.Main", 0);
        View mailCompose = icon(context, "com.mail", "com.mail.Compose", 1);
        View camera = icon(context, "com.camera", "com.camera.Main", 0);
        View untagged = new View(context);
        List<View> views = Arrays.asList(mail, mailCompose, camera, untagged);

        ComponentNameFilter<View> byComponent = new ComponentNameFilter<>(1, true,
                new ComponentName("com.camera", "com.camera.Main"));
        StringTagFilter<View> byPackage = new StringTagFilter<>(1, true, "com.mail");
        ItemTypeFilter<View> byType = new ItemTypeFilter<>(1, true, 1);
        for (View v : views) {
            // invert=true: a match is collected but not accepted, so the search goes on.
            assertFalse(byComponent.accept(v));
            byPackage.accept(v);
            byType.accept(v);
        }
        assertEquals(Arrays.asList(camera), byComponent.getItems());
        assertEquals(Arrays.asList(mail, mailCompose), byPackage.getItems());
        assertSame(mailCompose, byType.getFirst());

        ComponentNameFilter<View> stopAtMatch = new ComponentNameFilter<>(1, false,
                new ArrayList<ComponentName>());
        assertFalse(stopAtMatch.accept(mail));
        assertNull(stopAtMatch.getFirst());
    }

    /** Icon size settings: only changed values are written, and a reload tells the launcher. */
    @Test
    public void iconSettingsSaveChangesAndNotify() {
        IconSettings.PendingIconSettings pending = IconSettings.PendingIconSettings.capture();
        assertEquals(IconSettings.IconSize.NORMAL, pending.originalIconSize);
        pending.setPendingFontSize(IconSettings.IconSize.NORMAL);
        assertFalse(pending.applyChanges());

        pending.setPendingIconSize(IconSettings.IconSize.LARGE);
        assertTrue(pending.applyChanges());
        assertEquals(IconSettings.IconSize.LARGE.ordinal(),
                PreferenceStore.getInstance().getInt("icon.size.settings", -1));

        final List<String> events = new ArrayList<>();
        EventBus.register("icon_settings_changed", new EventListener() {
            @Override
            public void onEvent(String eventName, EventData data) {
                events.add(eventName);
            }
        });
        IconSettings.reloadSettings();
        assertEquals(Arrays.asList("icon_settings_changed"), events);
    }

    /** The swipe light behind a page fades in toward half a page and out again. */
    @Test
    public void swipeLightFollowsProgress() {
        RectangleAndLightBgView bg = new RectangleAndLightBgView(RuntimeEnvironment.getApplication());
        RectangleView rectangle = (RectangleView) bg.getChildAt(0);
        assertEquals(0f, rectangle.getAlpha(), 0.001f);
        bg.setProgress(0.5f);
        assertEquals(0.8f, rectangle.getAlpha(), 0.001f);
        bg.setProgress(-0.25f);
        assertEquals(0.4f, rectangle.getAlpha(), 0.001f);
        bg.setProgress(1f);
        assertEquals(0f, rectangle.getAlpha(), 0.001f);
    }

    private static MotionEvent touch(long down, long time, int action, float x) {
        return MotionEvent.obtain(down, time, action, x, 500, 0);
    }

    /** Desktop pages: a snap lands on a page and tells the listener; a swipe moves one page on. */
    @Test
    public void pagesSnapAndSwipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final PagedView.PageScrollListener listener = new PagedView.PageScrollListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                calls.add("state" + state);
            }

            @Override
            public void onPageScrolled(int page, float offset) {
            }

            @Override
            public void onPageSettled() {
                calls.add("settled");
            }
        };
        PagedView pages = new PagedView(activity, null) {
            {
                pageScrollListener = listener;
            }
        };
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(activity));
        }
        FrameLayout root = new FrameLayout(activity);
        root.addView(pages, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        final boolean[] ran = new boolean[1];
        pages.snapToPage(2, 0, true, new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        assertEquals(2, pages.getCurrentPage());
        assertEquals(2000, pages.getScrollX());
        assertTrue(ran[0]);
        assertTrue(calls.contains("settled"));

        // A slow drag of 600 px to the right brings the page on the left in.
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 800));
        for (int i = 1; i <= 6; i++) {
            pages.dispatchTouchEvent(touch(t, t + i * 100, MotionEvent.ACTION_MOVE, 800 + i * 100));
        }
        pages.dispatchTouchEvent(touch(t, t + 700, MotionEvent.ACTION_UP, 1400));
        assertEquals(1, pages.getNextPage());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A frame drawn after the snap time has passed ends the scroll.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10,
                android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(1, pages.getCurrentPage());
        assertEquals(1000, pages.getScrollX());
        assertFalse(pages.isPageMoving());

        // Snapping beyond the last page stops at the last page.
        pages.snapToPage(9, 0, true, null);
        assertEquals(2, pages.getCurrentPage());
    }

    /** A finger that catches the pages during a snap holds them: the next frame does not jump to the snap's page. */
    @Test
    public void aTouchDuringASnapHoldsThePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagedView pages = new PagedView(activity, null) {
        };
        for (int i = 0; i < 3; i++) {
            pages.addView(new View(activity));
        }
        FrameLayout root = new FrameLayout(activity);
        root.addView(pages, new FrameLayout.LayoutParams(1000, 1000));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        pages.snapToPage(2);
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 500));
        int held = pages.getScrollX();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10,
                android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(held, pages.getScrollX());
        assertEquals(0, pages.getCurrentPage());
        assertTrue(pages.isPageMoving());
    }

    /** Widgets: spans from the provider's size, and what a restored widget still waits for. */
    @Test
    public void widgetSpansAndPendingRestore() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.clock", "com.clock.Widget");
        provider.minWidth = 1;
        provider.minHeight = 1;
        LauncherAppWidgetProviderInfo small = LauncherAppWidgetProviderInfo.fromProviderInfo(context, provider);
        assertEquals(1, small.spanX);
        assertEquals(1, small.spanY);
        provider.minWidth = 100000;
        LauncherAppWidgetProviderInfo wide = LauncherAppWidgetProviderInfo.fromProviderInfo(context, provider);
        assertEquals(4, wide.spanX);
        assertEquals(provider.provider, wide.provider);

        PromoInfo widget = new PromoInfo(7, provider.provider);
        widget.restoreStatus = 1 | 4;
        PendingWidgetView view = new PendingWidgetView(context, widget, false);
        assertTrue(view.needsRebind());
        assertFalse(view.needsConfiguration());
        widget.restoreStatus = 4;
        assertFalse(view.needsRebind());
        assertTrue(view.needsConfiguration());
    }
}
