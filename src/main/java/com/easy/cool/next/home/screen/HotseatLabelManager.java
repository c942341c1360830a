package com.easy.cool.next.home.screen;

/**
 * Keeps the dock's labels in line with the stored choice (DeviceUtils2.isHotseatLabelVisible):
 * it remembers the visibility the dock was last told about and has the dock drawn again when the
 * stored choice differs from it.
 */
public class HotseatLabelManager {
    private static Boolean appliedVisibility;

    /**
     * The dock was just told to show (or hide) its labels.
     */
    public static void applyVisibility(boolean visible) {
        appliedVisibility = visible;
    }

    /**
     * Reads the stored choice again (it may have changed, for example after sign-in) and has the
     * dock drawn again when it differs from the one last applied.
     */
    public static void refresh() {
        boolean visible = DeviceUtils2.isHotseatLabelVisible();
        if (appliedVisibility == null || appliedVisibility != visible) {
            appliedVisibility = visible;
            EventBus.post("hotseat_app_label_visibility_changed");
        }
    }
}
