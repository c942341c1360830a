package com.easy.cool.next.home.screen;

import java.util.ArrayList;

/**
 * A folder on the desktop or the dock and the shortcuts inside it.
 */
public class FolderInfo extends ItemInfo {
    public ArrayList<ShortcutInfo> contents = new ArrayList<>();
    public int options;
    private final ArrayList<Listener> listeners = new ArrayList<>();

    /** Hears that the folder was bound to it, e.g. the desktop's shared folder view. */
    public interface Listener {
        void onFolderBound(FolderInfo folderInfo);
    }

    public FolderInfo() {
        itemType = 2;
    }

    public void setOption(int option, boolean on) {
        if (on) {
            options |= option;
        } else {
            options &= ~option;
        }
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onFolderBound(this);
        }
    }

    /** A new folder is shown through the shared folder view, which counts it from now on. */
    public void bindSharedFolder(Listener sharedFolder) {
        addListener(sharedFolder);
    }
}
