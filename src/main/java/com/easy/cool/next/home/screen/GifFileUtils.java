package com.easy.cool.next.home.screen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Where downloaded GIFs are kept, and the properties files that record a download's progress.
 */
public class GifFileUtils {

    /**
     * The "gif" folder in the app's files, created when missing.
     */
    public static File getCacheDir() {
        File dir = new File(HomeApplication.getAppContext().getFilesDir(), "gif");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Empty properties when the file is missing or unreadable.
     */
    public static Properties loadProperties(File file) {
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                Logger.d("GifFileUtils", "load properties failed: " + e.getMessage());
            }
        }
        return properties;
    }

    public static void saveProperties(File file, Properties properties) {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            Logger.d("GifFileUtils", "save properties failed: " + e.getMessage());
        }
    }
}
