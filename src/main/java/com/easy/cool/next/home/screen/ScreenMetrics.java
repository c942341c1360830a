package com.easy.cool.next.home.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size against the reference screen (360 x 640 dp) the desktop's base sizes were set
 * for, the desktop grid, and the device profiles of both orientations.
 */
public class ScreenMetrics {
    private static final int REFERENCE_WIDTH_DP = 360;
    private static final int REFERENCE_HEIGHT_DP = 640;

    public final int width;
    public final int height;
    public final int referenceWidth;
    public final int referenceHeight;
    public final int columns;
    public final int rows;
    public final DeviceProfile portraitProfile;
    public final DeviceProfile landscapeProfile;

    public ScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = Math.min(dm.widthPixels, dm.heightPixels);
        height = Math.max(dm.widthPixels, dm.heightPixels);
        referenceWidth = (int) (REFERENCE_WIDTH_DP * dm.density);
        referenceHeight = (int) (REFERENCE_HEIGHT_DP * dm.density);
        columns = 4;
        rows = 5;
        portraitProfile = new DeviceProfile(context, false);
        landscapeProfile = new DeviceProfile(context, true);
    }

    public static int getWidth() {
        return HomeApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return HomeApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }
}
