/*
 * Builds the security permission name by appending ".permission.FRAMEWORK_SECURITY" to the app's
 * package name.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

public class PermissionUtils2 {

    public static String getSecurityPermission(Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }
}
