/*
 * Watches the system notification stream and broadcasts, for each posted, removed or connect
 * event, the list of packages that currently have active notifications, while also cancelling and
 * recording notifications from packages the cleaner blocks. onCreate registers a private command
 * receiver and three content observers, and onDestroy undoes both. The receiver lets other code
 * clear a package's notifications, request a fresh event, or replay every active notification
 * through onNotificationPosted. sendEvent filters by BadgePackageFilter, then on the main thread
 * reads the active notifications and broadcasts ACTION_NOTIFICATION_EVENT limited to this app's
 * package. Static helpers pull a title and text out of a Notification, either from its extras
 * Bundle or by reading RemoteViews actions reflectively.
 */
package com.easy.cool.next.home.screen.badge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.easy.cool.next.home.screen.BadgePackageFilter;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.NotificationData;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.ComponentNames;
import com.easy.cool.next.home.screen.TimeUtils;
import com.easy.cool.next.home.screen.ReflectUtils;
import com.easy.cool.next.home.screen.CrashReporter;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.AppComponent;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The system binds to this listener only while the user has granted notification access;
 * isListenerEnabled checks that grant and openListenerSettings sends the user to the screen that
 * changes it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationServiceV18 extends NotificationListenerService {

    /**
     * Handles in-app command broadcasts by exact action string; any action not listed falls to the
     * default branch and does nothing.
     */
    class CommandReceiver extends BroadcastReceiver {
        private CommandReceiver() {}

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            Logger.w(TAG, "NotificationService18 ServiceReceiver action = " + action);

            switch (action) {
                case "com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_CLEAR": {
                    String packageName = intent.getStringExtra("key_badge_package_name");
                    // The overridden getActiveNotifications returns an empty array instead of
                    // null, so this loop needs no null check.
                    StatusBarNotification[] allNotifications = getActiveNotifications();

                    // Matching on packageName
                    for (StatusBarNotification notification : allNotifications) {
                        // TextUtils.equals accepts null, so a missing package extra matches only
                        // notifications whose package name is also null.
                        if (!TextUtils.equals(notification.getPackageName(), packageName)) {
                            continue;
                        }

                        // The try sits inside the loop, so a SecurityException on one notification
                        // does not stop the remaining matches from being cancelled.
                        if (FeatureFlags2.supportsCancel) {
                            try {
                                if (FeatureFlags2.useNotificationKey) {
                                    // Cancel by key
                                    cancelNotification(notification.getKey());
                                } else {
                                    cancelNotification(packageName, notification.getTag(), notification.getId());
                                }
                            } catch (SecurityException se) {
                                // Ignored.
                            }
                        } else {
                            Logger.w(TAG, "Cannot cancel notification on pre-JELLY_BEAN_MR2 devices");
                        }
                    }
                    break;
                }

                case "com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_ENABLE": {
                    // The event name is sent exactly as written here; receivers of
                    // ACTION_NOTIFICATION_EVENT must compare against this same string.
                    sendEvent("notificaiton_enable", null);
                    break;
                }

                case "com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_ENABLE_PACKAGE": {
                    String packageName = intent.getStringExtra("key_badge_package_name");
                    sendEvent("notificaiton_enable", packageName);
                    break;
                }

                // Replaying each active notification runs the full posted path, so events are
                // broadcast and cleaner blocking is applied to notifications that existed before
                // the listener started.
                case "get_current_active_notifications": {
                    StatusBarNotification[] activeNotifications = getActiveNotifications();
                    if (activeNotifications != null) {
                        for (StatusBarNotification activeNotification : activeNotifications) {
                            onNotificationPosted(activeNotification);
                        }
                    }
                    break;
                }

                default:
                    break;

            }
        }

    }

    public static final String TAG = NotificationServiceV18.class.getSimpleName();
    private CommandReceiver commandReceiver;

    /**
     * A Handler built without a Looper binds to the thread constructing the service, so the
     * observer's callbacks are delivered on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Any change under the notifications, toast-time or config URIs, including child URIs,
     * triggers a badge database refresh.
     */
    private ContentObserver cleanerObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            BadgeDatabase.refresh();
        }
    };


    /**
     * Disabling and then re-enabling the component with DONT_KILL_APP leaves the app process
     * running, and the final state is always enabled.
     */
    public static void toggleListenerComponent() {
        Context context = HomeApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationServiceV18.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, NotificationServiceV18.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "NotificationListenerService created");

        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_CLEAR");
        filter.addAction("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_ENABLE");
        filter.addAction("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_ENABLE_PACKAGE");
        filter.addAction("get_current_active_notifications");
        // From TIRAMISU on, the flags overload with RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }

        // Passing true for notifyForDescendants makes changes to URIs below each registered one
        // fire the observer as well.
        getContentResolver().registerContentObserver(NotificationCleanerProvider.getNotificationsUri(HomeApplication.getAppContext()), true, cleanerObserver);
        getContentResolver().registerContentObserver(NotificationCleanerProvider.getToastTimeUri(HomeApplication.getAppContext()), true, cleanerObserver);
        getContentResolver().registerContentObserver(NotificationCleanerProvider.getConfigUri(HomeApplication.getAppContext()), true, cleanerObserver);

        // deleteOldRecords only schedules background work, so the refresh below can run before the
        // old rows are gone.
        deleteOldRecords();
        BadgeDatabase.refresh();
    }

    /****************************************************************************************
     * Overrides
     */

    @Override
    public void onListenerConnected() {
        Logger.i(TAG, "NotificationListenerService onListenerConnected");
        sendEvent("notification_connect", null);
    }

    @SuppressLint("NewApi")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The event is sent before any cleaner check, so badge listeners hear about every posted
        // notification whether or not it is later blocked.
        Logger.v(TAG, "New notification: " + sbn);
        
        sendEvent("notification_posted", sbn.getPackageName());
        AppComponent.getInstance().getMessageAssistant().onNotificationPosted(sbn);

        Logger.d(TAG, "onNotificationPosted(), statusBarNotification.getPackageName = " + sbn.getPackageName());
        
        // Each check returns early, so a notification is blocked only when the cleaner is on, its
        // app is launchable, its package is on the block list and it is clearable.
        if (!NotificationCleanerProvider.isEnabled()) {
            Logger.d(TAG, "onNotificationPosted(), not block, switch off");
            return;
        }
        
        // not lauchable.
        if (!DefaultLauncherChecker.isLaunchable(HomeApplication.getAppContext(), sbn.getPackageName())) {
            Logger.d(TAG, "onNotificationPosted(), not block, not launch able app");
            return;
        }

        if (!NotificationCleanerProvider.isPackageBlocked(sbn.getPackageName())) {
            Logger.d(TAG, "onNotificationPosted(), not block, not in block app list");
            return;
        }

        if (!sbn.isClearable()) {
            Logger.d(TAG, "onNotificationPosted(), not block, not clearable");
            return;
        }

        final NotificationData notificationData = toNotificationData(sbn);

        // Either a title or a text is enough to continue; only when both are empty or null is the
        // notification left alone.
        if (TextUtils.isEmpty(notificationData.title) && TextUtils.isEmpty(notificationData.text)) {
            Logger.d(TAG, "onNotificationPosted(), not block, title or text is empty");
            return;
        }

        Logger.d(TAG, "onNotificationPosted(), block, title = " + notificationData.title + ", text = " + notificationData.text);

        // The key-based cancel is used from LOLLIPOP on when a key exists; the package, tag and id
        // variant in the else branch has no try, so a SecurityException there propagates out of
        // this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(notificationData.key)) {
            try {
                cancelNotification(notificationData.key);
            } catch (SecurityException e) {
                // Ignored.
            }

        } else {
            cancelNotification(notificationData.packageName, notificationData.tag, notificationData.notificationId);
        }

        Bundle receivedBundle = getContentResolver().call(NotificationCleanerProvider.getToastTimeUri(getApplicationContext()),
                "METHOD_GET_LAST_MAKING_TOAST_TIME",
                null,
                null);

        Logger.d(TAG, "onNotificationPosted(), receivedBundle = " + receivedBundle);

        // A stored time of -1 means none was returned, and then no new time is written. Example:
        // last time 1,000,000 ms and now 1,015,000 ms gives 15,000 > 10,000, so the current time
        // is stored; a gap of exactly 10,000 is not enough.
        if (receivedBundle != null) {
            // Store a new toast time when more than 10 seconds passed since the last one.
            long lastTimeMillis = receivedBundle.getLong("EXTRA_KEY_TIME_MILLIS", -1);
            Logger.d(TAG, "onNotificationPosted(), lastTimeMillis = " + lastTimeMillis + ", currentTimeMillis = " + System.currentTimeMillis());
            if (lastTimeMillis != -1 && (System.currentTimeMillis() - lastTimeMillis) > 1000 * 10) {
                Logger.d(TAG, "onNotificationPosted(), show toast");
                Bundle sendBundle = new Bundle();
                sendBundle.putLong("EXTRA_KEY_TIME_MILLIS", System.currentTimeMillis());

                getContentResolver().call(NotificationCleanerProvider.getToastTimeUri(getApplicationContext()),
                        "METHOD_SET_LAST_MAKING_TOAST_TIME",
                        null,
                        sendBundle);

            }
        }

        Logger.d(TAG, "onNotificationPosted(), will insert packageName = " + notificationData.packageName);

        // The insert runs on a background thread, so notificationData.id is set only after this
        // method has returned, and only when the provider returns a URI with a parseable id other
        // than -1.
        ThreadUtils.runInBackground(() -> {
            Logger.d(TAG, "onNotificationPosted(), insert packageName = " + notificationData.packageName);
            ContentValues contentValues = new ContentValues();
            contentValues.put("package_name", notificationData.packageName);
            contentValues.put("title", notificationData.title);
            contentValues.put("text", notificationData.text);
            contentValues.put("post_time", notificationData.postTime);

            Uri notificationUri = getContentResolver().insert(NotificationCleanerProvider.getNotificationsUri(getApplicationContext()),
                    contentValues);

            if (notificationUri != null) {
                long id = ContentUris.parseId(notificationUri);
                if (id != -1) {
                    notificationData.id = id;
                }
            }
        });

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Only the one-argument removal callback broadcasts an event; a null notification sends
        // nothing.
        if (null != sbn) {
            Logger.d(TAG, "Removed notification: " + sbn);
            sendEvent("notification_removed", sbn.getPackageName());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap ranking, int reason) {
        super.onNotificationRemoved(sbn, ranking, reason);
        if (null != sbn) {
            sbn.getPackageName();
        }
    }

    /**
     * Events for this app's own package or for filtered packages are dropped here; a null package
     * passes the own-package check and is then handed to BadgePackageFilter.isFiltered.
     */
    public void sendEvent(final String event, final String packageName) {
        if (!BadgePackageFilter.isEnabled()) {
            return;
        }

        if ("com.easy.cool.next.home.screen".equals(packageName)) {
            return;
        }

        if (BadgePackageFilter.isFiltered(packageName)) {
            return;
        }

        // The active list is read when the runnable runs on the main thread, not when the event
        // was raised, so it reflects the state at that later moment.
        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                StatusBarNotification[] notifications = getActiveNotifications();
                // DND gets one entry per active notification, so a package with two notifications
                // appears twice, e.g. two from the same package plus one from another give three
                // entries.
                final ArrayList<String> DND = new ArrayList<String>(notifications.length);

                for (StatusBarNotification notification : notifications) {
                    String notificationPackage = notification.getPackageName();
                    // The resolved package name is used only for the filter check; the raw
                    // notification package is what gets added to the list.
                    String currentRunningPackage = ComponentNames.resolvePackage(notificationPackage, null);
                    if (!BadgePackageFilter.isFiltered(currentRunningPackage)) {
                        DND.add(notificationPackage);
                    }
                    Logger.d(TAG, "num = " + notifications.length + ", event = " + event + ", pkg = " + notificationPackage);
                }

                Intent intent = new Intent("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_EVENT");
                // Setting the package restricts delivery of the event to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra("notification_event", event);
                intent.putExtra("notification_extra", DND);
                intent.putExtra("notification_package", packageName);

                // Any exception from sendBroadcast is reported to CrashReporter and the event is
                // dropped rather than crashing the main thread.
                try {
                    sendBroadcast(intent);
                }catch (Exception e) {
                    CrashReporter.getInstance().logException(e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "NotificationListenerService destroyed");
        // The receiver registered in onCreate is released through FeatureFlags2, then the observer
        // is removed and badges refreshed once more.
        FeatureFlags2.unregister(this, commandReceiver);

        getContentResolver().unregisterContentObserver(cleanerObserver);
        BadgeDatabase.refresh();
    }

    /****************************************************************************************
     * Static Utility Methods
     */

    public static void openListenerSettings(Activity activity, int reqCode) {
        // No NEW_TASK flag is added because the settings screen is started from an Activity for a
        // result, which returns to that Activity.
        Intent intent = createListenerSettingsIntent(false);
        ActivityLauncher.startActivityForResultSafely(activity, intent, reqCode, 0);
    }

    private static Intent createListenerSettingsIntent(boolean newTask) {
        Intent intent = new Intent();
        intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

        // FLAG_ACTIVITY_NEW_TASK is needed when the intent is started from a non-Activity context.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    public static boolean isListenerEnabled() {
        Context context = HomeApplication.getAppContext();
        // The check is per package: it is true when this app's package name is in the enabled
        // listener list, regardless of which of its components was granted.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        StatusBarNotification[] result = null;

        // A SecurityException means listener access is missing, so BadgePackageFilter is turned
        // off and later sendEvent calls return immediately; other failures are only printed.
        try {
            result = super.getActiveNotifications();

        } catch (SecurityException e) {
            // Without listener access the badge filter is turned off.
            BadgePackageFilter.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning an empty array on failure lets every caller iterate without null checks.
        if (result == null) {
            result = new StatusBarNotification[0];
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static NotificationData toNotificationData(StatusBarNotification sbn) {
        // The notification's content intent, id and tag are copied for later cancellation and
        // opening; the key is set only from LOLLIPOP on.
        NotificationData notificationData = new NotificationData(sbn.getPackageName(), sbn.getPostTime(), sbn.getNotification());
        notificationData.pendingIntent = sbn.getNotification().contentIntent;
        notificationData.notificationId = sbn.getId();
        notificationData.tag = sbn.getTag();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationData.key = sbn.getKey();
        }

        // From JELLY_BEAN_MR2 on, text comes from the extras Bundle; if that Bundle cannot be
        // read, title and text keep whatever NotificationData's constructor set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = extractExtras(notificationData.notification);
            if (extras != null) {
                notificationData.title = getTitle(extras);
                notificationData.text = getText(extras);
            }

        } else {
            fillTextFromRemoteViews(notificationData);
        }

        return notificationData;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Bundle extractExtras(Notification notification) {
        Bundle extras = null;
        try {
            // The extras field is read reflectively through ReflectUtils; a missing or
            // inaccessible field makes this return null.
            Field extrasField = ReflectUtils.getDeclaredField(notification.getClass(), "extras");
            extras = (Bundle) extrasField.get(notification);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return extras;
    }

    /**
     * The big title wins whenever it is non-empty and the plain title is used only otherwise; e.g.
     * title "A" and big title "B" give "B", title "A" alone gives "A", and neither gives an empty
     * string.
     */
    private static String getTitle(Bundle extras) {
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence bigTitle = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);

        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(bigTitle)) {
                return String.valueOf(bigTitle);
            } else {
                return String.valueOf(title);
            }
        }

        return TextUtils.isEmpty(bigTitle) ? "" : String.valueOf(bigTitle);
    }

    /**
     * Sources are tried in order: main text, then the text lines joined with newlines (["x","y"]
     * gives "x\ny"), then the sub text; if all are empty the result is null, unlike getTitle's
     * empty string.
     */
    private static String getText(Bundle extras) {
        String text;
        CharSequence temp;

        temp = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (!TextUtils.isEmpty(temp)) {
            text = String.valueOf(temp);
        } else {
            CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            temp = lines == null ? null : TextUtils.join("\n", lines);
            if (!TextUtils.isEmpty(temp)) {
                text = String.valueOf(temp);
            } else {
                temp = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                if (!TextUtils.isEmpty(temp)) {
                    text = String.valueOf(temp);
                } else {
                    text = null;
                }
            }
        }

        return text;
    }

    private static void fillTextFromRemoteViews(NotificationData notificationData) {
        RemoteViews views = notificationData.notification.contentView;
        // The big content view is used only when there is no content view and the platform is
        // JELLY_BEAN or later.
        if (views == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views = notificationData.notification.bigContentView;
        }

        if (views == null) {
            return;
        }

        Class<?> secretClass = views.getClass();

        try {
            SparseArray<String> text = new SparseArray<>();
            // Each RemoteViews action is inspected for "value" and "type" fields on its own class
            // and a "viewId" field on its direct superclass; only actions with all three present
            // and a type of 9 or 10 are kept, and a later action for the same view id replaces an
            // earlier one.
            Field actions = secretClass.getDeclaredField("mActions");
            actions.setAccessible(true);

            List<?> actionsList = (List<?>) actions.get(views);
            for (Object action : actionsList) {
                Field[] fields = action.getClass().getDeclaredFields();
                Field classFields[] = action.getClass().getSuperclass().getDeclaredFields();

                Object value = null;
                Integer type = null;
                Integer viewId = null;

                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.getName().equals("value")) {
                        value = field.get(action);
                    } else if (field.getName().equals("type")) {
                        type = field.getInt(action);
                    }
                }

                for (Field field : classFields) {
                    field.setAccessible(true);
                    if (field.getName().equals("viewId")) {
                        viewId = field.getInt(action);
                    }
                }

                if (value != null && type != null && viewId != null) {
                    if (type == 9 || type == 10) {
                        text.put(viewId, value.toString());
                    }
                }
            }

            // Title and text come from the entries keyed by these two system view ids; an id with
            // no stored entry yields null.
            notificationData.title = text.get(android.R.id.title);
            notificationData.text = text.get(android.R.id.accessibilityActionPageUp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteOldRecords() {
        // Rows whose post_time is older than TimeUtils.daysAgo(7) are deleted on a background
        // thread, and failures are only printed.
        ThreadUtils.runInBackground(() -> {
            try {
                HomeApplication.getAppContext()
                        .getContentResolver()
                        .delete(NotificationCleanerProvider.getNotificationsUri(HomeApplication.getAppContext()),
                                "post_time<?",
                                new String[]{String.valueOf(TimeUtils.daysAgo(7))});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}
