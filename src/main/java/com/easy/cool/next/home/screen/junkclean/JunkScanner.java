package com.easy.cool.next.home.screen.junkclean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the junk the cleaner offers on the phone's storage: app caches (this app's cache and the
 * cache folders of installed apps on shared storage), residual folders that uninstalled apps left
 * under Android/data, and APK files whose app is already installed at the same or a newer version
 * (or that no longer parse). clean deletes what it is handed.
 */
public class JunkScanner {

    public static final int TYPE_CACHE = 0;
    public static final int TYPE_RESIDUAL = 1;
    public static final int TYPE_OBSOLETE_APK = 2;

    /** How deep the APK search goes below the storage root. */
    private static final int APK_SEARCH_DEPTH = 4;

    public static class JunkItem {
        public final File file;
        public final int type;
        public final String packageName;
        public final long size;

        JunkItem(File file, int type, String packageName, long size) {
            this.file = file;
            this.type = type;
            this.packageName = packageName;
            this.size = size;
        }
    }

    public static List<JunkItem> scan(Context context) {
        List<JunkItem> items = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        long ownCache = sizeOf(context.getCacheDir());
        if (ownCache > 0) {
            items.add(new JunkItem(context.getCacheDir(), TYPE_CACHE, context.getPackageName(), ownCache));
        }

        File storage = Environment.getExternalStorageDirectory();
        File dataDir = new File(storage, "Android/data");
        File[] appDirs = dataDir.listFiles();
        if (appDirs != null) {
            for (File appDir : appDirs) {
                if (!appDir.isDirectory()) {
                    continue;
                }
                String packageName = appDir.getName();
                if (isInstalled(pm, packageName)) {
                    File cache = new File(appDir, "cache");
                    long size = sizeOf(cache);
                    if (size > 0) {
                        items.add(new JunkItem(cache, TYPE_CACHE, packageName, size));
                    }
                } else {
                    items.add(new JunkItem(appDir, TYPE_RESIDUAL, packageName, sizeOf(appDir)));
                }
            }
        }

        findObsoleteApks(pm, storage, 0, items);
        return items;
    }

    private static void findObsoleteApks(PackageManager pm, File dir, int depth, List<JunkItem> items) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth < APK_SEARCH_DEPTH && !file.getName().startsWith(".")) {
                    findObsoleteApks(pm, file, depth + 1, items);
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), 0);
                if (archive == null) {
                    items.add(new JunkItem(file, TYPE_OBSOLETE_APK, null, file.length()));
                    continue;
                }
                try {
                    PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
                    if (installed.versionCode >= archive.versionCode) {
                        items.add(new JunkItem(file, TYPE_OBSOLETE_APK, archive.packageName, file.length()));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Not installed: the APK is still of use.
                }
            }
        }
    }

    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static long totalSize(List<JunkItem> items) {
        long total = 0;
        for (JunkItem item : items) {
            total += item.size;
        }
        return total;
    }

    /**
     * Deletes the items (a cache folder keeps itself and loses its content) and returns the bytes
     * freed.
     */
    public static long clean(List<JunkItem> items) {
        long freed = 0;
        for (JunkItem item : items) {
            long before = sizeOf(item.file);
            if (item.type == TYPE_CACHE) {
                deleteContents(item.file);
            } else {
                delete(item.file);
            }
            freed += before - sizeOf(item.file);
        }
        return freed;
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }
}
