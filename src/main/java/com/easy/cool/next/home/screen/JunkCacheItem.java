/*
 * Plain mutable holder that groups a type code, a count and a path-rule file cache entry.
 */
package com.easy.cool.next.home.screen;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

public class JunkCacheItem {
    public int type;
    public int count;
    public HSPathFileCache pathCache;

    public JunkCacheItem(int type, int count, HSPathFileCache pathCache) {
        this.type = type;
        this.count = count;
        this.pathCache = pathCache;
    }
}
