package com.easy.cool.next.home.screen;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Which activity is the default home (asked of PackageManager), install and first-setup times,
 * and the small view, display and package helpers the launcher shares.
 */
public class DefaultLauncherChecker {
    private static final String TAG = "DefaultLauncherChecker";

    private static final String PREF_FIRST_SETUP_TIME = "pref_key_first_setup_time";
    private static final String PREF_LAST_CHECK_TIME = "pref_key_default_launcher_last_check_time";
    private static final String PREF_LAST_DEFAULT_STATE = "pref_key_default_launcher_last_state";

    public interface Callback {
        void onResult(boolean isDefault);
    }

    private static Intent homeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    /**
     * The package of the activity that answers the home intent without asking. Null when no home
     * is resolved; "android" when the system chooser would ask the user.
     */
    public static String getDefaultPackage() {
        PackageManager pm = HomeApplication.getAppContext().getPackageManager();
        ResolveInfo info;
        try {
            info = pm.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            CrashReporter.getInstance().logException(e);
            return null;
        }
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public static boolean isDefaultLauncher() {
        return HomeApplication.getAppContext().getPackageName().equals(getDefaultPackage());
    }

    /**
     * Asks PackageManager on a background thread and reports on the main thread.
     */
    public static void checkDefault(final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadUtils.runInBackground(() -> {
            final boolean isDefault = isDefaultLauncher();
            mainHandler.post(() -> callback.onResult(isDefault));
        });
    }

    /**
     * Stores the current default state and when it was read.
     */
    public static void updateDefaultState(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putBoolean(PREF_LAST_DEFAULT_STATE, isDefaultLauncher());
        prefs.putLong(PREF_LAST_CHECK_TIME, System.currentTimeMillis());
    }

    /**
     * A float guide window went up over the launcher: the default state before it is stored.
     */
    public static void onGuideShown(Context launcher) {
        updateDefaultState(launcher);
    }

    /**
     * The float guide over the launcher is gone: the default state is checked again, since the
     * guide may have led the user through the home chooser.
     */
    public static void onGuideHidden(Context launcher) {
        updateDefaultState(launcher);
    }

    /**
     * The welcome starts: the set-as-default alerts count their first-show delay from here.
     */
    public static void onWelcomeStart(Context launcher) {
        updateDefaultState(launcher);
    }

    /**
     * The launcher leaves the screen: the default state it leaves with is stored.
     */
    public static void onLauncherStop(Context launcher) {
        updateDefaultState(launcher);
    }

    /**
     * Whether the component belongs to the phone's default web browser.
     */
    public static boolean isBrowser(ComponentName component) {
        if (component == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://"));
        android.content.pm.ResolveInfo info = HomeApplication.getAppContext().getPackageManager()
                .resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && component.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The new welcome flow, switched on by the "use_new_welcome" setting.
     */
    public static boolean isFlowEnabled() {
        return PreferenceStore.getInstance().getBoolean("use_new_welcome", false);
    }

    /**
     * The charging show runs only while its switch is on.
     */
    public static boolean isFeatureEnabled() {
        return ChargingShowManager.getInstance().isChargingShowEnabled();
    }

    /**
     * How the charging screen is checked: 1 for a default-home user, 0 otherwise.
     */
    public static int getCheckMode() {
        return isDefaultLauncher() ? 1 : 0;
    }

    public static long getLastCheckTime() {
        return PreferenceStore.getInstance().getLong(PREF_LAST_CHECK_TIME, 0);
    }

    /**
     * Records the first setup time once, on the first start of the launcher.
     */
    public static void init(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        if (prefs.getLong(PREF_FIRST_SETUP_TIME, 0) == 0) {
            prefs.putLong(PREF_FIRST_SETUP_TIME, System.currentTimeMillis());
        }
    }

    /**
     * The first start of the launcher, or the install time while it has not started yet.
     */
    public static long getFirstSetupTime() {
        long time = PreferenceStore.getInstance().getLong(PREF_FIRST_SETUP_TIME, 0);
        return time != 0 ? time : getInstallTime();
    }

    public static long getInstallTime() {
        PackageInfo info = getOwnPackageInfo();
        return info != null ? info.firstInstallTime : 0;
    }

    /**
     * A new user installed this version and never updated: install and update times are equal.
     */
    public static boolean isNewUser() {
        PackageInfo info = getOwnPackageInfo();
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    private static PackageInfo getOwnPackageInfo() {
        Context context = HomeApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Packages of every installed home activity.
     */
    public static List<String> getInstalledLaunchers() {
        List<String> packages = new ArrayList<>();
        PackageManager pm = HomeApplication.getAppContext().getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(homeIntent(), 0);
        if (infos == null) {
            return packages;
        }
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            if (!packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages;
    }

    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            HomeApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A theme already on the device is not promoted again.
     */
    public static boolean isBlocked(String themeId) {
        return isPackageInstalled(themeId);
    }

    public static boolean isLaunchable(Context context, String packageName) {
        return packageName != null
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * The theme id is the last part of its package name.
     */
    public static String parseId(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /**
     * Draws the icon into a bitmap of the launcher icon size.
     */
    public static Bitmap process(Drawable icon, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int size = am != null ? am.getLauncherLargeIconSize()
                : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }

    /**
     * In right-to-left layouts position 0 is the last item.
     */
    public static int mapIndex(boolean rtl, int count, int index) {
        return rtl ? count - 1 - index : index;
    }

    public static boolean isFloatEqual(float a, float b) {
        return Math.abs(a - b) < 0.0001f;
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Whether the event lies inside the view's own bounds.
     */
    public static boolean hitTest(View view, MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }

    /**
     * Maps coord from the descendant's space into the ancestor's, through each parent's position,
     * scroll and scale. Returns the accumulated scale.
     */
    public static float getDescendantCoordRelativeToAncestor(View descendant, View ancestor,
                                                              int[] coord, boolean includeRootScroll) {
        float[] pt = {coord[0], coord[1]};
        float scale = 1.0f;
        View v = descendant;
        while (v != ancestor && v != null) {
            // The descendant's own scroll counts only when asked for.
            if (v != descendant || includeRootScroll) {
                pt[0] -= v.getScrollX();
                pt[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(pt);
            pt[0] += v.getLeft();
            pt[1] += v.getTop();
            scale *= v.getScaleX();
            v = (View) v.getParent();
        }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

    /**
     * Keyguard-restricted input mode: the lock screen is up and takes the input.
     */
    public static boolean isKeyguardRestricted(Context context, boolean defaultValue) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return defaultValue;
        }
        return km.inKeyguardRestrictedInputMode();
    }

    public static boolean isMobileDataEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        try {
            Method method = TelephonyManager.class.getMethod("getDataEnabled");
            return (Boolean) method.invoke(tm);
        } catch (Exception e) {
            return tm.getDataState() == TelephonyManager.DATA_CONNECTED;
        }
    }

    /**
     * Only the system may switch mobile data; false when this app is not allowed to.
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        try {
            Method method = TelephonyManager.class.getMethod("setDataEnabled", boolean.class);
            method.invoke(tm, enabled);
            return true;
        } catch (Exception e) {
            Logger.w(TAG, "Cannot switch mobile data: " + e);
            return false;
        }
    }
}
