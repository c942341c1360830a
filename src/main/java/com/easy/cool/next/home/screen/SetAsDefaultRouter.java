package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.Locale;

/**
 * Opens this app's home screen with a value for it to act on, and the platform switches for the
 * launch animations and drop-target drawing.
 */
public class SetAsDefaultRouter {

    public static final boolean isRtl =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

    // From Lollipop the drag view is tinted directly, so no colour matrix is built.
    public static final boolean useColorMatrix = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    // Launch animations: clip reveal from Marshmallow, scale-up before Lollipop, and the custom
    // animation from Lollipop MR1.
    public static final boolean CLIP_REVEAL_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean SCALE_UP_DISABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean CUSTOM_ANIMATION_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;

    /**
     * Opens this app's home screen with the int extra key = value, which the home reads on its
     * new intent.
     */
    public static void route(Context context, String key, int value) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(key, value);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    /**
     * A folder of that name in the app's files folder, made when missing.
     */
    public static File getDirectory(String name) {
        File dir = new File(HomeApplication.getAppContext().getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
