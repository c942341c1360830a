package com.easy.cool.next.home.screen;

/**
 * Device switches with no source on the device, read from the local config under "Application".
 */
public class DeviceFeatures2 {

    public static boolean isSupported() {
        return LocalConfig.getBoolean(false, "Application", "DeviceFeatureSupported");
    }

    public static boolean isCustomRom() {
        return LocalConfig.getBoolean(false, "Application", "IsCustomRom");
    }
}
