// Stand-in for the device library's HSAppUsageInfo: an app with the amount of use a scan found.
package com.tormerio.device.common;

public class HSAppUsageInfo extends HSAppInfo {
    private final int usage;

    public HSAppUsageInfo(String packageName, int usage) {
        super(packageName);
        this.usage = usage;
    }

    /**
     * The amount of use found for this app.
     */
    public int getUsage() {
        return usage;
    }
}
