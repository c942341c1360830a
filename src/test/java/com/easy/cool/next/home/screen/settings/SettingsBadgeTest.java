package com.easy.cool.next.home.screen.settings;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.BadgePackageFilter;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.badge.NotificationServiceV18;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsBadgeTest {

    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Inbox");

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vendorBadgeBroadcastsReachTheBadgeTableOnceTheLauncherLoadsTheProviders() {
        final List<EventData> posted = new ArrayList<>();
        EventListener listener = (key, data) -> posted.add(data);
        EventBus.register("notification.badge.count.update", listener);
        BadgeDatabase launcherBadges = new BadgeDatabase();

        Intent update = new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count_package_name", MAIL.getPackageName())
                .putExtra("badge_count_class_name", MAIL.getClassName())
                .putExtra("badge_count", 7);
        send(update);
        assertFalse(BadgeDatabase.hasBadge("com.example.mail"));

        launcherBadges.load(RuntimeEnvironment.getApplication());
        send(update);
        assertEquals(7, BadgeDatabase.getBadgeCount(MAIL));
        assertTrue(BadgePackageFilter.isRecorded("com.example.mail"));
        // The app's own start posts badges of its own too.
        boolean postedSeven = false;
        for (EventData data : posted) {
            postedSeven |= data.getInt("badge_count") == 7;
        }
        assertTrue(postedSeven);

        // Sony's string count goes through Integer.decode; the htc component extra is "pkg/cls".
        send(new Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                .putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", "com.example.mail")
                .putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", MAIL.getClassName())
                .putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "0x0A"));
        assertEquals(10, BadgeDatabase.getBadgeCount(MAIL));
        send(new Intent("com.htc.launcher.action.SET_NOTIFICATION")
                .putExtra("com.htc.launcher.extra.COMPONENT", MAIL.flattenToString())
                .putExtra("com.htc.launcher.extra.COUNT", -3));
        assertEquals(0, BadgeDatabase.getBadgeCount(MAIL));

        launcherBadges.close();
        send(update);
        assertEquals(0, BadgeDatabase.getBadgeCount(MAIL));
        EventBus.unregister(listener);
    }

    @Test
    public void appsSwitchedOffOrBadgesOffKeepNoCountAndBadComponentsAreIgnored() {
        BadgeDatabase launcherBadges = new BadgeDatabase();
        launcherBadges.load(RuntimeEnvironment.getApplication());

        BadgePackageFilter.setEnabled(MAIL, false);
        assertTrue(BadgePackageFilter.isFiltered("com.example.mail"));
        assertFalse(BadgePackageFilter.isFiltered(null));
        send(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count_package_name", "com.example.mail")
                .putExtra("badge_count", 2));
        assertFalse(BadgeDatabase.hasBadge("com.example.mail"));

        BadgePackageFilter.setEnabled(false);
        send(new Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
                .putExtra("packagename", "com.example.chat").putExtra("count", "3"));
        assertFalse(BadgeDatabase.hasBadge("com.example.chat"));
        BadgePackageFilter.setEnabled(true);

        send(new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                .putExtra("android.intent.extra.update_application_component_name", "com.example.chat/")
                .putExtra("android.intent.extra.update_application_message_text", "5"));
        assertFalse(BadgeDatabase.hasBadge("com.example.chat"));
        send(new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                .putExtra("android.intent.extra.update_application_component_name", "com.example.chat/.Main")
                .putExtra("android.intent.extra.update_application_message_text", "5"));
        assertTrue(BadgeDatabase.hasBadge("com.example.chat"));
        launcherBadges.close();
    }

    private static StatusBarNotification find(NotificationServiceV18 service, String packageName) {
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getPackageName().equals(packageName)) {
                return sbn;
            }
        }
        return null;
    }

    @Test
    public void notificationListenerCountsActiveNotificationsPerAppAndClearsAnAppOnCommand() {
        BadgeDatabase launcherBadges = new BadgeDatabase();
        launcherBadges.load(RuntimeEnvironment.getApplication());
        NotificationServiceV18 service = Robolectric.buildService(NotificationServiceV18.class).create().get();
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("Hi").build();
        shadowOf(service).addActiveNotification("com.example.chat", 1, notification);
        shadowOf(service).addActiveNotification("com.example.chat", 2, notification);
        shadowOf(service).addActiveNotification("com.example.mail", 3, notification);
        shadowOf(service).addActiveNotification("com.example.shop", 4, notification);
        BadgePackageFilter.setEnabled(new ComponentName("com.example.shop", ""), false);

        service.onNotificationPosted(find(service, "com.example.chat"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, BadgeDatabase.getBadgeCount(new ComponentName("com.example.chat", "")));
        assertEquals(1, BadgeDatabase.getBadgeCount(new ComponentName("com.example.mail", "")));
        assertFalse(BadgeDatabase.hasBadge("com.example.shop"));

        StatusBarNotification chat = find(service, "com.example.chat");
        send(new Intent("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_CLEAR")
                .putExtra("key_badge_package_name", "com.example.chat"));
        assertEquals(null, find(service, "com.example.chat"));
        service.onNotificationRemoved(chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BadgeDatabase.hasBadge("com.example.chat"));
        assertTrue(BadgeDatabase.hasBadge("com.example.mail"));
        launcherBadges.close();
    }
}
