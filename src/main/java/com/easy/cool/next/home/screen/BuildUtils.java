package com.easy.cool.next.home.screen;

/**
 * Layout choices of this build.
 */
public class BuildUtils {

    /**
     * Whether the app drawer shows its predicted apps as marked icons over a divider line, with
     * no letter headers in the list. This build does.
     */
    public static boolean usePredictedLayout() {
        return true;
    }
}
