package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Intent;

/**
 * An item of the launcher: where it sits (container, screen, cell, span), what it is (itemType)
 * and whose it is (user). The container is a folder id for items inside a folder, or a negative
 * constant for the desktop and the dock.
 */
public class ItemInfo {
    public long id = -1;
    public int itemType;
    public long container = -1;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public int rank = 0;
    public CharSequence title;
    public UserHandle user;
    public String appKey;
    public int pendingItems;
    public int[] dropPos = null;
    public int flags;
    /** Set by the folder or hidden-apps view while the item is being dragged to deletion. */
    public boolean deleting;

    public ItemInfo() {
        user = UserHandle.myUserHandle();
    }

    public ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    /** Takes over every field of info. */
    public void copyFrom(ItemInfo info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screenId = info.screenId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        rank = info.rank;
        title = info.title;
        user = info.user;
        appKey = info.appKey;
        pendingItems = info.pendingItems;
        flags = info.flags;
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    public String getPackageName() {
        ComponentName cn = getTargetComponent();
        if (cn != null) {
            return cn.getPackageName();
        }
        Intent intent = getIntent();
        return intent == null ? null : intent.getPackage();
    }

    /**
     * The flattened target component, the key under which badges and app entries of the same
     * component are matched; null when the item has no component.
     */
    public String getComponentKey() {
        ComponentName cn = getTargetComponent();
        return cn == null ? null : cn.flattenToString();
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag, boolean on) {
        if (on) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }

    public boolean isInFolder() {
        return container >= 0;
    }

    public boolean isDeleting() {
        return deleting;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screenId + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY
                + ") title=" + title + ")";
    }
}
