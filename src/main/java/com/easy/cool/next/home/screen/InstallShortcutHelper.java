package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;

/**
 * Turns the result of a create-shortcut activity (the shortcut intent, its name and its icon as a
 * bitmap or a resource of the creating app) into a desktop shortcut item.
 */
public class InstallShortcutHelper {

    /**
     * The item, or null when the result carries no shortcut intent.
     */
    public static ShortcutInfo createShortcutInfo(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) {
            return null;
        }
        ShortcutInfo info = new ShortcutInfo();
        info.intent = intent;
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        info.user = UserHandle.myUserHandle();
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bitmap instanceof Bitmap) {
            info.setIcon((Bitmap) bitmap);
        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra instanceof Intent.ShortcutIconResource) {
                Intent.ShortcutIconResource resource = (Intent.ShortcutIconResource) extra;
                try {
                    android.content.res.Resources res = context.getPackageManager()
                            .getResourcesForApplication(resource.packageName);
                    int id = res.getIdentifier(resource.resourceName, null, null);
                    Bitmap icon = id == 0 ? null : BitmapFactory.decodeResource(res, id);
                    if (icon != null) {
                        info.setIcon(icon);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The creating app is gone: the item keeps the default icon.
                }
            }
        }
        return info;
    }
}
