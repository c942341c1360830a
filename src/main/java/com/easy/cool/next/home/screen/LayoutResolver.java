/*
 * Picks one of six set-as-default guide variants from the device brand flags and the API level,
 * caches the choice in a static field, and maps it to a layout id and an event name. getGuideType,
 * getLayoutId and getGuideName resolve lazily on first use, while refresh always resolves again.
 * Re-resolving matters because one branch depends on the launcher last chosen in the resolver.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class LayoutResolver {

    /**
     * Positions 0 to 5 match the explicit indices in getLayoutId, so reordering this array changes
     * which layout each guide type shows.
     */
    private static int[] layoutIds = {
            R.layout.jd,
            R.layout.je,
            R.layout.jf,
            R.layout.jb,
            R.layout.jc,
            R.layout.jg
    };

    public enum GuideType {
        SELECT_LAUNCHER,
        SELECT_LAUNCHER_SETTINGS,
        SELECT_LAUNCHER_THEN_TAP_ALWAYS,
        TAP_ALWAYS,
        CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER,
        SELECT_LAUNCHER_THEN_TAP_CHANGE,
    }

    /**
     * Null until the first resolve, and static, so every caller shares one cached result until
     * refresh replaces it.
     */
    private static GuideType guideType;

    /**
     * Branches are tested top to bottom and the first match wins. For example, a Nexus on API 22
     * fails the second branch and lands in CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER, while a Nexus on
     * any other API gets SELECT_LAUNCHER_SETTINGS. A device that matches nothing keeps the
     * SELECT_LAUNCHER_THEN_TAP_ALWAYS default set first.
     */
    private static void resolveGuideType(Context appContext) {
        guideType = GuideType.SELECT_LAUNCHER_THEN_TAP_ALWAYS;

        final int sdkVersion = Build.VERSION.SDK_INT;
        if (DeviceInfo.IS_SAMSUNG && (22 <= sdkVersion && sdkVersion <= 24)) {
            guideType = GuideType.SELECT_LAUNCHER;
        } else if ((DeviceInfo.IS_NEXUS && sdkVersion != 22) // nexus
                || (DeviceInfo.IS_JIUOU && sdkVersion == 22) // jiuou
                || (DeviceInfo.IS_XUNFENG && sdkVersion == 23) //xunfeng
                || DeviceInfo.IS_SMARTISAN) { // 锤子
            guideType = GuideType.SELECT_LAUNCHER_SETTINGS;
        } else if ((DeviceInfo.IS_HUAWEI_LOLLIPOP && (19 <= sdkVersion && sdkVersion <= 21)) // 华为 4.4-5.0
                || (DeviceInfo.IS_MEIZU && sdkVersion == 19) // 魅族4.4
                || (DeviceInfo.IS_XIAOMI && sdkVersion == 23)) { // 小米6.0.1
            guideType = GuideType.SELECT_LAUNCHER_SETTINGS;
        } else if ((DeviceInfo.IS_MEIZU && sdkVersion < 19)
                || (DeviceInfo.IS_MEIZU_LOLLIPOP && sdkVersion ==21)
                || (DeviceInfo.IS_NEXUS && sdkVersion == 22) // nexus 5.1
                || (DeviceInfo.IS_SAMSUNG_LOLLIPOP_MR1 && sdkVersion == 22)) { // 三星5.1.1
            guideType = GuideType.CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER;
        } else if (DeviceInfo.IS_HUAWEI) { // Huawei
            // On Huawei, API 23 gets the settings guide and API 18 and up gets the tap-change
            // guide; below 18 neither test matches, so the default stays.
            if (sdkVersion == 23) {
                // huawei 6
                guideType = GuideType.SELECT_LAUNCHER_SETTINGS;
            } else if (sdkVersion >= 18) {
                guideType = GuideType.SELECT_LAUNCHER_THEN_TAP_CHANGE;
            }
        } else if ((DeviceInfo.IS_SONY && sdkVersion >= 21) // sony
                || (DeviceInfo.IS_SAMSUNG && (19 <= sdkVersion && sdkVersion <= 21)) // samsung
                || (DeviceInfo.IS_XIAOMI && (22 <= sdkVersion && sdkVersion <= 23))  // xiaomi
                || (DeviceInfo.IS_MOTO && (22 <= sdkVersion && sdkVersion <= 23)) ||  // moto 5.1和6
                (DeviceInfo.IS_MEIZU && sdkVersion >= 19)) { // 魅族
            // TAP_ALWAYS is chosen only when this app's package is the last choice recorded by
            // ResolverWizardView; a cached value does not follow later changes until refresh runs.
            if (TextUtils.equals(ResolverWizardView.getLastChosenPackageInResolve(), appContext.getPackageName())) {
                guideType = GuideType.TAP_ALWAYS;
            } else {
                guideType = GuideType.SELECT_LAUNCHER_THEN_TAP_ALWAYS;
            }
        }
    }

    public static GuideType getGuideType() {
        if (guideType == null) {
            resolveGuideType(HomeApplication.getAppContext());
        }
        return guideType;
    }

    public static int getLayoutId() {
        if (guideType == null) {
            resolveGuideType(HomeApplication.getAppContext());
        }

        switch (guideType) {
            case SELECT_LAUNCHER:
                return layoutIds[0];
            case SELECT_LAUNCHER_SETTINGS:
                return layoutIds[1];
            case SELECT_LAUNCHER_THEN_TAP_ALWAYS:
                return layoutIds[2];
            case TAP_ALWAYS:
                return layoutIds[3];
            case CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER:
                return layoutIds[4];
            case SELECT_LAUNCHER_THEN_TAP_CHANGE:
                return layoutIds[5];
            default:
                return layoutIds[0];
        }
    }

    /**
     * Resolves again even when a type is already cached.
     */
    public static void refresh() {
        resolveGuideType(HomeApplication.getAppContext());
    }

    /**
     * A new guide type needs a case here, as it does in getLayoutId; otherwise it falls through to
     * "SelectLauncher".
     */
    public static String getGuideName() {
        if (guideType == null) {
            refresh();
        }

        switch (guideType) {
            case SELECT_LAUNCHER:
                return "SelectLauncherSamsung";
            case SELECT_LAUNCHER_SETTINGS:
                return "SelectLauncherSettings";
            case SELECT_LAUNCHER_THEN_TAP_ALWAYS:
                return "SelectLauncherSelectAlways";
            case TAP_ALWAYS:
                return "SelectAlways";
            case CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER:
                return "SelectDefaultSelectLauncher";
            case SELECT_LAUNCHER_THEN_TAP_CHANGE:
                return "SelectLauncherSelectChange";
            default:
                return "SelectLauncher";
        }
    }
}
