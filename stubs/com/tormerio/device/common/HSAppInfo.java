// Stand-in for the device library's HSAppInfo: an installed app, known by its package name.
package com.tormerio.device.common;

public class HSAppInfo {
    private final String packageName;

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
