package com.easy.cool.next.home.screen;

import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Helpers of the call-flash screens: the built-in picture shows, the size theme thumbnails load
 * at, dp sizes, and the call log tag.
 */
public class CallLog {
    private static final String TAG = "CallFlash";

    /**
     * Rounded corners need outline clipping, which comes with API 21.
     */
    public static boolean cornersDisabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private static final ShowInfo[] BUILT_IN_SHOWS = {
            new ShowInfo(-10, -10, "Builtin0"),
            new ShowInfo(-11, -11, "Builtin1"),
            new ShowInfo(-12, -12, "Builtin2"),
    };

    /**
     * The built-in show with that index (0 to 2).
     */
    public static ShowInfo getDrawable(int index) {
        return BUILT_IN_SHOWS[index];
    }

    /**
     * A third of the screen width and a 9:16 height: the size of a theme tile.
     */
    public static int[] getImageSize() {
        DisplayMetrics metrics = HomeApplication.getAppContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels / 3;
        return new int[]{width, width * 16 / 9};
    }

    public static float dp(float dp) {
        return dp * HomeApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    public static void log(String message) {
        Logger.debug(TAG, message);
    }
}
