package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;

/**
 * An app of the app drawer: one launchable activity of an installed package for one user.
 * Flag 1 marks an app the user installed (it can be uninstalled), flag 2 an updated system app.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
    public Intent intent;
    public Bitmap icon;

    public AppInfo() {
        itemType = 0;
    }

    public AppInfo(Context context, LauncherActivityInfo info, UserHandle user, IconCallback iconCallback) {
        this.componentName = info.getComponentName();
        this.container = -1;
        this.user = user;
        this.intent = makeLaunchIntent(componentName);
        ApplicationInfo appInfo = info.getApplicationInfo();
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= 1;
        }
        if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            flags |= 2;
        }
        iconCallback.updateIcon(this, info, false);
    }

    static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }

    public Intent getLaunchIntent(Context context) {
        return intent;
    }

    public ComponentKey getKey() {
        return new ComponentKey(componentName, user);
    }

    /**
     * Opening the app ends its "newly installed" mark.
     */
    public void markLaunched() {
        setFlag(16, false);
    }

    public ShortcutInfo toShortcutInfo() {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.itemType = 0;
        shortcut.user = user;
        shortcut.title = title;
        shortcut.flags = flags;
        shortcut.intent = intent == null ? makeLaunchIntent(componentName) : new Intent(intent);
        shortcut.icon = icon;
        return shortcut;
    }
}
