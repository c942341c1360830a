package com.easy.cool.next.home.screen.applock.intruderselfie;

import com.easy.cool.next.home.screen.HomeApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The intruder photos SnapSurfaceView saves under filesDir/"Intruder Selfies", newest first.
 */
public class MediaManager {

    private static MediaManager instance;

    public static class Media {
        public final String path;

        Media(String path) {
            this.path = path;
        }
    }

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    private File getDirectory() {
        return new File(HomeApplication.getAppContext().getFilesDir(), "Intruder Selfies");
    }

    public boolean hasMedia() {
        return !getMedia().isEmpty();
    }

    public List<Media> getMedia() {
        List<Media> media = new ArrayList<>();
        File[] files = getDirectory().listFiles();
        if (files == null) {
            return media;
        }
        List<File> photos = new ArrayList<>(Arrays.asList(files));
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File photo : photos) {
            if (photo.isFile()) {
                media.add(new Media(photo.getAbsolutePath()));
            }
        }
        return media;
    }

    public boolean deleteMedia(String path) {
        return new File(path).delete();
    }
}
