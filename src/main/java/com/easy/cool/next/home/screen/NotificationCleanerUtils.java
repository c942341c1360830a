/*
 * Static helpers for the notification cleaner feature: choosing its entry screen, checking
 * platform support and notification-listener access, and reading and writing its flags and
 * counters in PreferenceStore. The cleaner is usable only when three checks agree: the platform
 * level, this package's listener access, and the switch held by NotificationCleanerProvider. If
 * any of them fails, openNotificationCleaner sends the user to the guide screen instead of the
 * blocked list. Each preference flag defaults to false and each counter to 0 until it is written.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationBlockedActivity;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationGuideActivity;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;

public class NotificationCleanerUtils {
    /**
     * The caller's label is passed to the opened screen as EXTRA_START_FROM; NEW_TASK lets a
     * non-activity context, such as the application context, start the screen.
     */
    public static void openNotificationCleaner(Context context, String from) {
        Intent intent;
        if (canUseNotificationCleaner()) {
            intent = new Intent(context, NotificationBlockedActivity.class);
        } else {
            intent = new Intent(context, NotificationGuideActivity.class);
        }

        intent.putExtra("EXTRA_START_FROM", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static boolean canUseNotificationCleaner() {
        // The checks run in this order and stop at the first false, so access and the provider
        // switch are read only on supported platforms.
        return isNotificationCleanerSupported()
                && NotificationCleanerUtils.isNotificationAccessGranted(HomeApplication.getAppContext())
                && NotificationCleanerProvider.isEnabled();
    }

    public static boolean hasEverSwitchedOn() {
        // Being supported is required as well, so the stored flag alone does not make this true on
        // older platforms.
        boolean isNotificationCleanerSupported = NotificationCleanerUtils.isNotificationCleanerSupported();
        boolean everSwitchedOn = PreferenceStore.getInstance()
                .getBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", false);
        return isNotificationCleanerSupported && everSwitchedOn;
    }

    public static void markEverSwitchedOn() {
        PreferenceStore.getInstance().putBoolean("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EVER_SWITCHED", true);
    }

    /**
     * True when the cleaner is supported, notification access or the organizer switch is still
     * missing, and the launcher settings have not been opened.
     */
    public static boolean shouldStartOrganizerActivity(){
        final boolean isCleanerSupported = isNotificationCleanerSupported();
        final boolean isNotificationAccessGranted = isNotificationAccessGranted(HomeApplication.getAppContext());
        final boolean isNotificationOrganizerSwitchOn = NotificationCleanerProvider.isEnabled();
        final boolean isLauncherSettingsOpened = isLauncherNotificationOpened();
        Logger.log("NotificationCleanerTag", "checkToStartNotificationOrganizerActivity ********** " +
                "canUseNotificationCleaner = " + isCleanerSupported +
                " isNotificationAccessGranted = " + isNotificationAccessGranted +
                " isNotificationOrganizerSwitchOn = " + isNotificationOrganizerSwitchOn);
        // For example, on a supported device with access granted but the switch off, and settings
        // never opened, the result is true; once the launcher settings flag is set it is false
        // whatever the other checks give.
        return isCleanerSupported && (!isNotificationAccessGranted || !isNotificationOrganizerSwitchOn) && !isLauncherSettingsOpened;
    }

    /**
     * Get the flag of notification listener permission.
     *
     * @param context The context.
     * @return true means Granted,otherwise false.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        String pkgName = context.getPackageName();
        // The secure setting holds the enabled listeners as flattened component names separated by
        // colons; if it is null or empty the method returns false.
        String flattenString = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flattenString)) {
            final String[] names = flattenString.split(":");
            for (String name : names) {
                // Entries that cannot be parsed come back null and are skipped; a match on the
                // package alone is enough, so any listener in this package counts.
                final ComponentName componentName = ComponentName.unflattenFromString(name);

                if (componentName != null) {
                    if (TextUtils.equals(pkgName, componentName.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drawable to Bitmap.
     * @param drawable The drawable.
     * @return The bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own backing bitmap rather than a new one.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // createBitmap rejects a width or height of zero or less, so the drawable needs a
            // positive intrinsic size; opaque drawables get RGB_565, which has no alpha and uses
            // half the memory of ARGB_8888.
            bitmap = Bitmap.createBitmap(width, height,
                    drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            // Setting bounds to the bitmap size makes draw fill the whole bitmap.
            drawable.setBounds(0, 0, width, height);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static void setLauncherNotificationOpened(boolean isOpened) {
        PreferenceStore.getInstance()
                .putBoolean("PREF_KEY_LAUNCHER_SETTINGS_NOTIFICATION_OPENED", isOpened);
    }


    public static boolean isLauncherNotificationOpened() {
        return PreferenceStore.getInstance()
                .getBoolean("PREF_KEY_LAUNCHER_SETTINGS_NOTIFICATION_OPENED", false);
    }


    public static void setNotificationCleanerOpened(boolean isOpened) {
        PreferenceStore.getInstance()
                .putBoolean("NOTIFICATION_CLEANER_OPENED", isOpened);
    }


    public static boolean isNotificationCleanerOpened() {
        return PreferenceStore.getInstance()
                .getBoolean("NOTIFICATION_CLEANER_OPENED", false);
    }


    public static boolean isNotificationCleanerSupported() {
        // Support starts at API 18, the level required for notification-listener access.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }


    public static int getFakeInfoOnShowCount() {
        // Starts at 0 until a count is first stored.
        return PreferenceStore.getInstance().getInt("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_ON_SHOW", 0);
    }


    public static void setFakeInfoOnShowCount(int count) {
        PreferenceStore.getInstance().putInt("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_ON_SHOW", count);
    }


    public static boolean isFakeInfoLogged() {
        return PreferenceStore.getInstance().getBoolean("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_LOGGED", false);
    }


    public static void markFakeInfoLogged() {
        PreferenceStore.getInstance().putBoolean("PREF_KEY_NOTIFICATION_BLOCKED_ACTIVITY_FAKE_INFO_LOGGED", true);
    }


    /**
     * How the settings screen was last left: 1 by a back press after the first blocked-list visit,
     * 2 otherwise.
     */
    public static void setExitState(int state) {
        PreferenceStore.getInstance().putInt("PREF_KEY_NOTIFICATION_CLEANER_SETTINGS_EXIT_STATE", state);
    }


    public static void markGuideShown() {
        PreferenceStore.getInstance().putBoolean("PREF_KEY_NOTIFICATION_CLEANER_GUIDE_SHOWN", true);
    }


    /**
     * The result comes from PreferenceStore alone; the context argument plays no part.
     */
    public static boolean isGuideShown(Context context) {
        return PreferenceStore.getInstance().getBoolean("PREF_KEY_NOTIFICATION_CLEANER_GUIDE_SHOWN", false);
    }
}
