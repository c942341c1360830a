package com.easy.cool.next.home.screen.calls;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.color.phone.activity.ColorPhoneActivity;
import com.daltator.color.phone.activity.ThemePreviewActivity;
import com.daltator.color.phone.views.ThemePreviewView;
import com.easy.cool.next.home.screen.CallbackListener;
import com.easy.cool.next.home.screen.CallbackRegistry3;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallFlashThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void themeListOpensThePreviewOnTheTappedTheme() {
        ColorPhoneActivity list = Robolectric.setupActivity(ColorPhoneActivity.class);
        ListView listView = (ListView) shadowOf(list).getContentView();
        assertEquals(3, listView.getAdapter().getCount());
        shadowOf(listView).performItemClick(1);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void previewAppliesTheShownThemeAndBackReportsToTheListener() {
        Intent intent = new Intent(app, ThemePreviewActivity.class).putExtra("position", 1);
        ActivityController<ThemePreviewActivity> controller = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup();
        ThemePreviewActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.preview_view_pager);
        assertEquals(1, pager.getCurrentItem());

        ThemePreviewView shown = null;
        for (ThemePreviewView view : activity.getPreviewViews()) {
            if (view.getTheme().getId() == ThemeCatalog.getAllThemes().get(1).getId()) {
                shown = view;
            }
        }
        assertEquals("Stars", ((TextView) shown.findViewById(R.id.theme_preview_title)).getText().toString());
        Button apply = shown.findViewById(R.id.theme_preview_apply);
        assertTrue(apply.isEnabled());
        apply.performClick();
        assertEquals(2, PreferenceStore.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0));
        assertFalse(apply.isEnabled());

        // Another screen sets a different theme; the permission event refreshes the shown page.
        PreferenceStore.getInstance().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 3);
        EventBus.post("overlay_all_permission_grant");
        assertTrue(apply.isEnabled());

        final String[] reported = {"none"};
        CallbackRegistry3.getInstance().setListener(new CallbackListener() {
            @Override
            public void onError(String from) {
                reported[0] = from;
            }

            @Override
            public void onSuccess(String msg) {
            }
        });
        activity.onBackPressed();
        assertEquals(null, reported[0]);
        assertTrue(activity.isFinishing());
    }
}
