package com.easy.cool.next.home.screen;

import java.util.ArrayList;

/**
 * A folder on the desktop or the dock and the shortcuts inside it.
 */
public class FolderInfo extends ItemInfo {
    public ArrayList<ShortcutInfo> contents = new ArrayList<>();
    public int options;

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
}
