package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Vendor and ROM facts read from android.os.Build and the system properties. Guide tweaks with no
 * source on the device are read from the local config under "Application".
 */
public class DeviceInfo {

    public static final boolean IS_HUAWEI = isVendor("HUAWEI");
    public static final boolean IS_XIAOMI = isVendor("Xiaomi");
    public static final boolean IS_VIVO = isVendor("vivo");
    public static final boolean IS_MEIZU = isVendor("Meizu");
    public static final boolean IS_SAMSUNG = isVendor("samsung");
    public static final boolean IS_SONY = isVendor("Sony");
    public static final boolean IS_MOTO = isVendor("motorola");
    public static final boolean IS_SMARTISAN = isVendor("smartisan");
    public static final boolean IS_JIUOU = isVendor("jiuou");
    public static final boolean IS_XUNFENG = isVendor("xunfeng");
    public static final boolean IS_NEXUS = Build.MODEL != null && Build.MODEL.contains("Nexus");

    // Lollipop is API 21 and 22, Lollipop MR1 is API 22.
    public static final boolean IS_HUAWEI_LOLLIPOP = IS_HUAWEI && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22);
    public static final boolean IS_MEIZU_LOLLIPOP = IS_MEIZU && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22);
    public static final boolean IS_SAMSUNG_LOLLIPOP_MR1 = IS_SAMSUNG && Build.VERSION.SDK_INT == 22;

    public static final boolean SELECT_LAUNCHER_LOLLIPOP_DEVICE = LocalConfig.getBoolean(false, "Application", "SelectLauncherLollipopDevice");
    public static final boolean SELECT_LAUNCHER_M_DEVICE = LocalConfig.getBoolean(false, "Application", "SelectLauncherMDevice");
    public static final boolean COMPACT_GUIDE_DEVICE = LocalConfig.getBoolean(false, "Application", "CompactGuideDevice");
    public static final boolean isSpecialRomA = LocalConfig.getBoolean(false, "Application", "IsSpecialRomA");
    public static final boolean isSpecialRomB = LocalConfig.getBoolean(false, "Application", "IsSpecialRomB");
    public static final boolean isBottomGravity = LocalConfig.getBoolean(false, "Application", "IsBottomGravity");
    public static final boolean skipLaunchDelay = LocalConfig.getBoolean(false, "Application", "SkipLaunchDelay");
    public static final boolean useToastWindow = LocalConfig.getBoolean(false, "Application", "UseToastWindow");
    public static final boolean forceToastWindow = LocalConfig.getBoolean(false, "Application", "ForceToastWindow");

    private static boolean isVendor(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The EMUI API level (ro.build.hw_emui_api_level; 9 is EMUI 4.0, 10 is EMUI 4.1), 0 when absent.
     */
    public static int getVersion() {
        try {
            return Integer.parseInt(getSystemProperty("ro.build.hw_emui_api_level").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The vivo OS version (ro.vivo.os.version, e.g. 3.0), 0 when absent.
     */
    public static double getOsVersion() {
        try {
            return Double.parseDouble(getSystemProperty("ro.vivo.os.version").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNewerRom() {
        return LocalConfig.getBoolean(false, "Application", "IsNewerRom");
    }

    public static boolean isNavBarAtBottom() {
        return LocalConfig.getBoolean(false, "Application", "IsNavBarAtBottom");
    }

    public static boolean prefersBottomGuide() {
        return LocalConfig.getBoolean(false, "Application", "PrefersBottomGuide");
    }

    public static boolean useAlternateVivoLayout() {
        return LocalConfig.getBoolean(false, "Application", "UseAlternateVivoLayout");
    }

    /**
     * Whether the settings app has the general settings screen that openGeneralSettings starts.
     */
    public static boolean isGeneralSettingsAvailable() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$GeneralSettingsActivity");
        return canResolve(intent);
    }

    /**
     * Whether the home settings screen that launchHomeSettings starts exists on this device.
     */
    public static boolean canOpenHomeSettings() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        intent.setClassName("com.android.settings", Build.VERSION.SDK_INT >= 24
                ? "com.android.settings.Settings$AdvancedAppsActivity"
                : "com.android.settings.Settings$HomeSettingsActivity");
        return canResolve(intent);
    }

    private static boolean canResolve(Intent intent) {
        PackageManager packageManager = HomeApplication.getAppContext().getPackageManager();
        return packageManager.resolveActivity(intent, 0) != null;
    }

    /**
     * Whether a call is ringing or going on, from the audio mode.
     */
    public static boolean isInCall(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL
                || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
