package com.easy.cool.next.home.screen;

/**
 * Ad formats, by the type name that their placement configs carry.
 */
public enum AdFormat {
    NATIVE("native"),
    INTERSTITIAL("interstitial"),
    EXPRESS("express"),
    REWARDED_VIDEO("rewardedVideo");

    private final String name;

    AdFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
