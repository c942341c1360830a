/*
 * Opens app asset files for URLs by mapping the URL's path to an asset, optionally under a
 * configured folder. In exact mode the path is opened directly. In fuzzy mode the first load lists
 * every file below the folder, and each load then opens the first listed path that the URL path
 * ends with. init must run before load, because it supplies the Context and the suffix set and
 * marks the listing as not yet done. Failures give a null stream rather than an exception.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArraySet;

class AssetResourceLoader {
    private Context context;

    /**
     * Asset subfolder that paths are resolved under; empty or null means the asset root.
     */
    private String folder = "";
    /**
     * Set only after a listing completes without IOException, so a failed listing is tried again
     * on the next fuzzy load.
     */
    private boolean initialized = false;
    private boolean fuzzyMatch = false;

    /**
     * Paths of asset files relative to folder, filled by addAssetFiles and matched by suffix in
     * fuzzy mode.
     */
    private CopyOnWriteArraySet<String> suffixes;

    private volatile static AssetResourceLoader instance;

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when first
     * called from several threads.
     */
    public static AssetResourceLoader getInstance() {
        if (instance == null) {
            synchronized (AssetResourceLoader.class) {
                if (instance == null) {
                    instance = new AssetResourceLoader();
                }
            }
        }

        return instance;
    }

    public AssetResourceLoader setFuzzyMatch(boolean fuzzyMatch) {
        this.fuzzyMatch = fuzzyMatch;
        return this;
    }

    public AssetResourceLoader init(Context context) {
        this.context = context;
        suffixes = new CopyOnWriteArraySet<>();
        initialized = false;
        return this;
    }

    private String toRelativePath(String url) {
        String result = "";
        try {
            URL nativeUrl = new URL(url);
            result = nativeUrl.getPath();
            if (result.startsWith("/") && result.length() != 1) {
                result = result.substring(1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public InputStream load(String url) {
        InputStream stream = null;
        String relativePath = toRelativePath(url);
        if (!TextUtils.isEmpty(relativePath)) {
            if (fuzzyMatch) {
                if (suffixes != null) {
                    if (!initialized) {
                        try {
                            addAssetFiles(folder == null ? "" : folder, "");
                            initialized = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // First match wins, in set order, using a plain string suffix test. Example:
                    // URL path "game/img/a.png" matches listed "img/a.png" and opens
                    // folder/img/a.png.
                    for (String file : suffixes) {
                        if (relativePath.endsWith(file)) {
                            stream = TextUtils.isEmpty(folder) ? openAsset(file) : openAsset(folder +
                                    java.io.File.separator + file);
                            break;
                        }
                    }
                }
            } else {
                stream = TextUtils.isEmpty(folder) ? openAsset(relativePath) : openAsset(folder +
                        java.io.File.separator + relativePath);
            }
        }
        return stream;
    }

    /**
     * Adds every file under dir, as its path below the folder; an entry that lists children is a
     * subfolder and is walked, not added.
     */
    private void addAssetFiles(String dir, String prefix) throws IOException {
        // AssetManager lists the names directly inside dir; a file has no children, which is how
        // leaves are told apart from folders.
        String[] names = context.getAssets().list(dir);
        if (names != null) {
            for (String name : names) {
                String path = TextUtils.isEmpty(dir) ? name : dir + "/" + name;
                String[] children = context.getAssets().list(path);
                if (children != null && children.length > 0) {
                    // The prefix grows by one folder level per call. Example: walking "web" that
                    // holds img/a.png adds "img/a.png" with folder "web".
                    addAssetFiles(path, prefix + name + "/");
                } else {
                    suffixes.add(prefix + name);
                }
            }
        }
    }

    public AssetResourceLoader setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /**
     * Returns null when the asset is missing or cannot be opened.
     */
    public InputStream openAsset(String name) {
        InputStream stream = null;
        try {
            stream = this.context.getAssets().open(name);
        } catch (IOException e) {
        }
        return stream;
    }
}
