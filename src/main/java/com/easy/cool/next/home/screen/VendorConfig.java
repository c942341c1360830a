/*
 * Turns a map of raw vendor parameters into a VendorConfig, filling in defaults and clamping
 * values that are out of range. It also answers questions a loader asks, such as network match,
 * content type and an id key. create runs fillBuilder on a fresh AdConfigBuilder and returns null
 * when the parameters carry no ids list. Several getters read through to the linked
 * PlacementConfig.CommonConfig or MixingPool, which must first be set by the builder or setSource.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendorConfig implements Cloneable
{
    private static final NetworkType DEFAULT_NETWORK_TYPE;
    public static final Float DEFAULT_PREEMPTION_RATIO;
    private AdType adType;
    private String closeButtonStyle;
    /**
     * Kept at 0 or above by the builder; 0 when the parameters give none.
     */
    private float cpmInfo;
    private int countPerLoad;
    private boolean flashEnabled;
    /**
     * -1 when absent from the parameters; the builder stores any value unchanged.
     */
    private int flashCount;
    private long flashInterval;
    /**
     * -1 when not configured; stored unchanged by the builder.
     */
    private float ecpm;
    /**
     * Stays null unless the builder sets it, and build() returns null while it is null.
     */
    private String[] ids;
    private String placementId;
    /**
     * -1 means the position has not yet been found; getIndex fills it lazily.
     */
    private int index;
    private int loadCount;
    /**
     * Pool this config belongs to, set through setSource; getIndex, getSourceType and
     * getSourceWeight all read it, so it must be set before they are called.
     */
    private PlacementConfig.MixingPool source;
    private NetworkType networkType;
    private float priceRatio;
    private String uiStyle;
    private boolean bidding;
    /**
     * Bit mask: 1 app, 2 link, 3 both, following the adContentType mapping in fillBuilder.
     */
    private int contentTypeMask;
    private PlacementConfig.CommonConfig placement;
    private String contentUrl;
    /**
     * Filled by fillBuilder with every raw parameter; the returned map is this same object, so
     * callers can add to it.
     */
    private Map<String, Object> extras;
    private int maxRewardedCoins;
    private int minRewardedCoins;
    /**
     * Never below 1 when built by fillBuilder: values under 1 fall back to
     * DEFAULT_PREEMPTION_RATIO.
     */
    private float preemptionRatio;
    private Map<String, ?> rawParams;

    /**
     * Defaults for a bare config. fillBuilder overrides most of them, with its own defaults in
     * places: closeButtonStyle becomes "TYPE_2" and flashCount becomes -1 when absent. placementId
     * starts as the text "null", not a null reference.
     */
    public VendorConfig() {
        this.cpmInfo = 0.0f;
        this.ecpm = -1.0f;
        this.index = -1;
        this.countPerLoad = 1;
        this.loadCount = 1;
        this.networkType = VendorConfig.DEFAULT_NETWORK_TYPE;
        this.priceRatio = 1.0f;
        this.ids = null;
        this.uiStyle = "";
        this.closeButtonStyle = "";
        this.bidding = false;
        this.extras = new HashMap<String, Object>();
        this.contentTypeMask = 3;
        this.placementId = "null";
        this.contentUrl = "";
        this.maxRewardedCoins = 1;
        this.minRewardedCoins = 1;
        this.preemptionRatio = VendorConfig.DEFAULT_PREEMPTION_RATIO;
    }

    /**
     * Returns null when rawParams has no ids list, because build() needs ids and setAdType always
     * creates an AdType. An empty ids list still gives a config with a zero-length array.
     */
    public static VendorConfig create(final Map<String, ?> rawParams, final String placementId, final PlacementConfig.CommonConfig commonConfig) {
        final AdConfigBuilder adConfigBuilder = new AdConfigBuilder();
        fillBuilder(adConfigBuilder, rawParams, placementId, commonConfig);
        return adConfigBuilder.build();
    }

    /**
     * Each field is read by key array with ConfigPathResolver, with its default, and passed
     * through the builder setters, so their clamping applies to parameter values too.
     */
    protected static void fillBuilder(final AdConfigBuilder adConfigBuilder, final Map<String, ?> rawParams, final String placementId, final PlacementConfig.CommonConfig placement) {
        adConfigBuilder.setRawParams(rawParams);
        adConfigBuilder.setAdType(ConfigPathResolver.getString(rawParams, "", new String[] { "adType" }));
        adConfigBuilder.setContentUrl(ConfigPathResolver.getString(rawParams, "", new String[] { "contentUrl" }));
        // Non-String entries are skipped, so a list of "a", 5, "b" becomes {"a", "b"}; a missing
        // list leaves ids null.
        final List idList = ConfigPathResolver.getList(rawParams, "ids");
        if (idList != null) {
            final ArrayList<String> list = new ArrayList<String>();
            for (final Object next : idList) {
                if (next instanceof String) {
                    list.add((String)next);
                }
            }
            final String[] ids = new String[list.size()];
            list.toArray(ids);
            adConfigBuilder.setIds(ids);
        }
        adConfigBuilder.setCpmInfo(ConfigPathResolver.getFloat(rawParams, 0.0f, new String[] { "cpmInfo", "Others", "cpm" }));
        adConfigBuilder.setEcpm(ConfigPathResolver.getFloat(rawParams, -1.0f, new String[] { "ecpm" }));
        adConfigBuilder.setCountPerLoad(ConfigPathResolver.getInt(rawParams, 1, new String[] { "countPerLoad" }));
        adConfigBuilder.setLoadCount(ConfigPathResolver.getInt(rawParams, 1, new String[] { "loadCount" }));
        // fromValue maps a missing or unknown value to ALL.
        adConfigBuilder.setNetworkType(NetworkType.fromValue(ConfigPathResolver.getString(rawParams, new String[] { "networkType" })));
        adConfigBuilder.setPriceRatio(ConfigPathResolver.getFloat(rawParams, 1.0f, new String[] { "priceRatio" }));
        adConfigBuilder.setUiStyle(ConfigPathResolver.getString(rawParams, "", new String[] { "uiStyle" }));
        adConfigBuilder.setCloseButtonStyle(ConfigPathResolver.getString(rawParams, "TYPE_2", new String[] { "closeButtonStyle" }));
        adConfigBuilder.setPlacementId(placementId);
        adConfigBuilder.setFlashEnabled(ConfigPathResolver.getBoolean(rawParams, false, new String[] { "flashEnable" }));
        adConfigBuilder.setFlashCount(ConfigPathResolver.getInt(rawParams, -1, new String[] { "flashCount" }));
        // Read as an int and widened to long; 1000 when absent.
        adConfigBuilder.setFlashInterval((long) ConfigPathResolver.getInt(rawParams, 1000, new String[] { "flashInterval" }));
        adConfigBuilder.setMaxRewardedCoins(ConfigPathResolver.getInt(rawParams, 1, new String[] { "rewardedCoins", "max" }));
        adConfigBuilder.setMinRewardedCoins(ConfigPathResolver.getInt(rawParams, 1, new String[] { "rewardedCoins", "min" }));
        // Only the exact string "bidding" turns bidding on; any other value, or a missing key,
        // leaves it off.
        adConfigBuilder.setBidding(ConfigPathResolver.getString(rawParams, "non-bidding", new String[] { "bidding" }).equals("bidding"));
        adConfigBuilder.setPlacement(placement);
        // Writes straight into the config's extras map, past the builder setters.
        adConfigBuilder.config.extras.putAll(rawParams);
        // Matched ignoring case: "App" gives 1, "LINK" gives 2, and "both", empty or any other
        // value gives 3.
        final String contentType = ConfigPathResolver.getString(rawParams, "", new String[] { "adContentType", "adTypeFilter" });
        if (contentType.equalsIgnoreCase("app")) {
            adConfigBuilder.setContentTypeMask(1);
        }
        else if (contentType.equalsIgnoreCase("link")) {
            adConfigBuilder.setContentTypeMask(2);
        }
        else if (contentType.equalsIgnoreCase("both")) {
            adConfigBuilder.setContentTypeMask(3);
        }
        else {
            adConfigBuilder.setContentTypeMask(3);
        }
        // Values below 1 are replaced by the default, so 0.5 becomes 2.0 while 1.0 and 3.0 are
        // kept.
        final float preemptionRatio = ConfigPathResolver.getFloat(rawParams, VendorConfig.DEFAULT_PREEMPTION_RATIO.floatValue(), new String[] { "showPreemptionRatio" });
        adConfigBuilder.setPreemptionRatio((preemptionRatio < 1.0f) ? VendorConfig.DEFAULT_PREEMPTION_RATIO.floatValue() : preemptionRatio);
    }

    /**
     * On first call, finds this config's position in the pool's source list and caches it.
     * VendorConfig declares no equals, so indexOf matches this exact instance. A config absent
     * from the list gets -1, which is not cached, so the lookup repeats on the next call.
     */
    public int getIndex() {
        if (this.index == -1) {
            this.index = this.source.getSources().indexOf(this);
        }
        return this.index;
    }

    public int getSourceType() {
        // Returns the pool's parallel count, not a type code.
        return this.source.getParallelCount();
    }

    public AdSize2 getAdSize() {
        return this.getPlacement().getSize();
    }

    @Deprecated
    public void configureAdType(final int n, final int n2, final int n3) {
        // Delegates to the three-argument AdType.configure; the four-argument form below is the
        // one not marked deprecated.
        this.adType.configure(n, n2, n3);
    }

    public void configureAdType(final int n, final int n2, final int n3, final int n4) {
        this.adType.configure(n, n2, n3, n4);
    }

    public void setSource(final PlacementConfig.MixingPool source) {
        this.source = source;
    }

    /**
     * A currentNetworkType of 1 is accepted by ONLY_WIFI and rejected by ONLY_NOT_WIFI. ALL accepts any currentNetworkType.
     */
    public boolean matchesNetwork(final int currentNetworkType) {
        boolean matches = true;
        switch (this.networkType) {
            case ALL: {
                break;
            }
            case ONLY_WIFI: {
                if (currentNetworkType != 1) {
                    matches = false;
                }
                break;
            }
            case ONLY_NOT_WIFI: {
                if (currentNetworkType == 1) {
                    matches = false;
                }
                break;
            }
            default: {
                matches = false;
                break;
            }
        }
        return matches;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public PlacementConfig.MixingPool getSource() {
        return this.source;
    }

    public LoadPolicy getLoadPolicy() {
        // Comes from the placement's getFlashButton.
        return this.getPlacement().getFlashButton();
    }

    public boolean isPlacementValid() {
        // Returns the placement's image pre-cache flag.
        return this.placement.isPreCacheImage();
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public float getPreemptionRatio() {
        return this.preemptionRatio;
    }

    /**
     * True only when every bit of type is set. For example, mask 3 with type 1 gives 1, so true; mask 1
     * with type 2 gives 0, so false; mask 1 with type 3 gives 1, not 3, so false.
     */
    public boolean hasContentType(final int type) {
        return (this.contentTypeMask & type) == type;
    }

    public int getSourceWeight() {
        // Returns the pool's own index, unlike getIndex, which is this config's position within
        // the pool.
        return this.source.getIndex();
    }

    public Map<String, ?> getRawParams() {
        return this.rawParams;
    }

    public boolean isPlacementActive() {
        // Returns the placement's video pre-cache flag.
        return this.placement.isPreCacheVideo();
    }

    public String getPlacementName() {
        return this.placement.getType();
    }

    public boolean isBidding() {
        return this.bidding;
    }

    public int getCountPerLoad() {
        return this.countPerLoad;
    }

    public int getLoadCount() {
        return this.loadCount;
    }

    public AdType getAdType() {
        return this.adType;
    }

    public float getCpmInfo() {
        return this.cpmInfo;
    }

    public float getEcpm() {
        return this.ecpm;
    }

    public String[] getIds() {
        return this.ids;
    }

    /**
     * Joins the ids as "_{id}" pieces and then drops the first underscore: {"a","b"} gives
     * "{a}_{b}" and {"x"} gives "{x}". A null or empty array gives "".
     */
    public String getIdsKey() {
        String idsKey = "";
        if (this.ids != null && this.ids.length != 0) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < this.ids.length; ++i) {
                sb.append("_{" + this.ids[i] + "}");
            }
            sb.deleteCharAt(0);
            idsKey = sb.toString();
        }
        return idsKey;
    }

    public String getUiStyle() {
        return this.uiStyle;
    }

    public String getCloseButtonStyle() {
        return this.closeButtonStyle;
    }

    public Map<String, Object> getExtras() {
        return this.extras;
    }

    public int getAdTypeValue() {
        return this.adType.getValue();
    }

    public PlacementConfig.CommonConfig getPlacement() {
        return this.placement;
    }

    public String getAdTypeName() {
        return this.adType.getName();
    }

    public boolean isFlashEnabled() {
        return this.flashEnabled;
    }

    public int getFlashCount() {
        return this.flashCount;
    }

    public long getFlashInterval() {
        return this.flashInterval;
    }

    public AdViewType getPlacementStrategy() {
        return this.placement.getPolicy();
    }

    public int getMaxRewardedCoins() {
        return this.maxRewardedCoins;
    }

    public int getMinRewardedCoins() {
        return this.minRewardedCoins;
    }

    /**
     * One-line log summary that uses getIdsKey to show the ids.
     */
    public String toSummary() {
        return "vendor -> ( placement => " + this.getPlacementId() + ", name => " + this.getAdTypeName() + ", CPM => " + this.getCpmInfo() + ", ecpm => " + this.getEcpm() + ", id => " + this.getIdsKey() + " )";
    }

    @Override
    public String toString() {
        // Multi-line dump; contentTypeMask is shown as App, Link or Both for 1, 2 or 3, and as the
        // raw number otherwise.
        final StringBuilder builder = new StringBuilder().append(super.toString()).append(": { \n\tadType=").append(this.adType).append("\n\tcpmInfo=").append(this.cpmInfo).append("\n\tecpm=").append(this.ecpm).append("\n\tids=").append(Arrays.asList(this.ids)).append("\n\tloadCount=").append(this.loadCount).append("\n\tcountPerLoad=").append(this.countPerLoad).append("\n\tnetworkType=").append(this.networkType).append("\n\tpriceRatio=").append(this.priceRatio).append("\n\tadContentType=");
        String contentTypeName;
        if (this.contentTypeMask == 1) {
            contentTypeName = "App";
        }
        else if (this.contentTypeMask == 2) {
            contentTypeName = "Link";
        }
        else if (this.contentTypeMask == 3) {
            contentTypeName = "Both";
        }
        else {
            contentTypeName = String.valueOf(this.contentTypeMask);
        }
        return builder.append(contentTypeName).append("\n\tuiStyle=").append(this.uiStyle).append("\n\tcloseButtonStyle=").append(this.closeButtonStyle).append("\n}").toString();
    }

    static {
        DEFAULT_NETWORK_TYPE = NetworkType.ALL;
        DEFAULT_PREEMPTION_RATIO = 2.0f;
    }

    /**
     * Network restriction read from the raw networkType string; each constant's value is the
     * number expected in that string.
     */
    public enum NetworkType
    {
        ALL(0), 
        ONLY_WIFI(1), 
        ONLY_NOT_WIFI(2);

        private static final HashMap<String, NetworkType> VALUE_MAP;
        private int value;

        static {
            // Keyed by the decimal text of each value, so "0", "1" and "2" map to ALL, ONLY_WIFI
            // and ONLY_NOT_WIFI.
            VALUE_MAP = new HashMap<String, NetworkType>();
            final NetworkType[] values = values();
            for (int length = values.length, i = 0; i < length; ++i) {
                final NetworkType networkType = values[i];
                NetworkType.VALUE_MAP.put(String.valueOf(networkType.value), networkType);
            }
        }

        private NetworkType(final int value) {
            this.value = value;
        }

        /**
         * null, or any string without an exact match such as "wifi" or "01", gives
         * DEFAULT_NETWORK_TYPE, which is ALL.
         */
        public static NetworkType fromValue(final String value) {
            NetworkType networkType = VendorConfig.DEFAULT_NETWORK_TYPE;
            if (value != null) {
                final NetworkType matched = NetworkType.VALUE_MAP.get(value);
                if (matched != null) {
                    networkType = matched;
                }
            }
            return networkType;
        }
    }

    /**
     * Writes straight into one VendorConfig and returns that same instance from build, so setters
     * called after build change the config already handed out.
     */
    public static class AdConfigBuilder
    {
        protected final VendorConfig config;

        AdConfigBuilder() {
            this(new VendorConfig());
        }

        /**
         * Fills a config supplied by the caller, which may be a subclass, instead of a fresh one.
         */
        protected AdConfigBuilder(final VendorConfig config) {
            this.config = config;
        }

        public AdConfigBuilder setMinRewardedCoins(final int minRewardedCoins) {
            this.config.minRewardedCoins = minRewardedCoins;
            return this;
        }

        public AdConfigBuilder setPlacementId(final String placementId) {
            this.config.placementId = placementId;
            return this;
        }

        public AdConfigBuilder setMaxRewardedCoins(final int maxRewardedCoins) {
            this.config.maxRewardedCoins = maxRewardedCoins;
            return this;
        }

        public AdConfigBuilder setUiStyle(final String uiStyle) {
            this.config.uiStyle = uiStyle;
            return this;
        }

        public AdConfigBuilder setPriceRatio(final float priceRatio) {
            // Negative ratios become 1.0; 0 and positive values are kept.
            if (priceRatio < 0.0f) {
                this.config.priceRatio = 1.0f;
            }
            else {
                this.config.priceRatio = priceRatio;
            }
            return this;
        }

        public AdConfigBuilder setContentTypeMask(final int contentTypeMask) {
            this.config.contentTypeMask = contentTypeMask;
            return this;
        }

        public AdConfigBuilder setCpmInfo(final float cpmInfo) {
            // Negative values become 0.
            if (cpmInfo < 0.0f) {
                this.config.cpmInfo = 0.0f;
            }
            else {
                this.config.cpmInfo = cpmInfo;
            }
            return this;
        }

        public AdConfigBuilder setCountPerLoad(final int countPerLoad) {
            // Values under 1 become 1, so 0 or -3 store 1.
            if (countPerLoad < 1) {
                this.config.countPerLoad = 1;
            }
            else {
                this.config.countPerLoad = countPerLoad;
            }
            return this;
        }

        public AdConfigBuilder setFlashInterval(final long flashInterval) {
            this.config.flashInterval = flashInterval;
            return this;
        }

        public AdConfigBuilder setNetworkType(final NetworkType networkType) {
            this.config.networkType = networkType;
            return this;
        }

        public AdConfigBuilder setPlacement(final PlacementConfig.CommonConfig placement) {
            this.config.placement = placement;
            return this;
        }

        public AdConfigBuilder setAdType(final String adType) {
            // Always creates a new AdType, even for an empty or null name, so adType is never null
            // after this call.
            this.config.adType = new AdType(adType);
            return this;
        }

        public AdConfigBuilder setRawParams(final Map<String, ?> rawParams) {
            this.config.rawParams = rawParams;
            return this;
        }

        public AdConfigBuilder setFlashEnabled(final boolean flashEnabled) {
            this.config.flashEnabled = flashEnabled;
            return this;
        }

        public AdConfigBuilder setIds(final String... ids) {
            this.config.ids = ids;
            return this;
        }

        public VendorConfig build() {
            // Returns null unless both adType and ids are set; through fillBuilder adType is
            // always set, so ids decides.
            return (this.config.adType != null && this.config.ids != null) ? this.config : null;
        }

        public AdConfigBuilder setEcpm(final float ecpm) {
            this.config.ecpm = ecpm;
            return this;
        }

        public AdConfigBuilder setLoadCount(final int loadCount) {
            // Values under 1 become 1, as in setCountPerLoad.
            if (loadCount < 1) {
                this.config.loadCount = 1;
            }
            else {
                this.config.loadCount = loadCount;
            }
            return this;
        }

        public AdConfigBuilder setContentUrl(final String contentUrl) {
            this.config.contentUrl = contentUrl;
            return this;
        }

        public AdConfigBuilder setBidding(final boolean bidding) {
            this.config.bidding = bidding;
            return this;
        }

        public AdConfigBuilder setPreemptionRatio(final float preemptionRatio) {
            this.config.preemptionRatio = preemptionRatio;
            return this;
        }

        public AdConfigBuilder setFlashCount(final int flashCount) {
            this.config.flashCount = flashCount;
            return this;
        }

        public AdConfigBuilder setCloseButtonStyle(final String closeButtonStyle) {
            this.config.closeButtonStyle = closeButtonStyle;
            return this;
        }
    }

    /**
     * Width and height pair with no setters, so it keeps its values after construction.
     */
    public static class AdSize2
    {
        private int width;
        private int height;

        public AdSize2(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return this.height;
        }

        public int getWidth() {
            return this.width;
        }
    }

    /**
     * Load settings returned by getLoadPolicy through the placement.
     */
    public static class LoadPolicy
    {
        private boolean enabled;
        private boolean autoRefresh;
        private int maxRetries;
        private long timeoutMillis;

        /**
         * Defaults: enabled, no auto refresh, maxRetries -1 and timeoutMillis 1000.
         */
        public LoadPolicy() {
            this.enabled = true;
            this.autoRefresh = false;
            this.maxRetries = -1;
            this.timeoutMillis = 1000L;
        }

        public void setMaxRetries(final int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public void setTimeoutMillis(final long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public int getMaxRetries() {
            return this.maxRetries;
        }

        public void setAutoRefresh(final boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
        }

        public boolean isAutoRefresh() {
            return this.autoRefresh;
        }

        public long getTimeoutMillis() {
            return this.timeoutMillis;
        }
    }
}
