package com.easy.cool.next.home.screen;

/**
 * The ad vendor of a vendor config, named by the config's "adType" string (e.g. "AdmobInterstitial"),
 * with the numbers its adapter configures for it.
 */
public class AdType {
    private final String name;
    private int[] settings = new int[0];

    public AdType(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The first configured number; 0 until configured.
     */
    public int getValue() {
        return settings.length > 0 ? settings[0] : 0;
    }

    /**
     * The configured number at index; 0 when not configured.
     */
    public int getSetting(int index) {
        return index < settings.length ? settings[index] : 0;
    }

    public void configure(int... settings) {
        this.settings = settings.clone();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
