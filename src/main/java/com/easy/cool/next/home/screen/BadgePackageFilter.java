package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;

/**
 * The unread-badge switch and the per-app choice of which apps show unread badges. An app that
 * has not been recorded yet shows badges by default; BadgeChangeReceiver records it on its first
 * count.
 */
public class BadgePackageFilter {

    private static final String PREF_NAME = "unread_badges";
    private static final String KEY_ENABLED = "unread_badge_enabled";
    private static final String KEY_PACKAGE_PREFIX = "badge_package_";

    private static PreferenceStore prefs() {
        return PreferenceStore.getNamed(PREF_NAME);
    }

    /** The unread-badge switch (on until turned off). */
    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        prefs().putBoolean(KEY_ENABLED, enabled);
    }

    /** Records whether the component's app shows unread badges. */
    public static void setEnabled(ComponentName componentName, boolean enabled) {
        prefs().putBoolean(KEY_PACKAGE_PREFIX + componentName.getPackageName(), enabled);
    }

    /** Whether the app's badge choice has been recorded. */
    public static boolean isRecorded(String packageName) {
        return prefs().contains(KEY_PACKAGE_PREFIX + packageName);
    }

    /** The app shows badges because nobody chose otherwise: it is not recorded yet. */
    public static boolean isDefaultOpened(String packageName) {
        return !isRecorded(packageName);
    }

    public static boolean isSupported(String packageName) {
        return !TextUtils.isEmpty(packageName)
                && prefs().getBoolean(KEY_PACKAGE_PREFIX + packageName, true);
    }

    public static boolean isSupported(ComponentName componentName) {
        return componentName != null && isSupported(componentName.getPackageName());
    }

    /** The app's badges are switched off; no package (a general event) is never filtered. */
    public static boolean isFiltered(String packageName) {
        return packageName != null && !isSupported(packageName);
    }

    /**
     * Apps whose unread count shows as a number: the default SMS and phone apps. Other apps show
     * a dot.
     */
    public static boolean isWhiteListed(String packageName) {
        ComponentName sms = getSmsComponent(null);
        ComponentName dialer = getDialerComponent(null);
        return packageName != null
                && ((sms != null && packageName.equals(sms.getPackageName()))
                || (dialer != null && packageName.equals(dialer.getPackageName())));
    }

    /** A badge clears when its icon is tapped, except the SMS and phone counts. */
    public static boolean isClearOnClick(ComponentName componentName) {
        return componentName != null && !isWhiteListed(componentName.getPackageName());
    }

    /** Taps on icons that carry a badge, counted per app. */
    public static final ShortcutStats shortcutStats = new ShortcutStats();

    public static class ShortcutStats {
        public void recordClick(ShortcutInfo shortcut) {
            String packageName = shortcut.getPackageName();
            if (packageName != null) {
                prefs().increment("badge_click_" + packageName);
            }
        }
    }

    /** The launch component of the default SMS app, or null. */
    public static ComponentName getSmsComponent(Context context) {
        Context ctx = context != null ? context : HomeApplication.getAppContext();
        return launchComponent(ctx, Telephony.Sms.getDefaultSmsPackage(ctx));
    }

    /** The launch component of the default phone app, or null. */
    public static ComponentName getDialerComponent(Context context) {
        Context ctx = context != null ? context : HomeApplication.getAppContext();
        TelecomManager telecom = (TelecomManager) ctx.getSystemService(Context.TELECOM_SERVICE);
        return launchComponent(ctx, telecom == null ? null : telecom.getDefaultDialerPackage());
    }

    private static ComponentName launchComponent(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return launch == null ? null : launch.getComponent();
    }
}
