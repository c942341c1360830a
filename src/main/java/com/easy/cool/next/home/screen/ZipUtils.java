/*
 * Extracts a zip archive into a directory, drops the first path segment of each entry, and skips
 * entries whose name starts with '_' or '.'. Each entry name must resolve inside storageRoot, and
 * each output path inside the destination, or a SecurityException stops extraction; files already
 * written are kept, and the finally block closes the archive.
 */
package com.easy.cool.next.home.screen;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * Computed once, when the class loads.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void unzip(String srcPath, String newPath)
            throws ZipException, IOException {
        File zip = new File(srcPath);
        File dstFile = new File(newPath);
        if (!dstFile.exists()) {
            dstFile.mkdirs();
        }
        // The canonical prefix ends with a separator, so a sibling such as "/out2/x" does not
        // match the prefix "/out/".
        String dstPrefix = new File(newPath + File.separator).getCanonicalPath();
        if (!dstPrefix.endsWith(File.separator)) {
            dstPrefix = dstPrefix + File.separator;
        }
        ZipFile zipFile = new ZipFile(zip);
        try {
        for (Enumeration entries = zipFile.entries(); entries
                .hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            // This runs for every entry, including ones skipped later, and resolves the name
            // against storageRoot rather than the destination.
            assertNoTraversal(zipEntryName);
            InputStream in = zipFile.getInputStream(entry);

            // 排除特殊包
            if (!isSafeEntryName(zipEntryName)) {
                in.close();
                continue;
            }

            // 去掉最外层目录名
            int startIndex = zipEntryName.indexOf(File.separator);
            if (startIndex > 0 && startIndex + 1 < zipEntryName.length()) {
                zipEntryName = zipEntryName.substring(startIndex + 1);
            }

            String outPath = newPath + File.separator + zipEntryName;
            Log.d("ZIP", "unzip:" + outPath);

            File file = new File(outPath);
            // The check is made after the prefix is stripped, on the path actually written.
            if (!file.getCanonicalPath().startsWith(dstPrefix)) {
                throw new SecurityException("Entry is outside of the target dir: " + entry.getName());
            }
            // Directory entries only create folders.
            if (entry.isDirectory()) {
                file.mkdirs();
                in.close();
                continue;
            }
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            // FileOutputStream truncates, so an existing file is overwritten.
            OutputStream out = new FileOutputStream(file);
            byte[] buf1 = new byte[4096];
            int len;
            while ((len = in.read(buf1)) > 0) {
                out.write(buf1, 0, len);
            }
            in.close();
            out.close();
        }
        } finally {
            zipFile.close();
        }
    }

    private static boolean isSafeEntryName(String name) {
        // Only the first character of the full name is checked: "_x/a" is skipped, but "dir/_x" is
        // kept. An empty name makes charAt throw StringIndexOutOfBoundsException.
        char c = name.charAt(0);
        return c != '_' && c != '.';
    }

    public static void assertNoTraversal(String srcPath) throws IOException {
        File file = new File(storageRoot, srcPath);
        // if the entry contains ../ , a SecurityException should be thrown
        if (!file.getCanonicalPath().startsWith(storageRoot)) {
            throw new SecurityException("Zip Path Traversal attack, visit https://support.google.com/faqs/answer/9294009!!!");
        }
    }

}
