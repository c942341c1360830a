package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every loaded ad: its vendor config, the chance it was shown for, its age and its release.
 */
public abstract class AdBase {

    private final VendorConfig config;
    private final long loadTime;
    private final Map<String, String> eventExtras = new HashMap<>();
    private boolean checkAd = true;
    private boolean foreground = true;
    private boolean released;

    /**
     * The ad chance of the last show.
     */
    protected String contentFrame;

    /**
     * The UI that shows the ad, reported with shows and clicks.
     */
    protected String uiTag;

    public AdBase(VendorConfig config) {
        this.config = config;
        this.loadTime = System.currentTimeMillis();
    }

    public VendorConfig getConfig() {
        return config;
    }

    public AdType getVendor() {
        return config.getAdType();
    }

    public float getCpm() {
        return config.getCpmInfo();
    }

    public float getEcpm() {
        return config.getEcpm();
    }

    /**
     * Lifetime in milliseconds that a vendor's wrapper sets; below 0 the vendor config's "expireTime" holds.
     */
    protected long timeout = -1;

    /**
     * Lifetime in milliseconds; 0 = never expires.
     */
    public long getExpireTime() {
        return timeout >= 0 ? timeout : ConfigPathResolver.getInt(config.getExtras(), 0, "expireTime");
    }

    public boolean isExpired() {
        long expireTime = getExpireTime();
        return expireTime > 0 && System.currentTimeMillis() - loadTime > expireTime;
    }

    public boolean isMuted() {
        return ConfigPathResolver.getBoolean(config.getExtras(), false, "muted");
    }

    public Map<String, String> getEventExtras() {
        return eventExtras;
    }

    public void setCheckAd(boolean checkAd) {
        this.checkAd = checkAd;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public abstract boolean isSameAd(Object other);

    public String getPackageName() {
        return "";
    }

    /**
     * Key under which a loaded ad is cached; null = not cached.
     */
    public String getCacheKey() {
        return null;
    }

    protected void afterShown() {
    }

    /**
     * Reports that the vendor counted an impression of this ad.
     */
    protected void recordImpression() {
        Map<String, String> params = AdReportHelper.buildParams(config);
        params.put("ad_chance", contentFrame);
        AdReportHelper.report("ad_impression", params, 1);
    }

    public void loadIcon() {
    }

    public void loadImage() {
    }

    public String describe() {
        return String.valueOf(config);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        onRelease();
    }

    /**
     * Ends the ad once it is closed or skipped.
     */
    public void close() {
        recycle();
    }

    public void recycle() {
        onRecycle();
        release();
    }

    protected void onRelease() {
    }

    protected void onRecycle() {
    }
}
