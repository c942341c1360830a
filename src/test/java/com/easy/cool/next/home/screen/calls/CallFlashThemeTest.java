package com.easy.cool.next.home.screen.calls;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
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
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.PermissionStatus;
import com.easy.cool.next.home.screen.PermissionUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ScreenFlashSettingsPage;
import com.easy.cool.next.home.screen.SettingsEntry;
import com.easy.cool.next.home.screen.ThemeCatalog;
import com.easy.cool.next.home.screen.badge.NotificationServiceV18;
import com.easy.cool.next.home.screen.permission.FloatWindowPermissionGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

    @Test
    public void overlayRequestOpensTheSystemPageAndTheGuideClosesOnTouch() {
        Activity activity = Robolectric.setupActivity(ColorPhoneActivity.class);
        PermissionUtils.requestOverlay(activity, true);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(1234, request.requestCode);

        FloatWindowPermissionGuide guide = Robolectric.setupActivity(FloatWindowPermissionGuide.class);
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(guide.isFinishing());
        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideDismissalWakesWaitingScreensOnlyOnceOverlaysAreAllowed() {
        final int[] heard = {0};
        EventBus.register("overlay_all_permission_grant", new EventListener() {
            @Override
            public void onEvent(String event, EventData data) {
                heard[0]++;
            }
        });
        ShadowSettings.setCanDrawOverlays(false);
        PermissionUtils.onGuideDismissed();
        assertEquals(0, heard[0]);
        ShadowSettings.setCanDrawOverlays(true);
        PermissionUtils.onGuideDismissed();
        assertEquals(1, heard[0]);
    }

    @Test
    public void callFlashPermissionsCountAsGrantedOnlyWhenAllFourAre() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        assertFalse(PermissionStatus.isGranted(app));
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationServiceV18.class.getName());
        assertTrue(PermissionStatus.isGranted(app));
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        assertFalse(PermissionStatus.isGranted(app));
    }

    @Test
    public void settingsPageTakesThemesAndTermsFromConfigAndEntryShowsThePlaceholder() {
        ScreenFlashSettingsPage page = new ScreenFlashSettingsPage();
        assertEquals(ThemeCatalog.getAllThemes().size(), page.getThemeList().size());
        assertEquals(LocalConfig.getString("", "Application", "TermsOfServiceURL"), page.getTitle());
        assertEquals(LocalConfig.getString("", "Application", "PrivacyPolicyURL"), page.getSubtitle());

        ImageView view = new ImageView(app);
        new SettingsEntry().loadInto(null, "http://127.0.0.1:9/none.png", R.drawable.tf, view);
        assertNotNull(view.getDrawable());
    }
}
