package com.easy.cool.next.home.screen;

/**
 * The kinds of house-ad placements; a screen that shows house ads maps each kind to the
 * placement name it shows them for.
 */
public enum FeastPlacement {
    INTERSTITIAL,
    REWARDED_VIDEO
}
