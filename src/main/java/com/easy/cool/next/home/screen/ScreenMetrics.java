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
    private static final String PREF_DESKTOP_GRID = "desktop_grid";

    public final int width;
    public final int height;
    public final int referenceWidth;
    public final int referenceHeight;
    public int columns;
    public int rows;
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
        applyGrid(PreferenceStore.getInstance().getString(PREF_DESKTOP_GRID, ""));
        portraitProfile = new DeviceProfile(context, false);
        landscapeProfile = new DeviceProfile(context, true);
    }

    public static int getWidth() {
        return HomeApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return HomeApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the desktop grid the user chose, "columns x rows" as in "4x5", and keeps it in the
     * preferences; a value that is not such a pair is ignored.
     */
    public void setDesktopGrid(String grid) {
        if (applyGrid(grid)) {
            PreferenceStore.getInstance().putString(PREF_DESKTOP_GRID, grid);
        }
    }

    private boolean applyGrid(String grid) {
        String[] parts = grid.toLowerCase().split("x");
        if (parts.length != 2) {
            return false;
        }
        try {
            int c = Integer.parseInt(parts[0].trim());
            int r = Integer.parseInt(parts[1].trim());
            if (c <= 0 || r <= 0) {
                return false;
            }
            columns = c;
            rows = r;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
