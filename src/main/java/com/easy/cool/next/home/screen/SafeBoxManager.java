package com.easy.cool.next.home.screen;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.safebox.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The safe box: hidden files are moved out of the shared storage into the app's private folder
 * "safe_box", one sub-folder per original folder (its key). The original path of every hidden file
 * and the title of every folder are kept in the "safe_box" preferences, so a file can go back
 * where it came from.
 */
public class SafeBoxManager {
    private static final String PREF_FILE = "safe_box";
    private static final String PREF_PREFIX_ORIGIN = "origin_";
    private static final String PREF_PREFIX_TITLE = "title_";

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "mp4", "3gp", "3g2", "mkv", "webm", "avi", "mov", "m4v", "ts", "flv", "wmv", "mpg", "mpeg");

    private static SafeBoxManager instance;

    public static synchronized SafeBoxManager getInstance() {
        if (instance == null) {
            instance = new SafeBoxManager();
        }
        return instance;
    }

    private Context context() {
        return HomeApplication.getAppContext();
    }

    private PreferenceStore prefs() {
        return PreferenceStore.getNamed(context(), PREF_FILE);
    }

    private File root() {
        return HiddenAppUtils.getDir("safe_box");
    }

    private static boolean isPhotoType(String fileType) {
        return !"FILE_TYPE_VIDEO".equals(fileType);
    }

    private static Uri mediaUri(String fileType) {
        return isPhotoType(fileType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /** "FILE_TYPE_VIDEO" for a known video extension, else "FILE_TYPE_PHOTO". */
    public static String getFileType(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        return VIDEO_EXTENSIONS.contains(extension) ? "FILE_TYPE_VIDEO" : "FILE_TYPE_PHOTO";
    }

    /**
     * The device's photos or videos, grouped by folder in the order the newest file of each
     * folder comes.
     */
    public List<FileGroup> getFileGroups(String fileType) {
        Map<String, FileGroup> groups = new LinkedHashMap<>();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(mediaUri(fileType), projection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String name = cursor.getString(1);
                FileInfo info = new FileInfo(path, TextUtils.isEmpty(name) ? new File(path).getName() : name,
                        cursor.getLong(2) * 1000L);
                FileGroup group = groups.get(info.parentPath);
                if (group == null) {
                    group = new FileGroup(new File(info.parentPath).getName());
                    groups.put(info.parentPath, group);
                }
                group.files.add(info);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** The hidden photos or videos, one group per original folder, newest files first. */
    public List<FileGroup> getHiddenFileGroups(String fileType) {
        List<FileGroup> result = new ArrayList<>();
        File[] folders = root().listFiles();
        if (folders == null) {
            return result;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            File[] files = folder.listFiles();
            if (!folder.isDirectory() || files == null) {
                continue;
            }
            FileGroup group = new FileGroup(getFolderTitle(folder.getName()));
            for (File file : files) {
                if (getFileType(file.getName()).equals(fileType)) {
                    group.files.add(new FileInfo(file.getPath(), file.getName(), file.lastModified()));
                }
            }
            if (!group.files.isEmpty()) {
                Collections.sort(group.files);
                result.add(group);
            }
        }
        return result;
    }

    /** The original folder's name for a safe-box folder key. */
    public String getFolderTitle(String folderKey) {
        return prefs().getString(PREF_PREFIX_TITLE + folderKey, folderKey);
    }

    /** Moves the files into the safe box and takes them out of the media library. */
    public void hideFiles(List<FileInfo> files) {
        int hidden = 0;
        for (FileInfo info : files) {
            File source = new File(info.path);
            if (!source.exists() || info.parentPath == null) {
                continue;
            }
            String key = Integer.toHexString(info.parentPath.hashCode());
            File target = new File(new File(root(), key), source.getName());
            if (!moveFile(source, target)) {
                continue;
            }
            prefs().putString(PREF_PREFIX_ORIGIN + target.getPath(), info.path);
            prefs().putString(PREF_PREFIX_TITLE + key, new File(info.parentPath).getName());
            try {
                context().getContentResolver().delete(mediaUri(getFileType(source.getName())),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{info.path});
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            hidden++;
        }
        if (hidden > 0) {
            AppLockProvider.setSafeBoxInitialized(true);
        }
    }

    /** Moves hidden files back to where they were hidden from and lets the media library find them. */
    public void unhide(List<FileInfo> files) {
        List<String> restored = new ArrayList<>();
        for (FileInfo info : new ArrayList<>(files)) {
            String origin = prefs().getString(PREF_PREFIX_ORIGIN + info.path, null);
            if (origin == null) {
                continue;
            }
            if (moveFile(new File(info.path), new File(origin))) {
                forget(info);
                restored.add(origin);
            }
        }
        if (!restored.isEmpty()) {
            MediaScannerConnection.scanFile(context(), restored.toArray(new String[0]), null, null);
        }
    }

    /** Deletes hidden files for good. */
    public void delete(List<FileInfo> files) {
        for (FileInfo info : new ArrayList<>(files)) {
            File file = new File(info.path);
            if (!file.exists() || file.delete()) {
                forget(info);
            }
        }
    }

    private void forget(FileInfo info) {
        prefs().remove(PREF_PREFIX_ORIGIN + info.path);
        File folder = new File(info.path).getParentFile();
        String[] left = folder == null ? null : folder.list();
        if (left != null && left.length == 0 && folder.delete()) {
            prefs().remove(PREF_PREFIX_TITLE + folder.getName());
        }
    }

    /** Renames, or copies and deletes where the two paths are on different storage. */
    private static boolean moveFile(File source, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (target.exists()) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        target.setLastModified(source.lastModified());
        if (!source.delete()) {
            target.delete();
            return false;
        }
        return true;
    }
}
