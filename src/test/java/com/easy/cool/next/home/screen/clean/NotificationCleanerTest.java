package com.easy.cool.next.home.screen.clean;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ItemAdapter;
import com.easy.cool.next.home.screen.NotificationCleanerUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SelectableItem;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationBlockedActivity;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationGuideActivity;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationSettingActivity;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void grantAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.easy.cool.next.home.screen.badge.NotificationServiceV18");
    }

    private void post(String pkg, String title, long time) {
        ContentValues values = new ContentValues();
        values.put("package_name", pkg);
        values.put("title", title);
        values.put("text", "text of " + title);
        values.put("post_time", time);
        assertNotNull(app.getContentResolver().insert(NotificationCleanerProvider.getNotificationsUri(app), values));
    }

    @Test
    public void entryOpensTheGuideUntilAccessIsGrantedThenTheBlockedList() {
        NotificationCleanerUtils.openNotificationCleaner(app, "test");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("test", started.getStringExtra("EXTRA_START_FROM"));

        // The guide's button, once access is there, switches the cleaner on and hands on.
        grantAccess();
        NotificationGuideActivity guide = Robolectric.buildActivity(NotificationGuideActivity.class, started).setup().get();
        assertTrue(NotificationCleanerUtils.isGuideShown(app));
        guide.findViewById(R.id.clean_guide_action).performClick();
        assertTrue(NotificationCleanerProvider.isEnabled());
        assertTrue(guide.isFinishing());
        assertEquals(NotificationBlockedActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        NotificationCleanerUtils.openNotificationCleaner(app, "test");
        assertEquals(NotificationBlockedActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideWithoutAccessSendsToTheSystemSettingsAndLeavesTheCleanerOff() {
        NotificationGuideActivity guide = Robolectric.setupActivity(NotificationGuideActivity.class);
        guide.findViewById(R.id.clean_guide_action).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(guide).getNextStartedActivity().getAction());
        assertFalse(NotificationCleanerProvider.isEnabled());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void blockedListShowsStoredNotificationsNewestFirstAndCleanEmptiesIt() {
        post("com.example.mail", "older", 1000);
        post("com.example.chat", "newer", 2000);
        NotificationBlockedActivity activity = Robolectric.setupActivity(NotificationBlockedActivity.class);
        RecyclerView list = activity.findViewById(R.id.clean_blocked_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.clean_blocked_item_title)).getText().toString());
        assertEquals("2 notifications cleaned", ((TextView) activity.findViewById(R.id.clean_blocked_count)).getText().toString());

        activity.findViewById(R.id.clean_blocked_clean).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.clean_blocked_empty).getVisibility());

        activity.findViewById(R.id.clean_blocked_settings).performClick();
        assertEquals(NotificationSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRowsBlockAndUnblockAppsThroughTheProvider() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "Mail";
        info.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.mail");
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = "com.example.mail";
        resolve.activityInfo.name = "com.example.mail.Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        resolve.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);

        assertTrue(NotificationCleanerProvider.isPackageBlocked("com.example.mail"));
        ActivityController<NotificationSettingActivity> controller = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        NotificationSettingActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.tr);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(PreferenceStore.getInstance().getBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", false));

        // Row 2 is the app: a tap puts it on the unblock list.
        list.getChildAt(2).performClick();
        assertFalse(NotificationCleanerProvider.isPackageBlocked("com.example.mail"));
        Bundle result = app.getContentResolver().call(NotificationCleanerProvider.getContentUri(app),
                "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        ArrayList<String> unblocked = result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        assertTrue(unblocked.contains("com.example.mail"));
        list.getChildAt(2).performClick();
        assertTrue(NotificationCleanerProvider.isPackageBlocked("com.example.mail"));

        // Row 0 switches the cleaner on; with it on, the tip dialog's "turn off" switches it off.
        list.getChildAt(0).performClick();
        assertTrue(NotificationCleanerProvider.isEnabled());
        assertTrue(PreferenceStore.getInstance().getBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", false));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ts).getVisibility());
        activity.setCleanerEnabled(false);
        assertFalse(NotificationCleanerProvider.isEnabled());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ts).getVisibility());

        // Leaving the settings goes back to the blocked list.
        controller.pause();
        assertEquals(NotificationBlockedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toastTimeIsKeptThroughTheProviderCalls() {
        Bundle got = app.getContentResolver().call(NotificationCleanerProvider.getToastTimeUri(app),
                "METHOD_GET_LAST_MAKING_TOAST_TIME", null, null);
        assertEquals(0, got.getLong("EXTRA_KEY_TIME_MILLIS", -1));
        Bundle set = new Bundle();
        set.putLong("EXTRA_KEY_TIME_MILLIS", 1234L);
        app.getContentResolver().call(NotificationCleanerProvider.getToastTimeUri(app),
                "METHOD_SET_LAST_MAKING_TOAST_TIME", null, set);
        got = app.getContentResolver().call(NotificationCleanerProvider.getToastTimeUri(app),
                "METHOD_GET_LAST_MAKING_TOAST_TIME", null, null);
        assertEquals(1234L, got.getLong("EXTRA_KEY_TIME_MILLIS"));
        assertNull(app.getContentResolver().call(NotificationCleanerProvider.getContentUri(app), "unknown", null, null));
    }

    @Test
    public void selectableRowsShowTheSelectionAndARecycledRowTakesTheOtherState() {
        ItemAdapter adapter = new ItemAdapter(app, Arrays.asList(new SelectableItem("Off", false), new SelectableItem("On", true)));
        FrameLayout parent = new FrameLayout(app);
        View row = adapter.getView(1, null, parent);
        TextView text = row.findViewById(R.id.ane);
        assertEquals("On", text.getText().toString());
        assertEquals(0xFFFFFFFF, text.getCurrentTextColor());

        assertTrue(row == adapter.getView(0, row, parent));
        assertEquals("Off", text.getText().toString());
        assertEquals(0xFF333333, text.getCurrentTextColor());
    }
}
