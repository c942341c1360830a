package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The magic-finger touch effects' stored state: the effects the config lists (Application /
 * MagicFinger / Items, each an animated GIF under BaseUrl), the one the user picked, their
 * downloads, and the layer that plays the picked effect where the finger touches the launcher.
 */
public class MagicFingerStore {

    private static final String PREF_FIRST_OPEN_TIME = "magic_finger_first_open_time";
    private static final String PREF_SELECTED = "magic_finger_selected";
    private static final String NONE = "none";

    public interface DownloadCallback {
        void onDownloadSuccess();

        void onDownloadFailed();
    }

    private static final GifDownloadManager downloader = new GifDownloadManager();

    /**
     * Records when the launcher was first opened with the feature off; a later call keeps the
     * first time.
     */
    public static void markFirstOpen() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        if (prefs.getLong(PREF_FIRST_OPEN_TIME, 0L) == 0L) {
            prefs.putLong(PREF_FIRST_OPEN_TIME, System.currentTimeMillis());
        }
    }

    /** The effect names the config lists, in its order. */
    public static ArrayList<String> getItems() {
        List<String> items = LocalConfig.getList("Application", "MagicFinger", "Items");
        return items == null ? new ArrayList<String>() : new ArrayList<>(items);
    }

    /** The key of an effect name: "Star Dust" is "star_dust". */
    public static String toType(String name) {
        return name.trim().toLowerCase(Locale.ENGLISH).replace(' ', '_');
    }

    /** The picked effect's type, "none" until one is picked. */
    public static String getSelected() {
        return PreferenceStore.getInstance().getString(PREF_SELECTED, NONE);
    }

    public static void save(String type) {
        PreferenceStore.getInstance().putString(PREF_SELECTED, type);
    }

    private static String getUrl(String type) {
        return LocalConfig.getString("", "Application", "MagicFinger", "BaseUrl") + type + ".gif";
    }

    /** Where the effect's animation is kept once downloaded. */
    public static String getFilePath(Context context, String type) {
        String url = getUrl(type);
        return new File(GifFileUtils.getCacheDir(), CacheUtils.md5(url) + "." + MimeUtils.getExtension(url)).getPath();
    }

    /** Downloads the named effect's animation; the callback runs on the main thread. */
    public static void download(String name, final DownloadCallback callback) {
        downloader.download(getUrl(toType(name)), new GifDownloadManager.DownloadListener2() {
            @Override
            public void onProgress(long progress) {
            }

            @Override
            public void onSuccess(GifDownloadManager.GifDownloadTask task) {
                callback.onDownloadSuccess();
            }

            @Override
            public void onFailure(GifDownloadManager.GifDownloadTask task, String msg) {
                callback.onDownloadFailed();
            }

            @Override
            public void onCancel() {
                callback.onDownloadFailed();
            }
        });
    }

    /**
     * Puts the effect in force on the launcher: from now on every touch plays its animation once
     * where the finger lands. "none", or an effect not downloaded, takes the effect away.
     */
    public static void apply(Activity launcher, String type) {
        ViewGroup root = launcher.findViewById(android.R.id.content);
        View old = root.findViewWithTag(EffectLayer.TAG);
        if (old != null) {
            root.removeView(old);
        }
        File file = new File(getFilePath(launcher, type));
        if (!NONE.equals(type) && file.length() > 0) {
            root.addView(new EffectLayer(launcher, file),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Lies over the launcher and sees each touch first; it never takes the touch, so the views
     * below get it as before.
     */
    static class EffectLayer extends FrameLayout {
        static final String TAG = "magic_finger_layer";
        private final File file;

        EffectLayer(Context context, File file) {
            super(context);
            this.file = file;
            setTag(TAG);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                play(event.getX(), event.getY());
            }
            return false;
        }

        private void play(float x, float y) {
            final GifDrawable drawable;
            try {
                drawable = new GifDrawable(file);
            } catch (IOException e) {
                return;
            }
            final GifImageView view = new GifImageView(getContext());
            int size = DisplayUtils.dpToPx(96);
            view.setImageDrawable(drawable);
            view.setTranslationX(x - size / 2f);
            view.setTranslationY(y - size / 2f);
            addView(view, new LayoutParams(size, size));
            drawable.setLoopCount(1);
            drawable.addAnimationListener(loop -> {
                removeView(view);
                drawable.recycle();
            });
        }
    }
}
