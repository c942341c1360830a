// Stand-in for the device library's HSAppMemory: a running app and the memory its processes hold.
package com.tormerio.device.clean.memory;

public class HSAppMemory {
    private final String packageName;
    private long size;

    public HSAppMemory(String packageName, long size) {
        this.packageName = packageName;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Bytes of memory (PSS) held by the app's processes.
     */
    public long getSize() {
        return size;
    }

    void addSize(long bytes) {
        size += bytes;
    }
}
