package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A shortcut on the desktop, the dock or in a folder: an intent to launch and the icon shown.
 * itemType 0 is an application, 1 a shortcut another app installed.
 */
public class ShortcutInfo extends ItemInfo {
    /** Status flag: the user already confirmed launching this shortcut. */
    public static final int STATUS_LAUNCH_CONFIRMED = 4;
    /** Status flag: launching asks the user first. */
    public static final int STATUS_NEEDS_CONFIRMATION = 8;

    public Intent intent;
    public Bitmap icon;
    public int status;
    public int disabledFlags;
    public int position = -1;
    public int originalRank = -1;
    public long addedTime;
    /** The store category of the app (for example "GAME_PUZZLE"), when known. */
    public String category;
    /** How the icon is drawn, for items that draw their own icon (game shortcuts). */
    public IconConfig iconConfig;

    public ShortcutInfo() {
        itemType = 1;
    }

    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        intent = info.intent == null ? null : new Intent(info.intent);
        icon = info.icon;
        status = info.status;
        disabledFlags = info.disabledFlags;
        position = info.position;
        originalRank = info.originalRank;
        addedTime = info.addedTime;
        category = info.category;
        iconConfig = info.iconConfig;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentName getComponentName() {
        return getTargetComponent();
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /**
     * The stored icon; when there is none yet the callback loads it.
     */
    public Bitmap getIcon(IconCallback callback) {
        if (icon == null && callback != null) {
            loadIcon(callback);
        }
        return icon;
    }

    public void loadIcon(IconCallback callback) {
        callback.loadIcon(this);
    }

    public boolean hasStatusFlag(int flag) {
        return (status & flag) != 0;
    }

    public boolean needsLaunchConfirmation() {
        return hasStatusFlag(STATUS_NEEDS_CONFIRMATION);
    }
}
