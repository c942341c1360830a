/*
 * Picks and remembers one cache directory. It prefers the app's external cache when storage is
 * mounted, writable and has at least 10 MB free, and otherwise uses the internal cache.
 * getFilePath maps a key such as a URL to a file in that directory named by the key's MD5 hex
 * digest. writeFile stores bytes there, creating parent directories and deleting the file on a
 * write error. Caught failures are reported to CrashReporter and answered with null, an empty
 * string, false or -1.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class CacheUtils {
    private static String legacyCacheDir = null;

    /**
     * Resolved once and kept with a trailing separator; later calls skip the storage checks and
     * only recreate the directory.
     */
    private static String cacheDir;
    public static String getCacheDir(Context context) {
        try {
            if (cacheDir == null) {
                File dir = null;
                String sdState = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(sdState)) {
                    dir = context.getExternalCacheDir();
                }
                if (dir != null && !dir.canWrite()) {// 有可能没有权限写外部存储
                    dir = null;
                }
                if (dir == null) {
                    // If the primary external storage is not present, return the internal cache dir
                    dir = context.getCacheDir();
                    if (dir == null) {
                        // Null is not cached, so the next call tries again.
                        return null;
                    }
                }
                else if (getAvailableSpaceMb(context) < 10) {// 外部存储小于10M，使用内部
                    dir = context.getCacheDir();
                    if (dir == null) {
                        return null;
                    }
                }

                // The trailing separator lets getFilePath append a file name directly.
                cacheDir = dir.getPath() + File.separator;
            }
            File file = new File(cacheDir);
            // Runs on every call so a deleted cache directory is recreated; its result is ignored.
            file.mkdirs();

            return cacheDir;
        } catch (Exception e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable throwable) {
            }
            return null;
        }
    }


    /**
     * Example: a URL maps to cacheDir plus its 32-character MD5 hex; an empty key or an
     * unavailable cache gives an empty string.
     */
    public static String getFilePath(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String cacheDir = getCacheDir(context);
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String md5 = md5(filePath);
        cacheDir = cacheDir + md5;
        return cacheDir;
    }


    public static String md5(String decrypt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(decrypt.getBytes());
            byte[] encryption = digest.digest();

            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xf
            // undoes sign extension: byte -93 (0xA3) gives 10 and 3, i.e. "a3".
            for (byte anEncryption : encryption) {
                sb.append(Integer.toHexString((anEncryption >> 4) & 0xf));
                sb.append(Integer.toHexString(anEncryption & 0xf));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable throwable) {
            }
            return null;
        }
    }

    public static boolean writeFile(String filename, byte[] datas) {
        FileOutputStream fout = null;
        boolean isSuccess = false;
        try {

            File file = new File(filename);
            // A bare file name has no parent, so it is refused with false before anything is
            // written.
            file = file.getParentFile();
            if (file == null) {
                return false;
            }

            file.mkdirs();
            // false means truncate: an existing file is overwritten, not appended to.
            fout = new FileOutputStream(filename, false);
            fout.write(datas);
            fout.flush();
            fout.close();
            isSuccess = true;
        } catch (IOException e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable throwable) {
            }
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException closeException) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable throwable) {
                }
                closeException.printStackTrace();
            }
            // Removes a partly written file so LocalFileRequest's existence check does not take it
            // as complete.
            new File(filename).delete();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Free space on the external cache volume in whole MB, truncated: 5000 blocks of 4096 bytes
     * are 20,480,000 bytes, i.e. 19 MB. Returns -1 when storage is not mounted or the query
     * throws, e.g. when getExternalCacheDir returns null; getCacheDir treats -1 as too little
     * space.
     */
    public static long getAvailableSpaceMb(Context context) {
        long availableSpace = -1L;
        String sdState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            try {
                File dir = context.getExternalCacheDir().getAbsoluteFile();
                StatFs stat = new StatFs(dir.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableSpace = availableBlocks * blockSize / 1024 / 1024;
            } catch (Exception e) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable throwable) {
                }
            }
        }

        return availableSpace;
    }
}
