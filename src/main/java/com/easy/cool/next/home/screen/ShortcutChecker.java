package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.provider.Telephony;

/**
 * Tells whether a desktop shortcut opens the phone's default messages ("SMS") or contacts
 * ("Contacts") app.
 */
public class ShortcutChecker {

    public static boolean matches(ShortcutInfo shortcut, String type) {
        ComponentName target = shortcut.getTargetComponent();
        if (target == null) {
            return false;
        }
        Context context = HomeApplication.getAppContext();
        String packageName = null;
        if ("SMS".equals(type)) {
            packageName = Telephony.Sms.getDefaultSmsPackage(context);
        } else if ("Contacts".equals(type)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            packageName = info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
        }
        return packageName != null && packageName.equals(target.getPackageName());
    }
}
