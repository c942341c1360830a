package com.easy.cool.next.home.screen;

/**
 * The ad vendor of a vendor config, named by the config's "adType" string (e.g. "AdmobInterstitial").
 */
public class AdType {
    private final String name;
    private int value;
    private int minSdkVersion;
    private int maxSdkVersion;
    private int flags;

    public AdType(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }

    public void configure(int value, int minSdkVersion, int maxSdkVersion) {
        configure(value, minSdkVersion, maxSdkVersion, 0);
    }

    public void configure(int value, int minSdkVersion, int maxSdkVersion, int flags) {
        this.value = value;
        this.minSdkVersion = minSdkVersion;
        this.maxSdkVersion = maxSdkVersion;
        this.flags = flags;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
