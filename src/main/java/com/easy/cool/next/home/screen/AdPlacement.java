package com.easy.cool.next.home.screen;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Ad placement names of the app, and which of them are active in this process.
 */
public class AdPlacement {
    public static final String INTERSTITIAL = "Interstitial";
    public static final String NATIVE = "Native";
    public static final String EXPRESS = "Express";
    public static final String REWARD = "Reward";
    public static final String GAME = "Game";
    public static final String FEATURE_FOOTER = "FeatureFooter";
    public static final String NATIVE_CUSTOMIZE = "NativeCustomize";
    public static final String NATIVE_RESULT = "NativeResult";
    public static final String EMOJI_SHARE = "EmojiShare";
    public static final String MINUS_ONE = "MinusOne";
    public static final String WALLPAPER_THEME = "WallpaperTheme";
    public static final String APP_LOCK = "AppLock";
    public static final String APP_LOCK_PANEL = "AppLockPanel";

    private static AdPlacement instance = new AdPlacement();

    private final Set<String> activePlacements = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Starts the process with no placement active.
     */
    public static void initPlacements() {
        instance = new AdPlacement();
    }

    public static AdPlacement getInstance() {
        return instance;
    }

    public void activate(String[] placements) {
        activePlacements.addAll(Arrays.asList(placements));
    }

    public void deactivate(String[] placements) {
        activePlacements.removeAll(Arrays.asList(placements));
    }
}
