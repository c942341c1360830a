// Stand-in for the device library's HSPathFileCache: a junk-cache folder found by a path rule,
// with the bytes its files take.
package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import java.io.File;

public class HSPathFileCache {
    private final String path;

    public HSPathFileCache(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
