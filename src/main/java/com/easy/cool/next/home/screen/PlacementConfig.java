/*
 * Turns one placement's configuration map into typed settings objects. Parsing runs once, from the
 * constructor through parseConfig, which reads flags and scalar values with ConfigPathResolver
 * defaults. It then builds the nested configs: preload, preemption, extra rounds, common display
 * settings, standby, a pool of mixing pools holding vendor sources, and, for the express format
 * only, auto refresh. The common config is built before the pool config because every vendor
 * source is created from it. Sources are dropped by an OS-version filter and sorted by descending
 * CPM, and pools are sorted by ascending priority.
 */
package com.easy.cool.next.home.screen;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlacementConfig {
    private PoolConfig poolConfig;
    private boolean deDuplicate;
    private boolean loaderDeDuplicate;
    private boolean preloadOnlyInWifi;
    private boolean packageFilter;
    private boolean initialized;
    private boolean needCompressImage;
    private boolean strictMinShowTime;
    private PreloadConfig preloadConfig;
    private ExtraRoundConfig extraRoundConfig;
    private String placementName;
    private PreemptionConfig preemptionConfig;
    private CommonConfig commonConfig;
    private StandbyConfig standbyConfig;
    private AutoRefreshConfig autoRefreshConfig;
    private String switchAnimationStyle;
    /**
     * Read from "bidPriceMultiplier", and 1.0 when absent.
     */
    private float bidPriceMultiplier;

    /**
     * Parsing runs inside the constructor, so an overriding createCommonConfig or createPoolConfig
     * in a subclass is called before that subclass's own field initialisers have run.
     */
    protected PlacementConfig(String type, String placementName, Map<String, ?> placementMap) {
        this.placementName = placementName;
        parseConfig(type, this.placementName, placementMap);
    }

    public static PlacementConfig create(String type, String placementName, Map<String, ?> placementMap) {
        // A null or empty map yields no object at all, so callers of create must handle a null
        // result.
        if (placementMap == null || placementMap.size() == 0) {
            return null;
        }
        return new PlacementConfig(type, placementName, placementMap);
    }

    // Returns true when the value is excluded by the "<key>Filter" list, or not matched by the "<key>Exception" list.
    private static boolean matchesFilter(Map<String, ?> map, String keyname, String value) {
        // Key names are derived from keyname: for "osVersion" the two lists are "osVersionFilter"
        // and "osVersionException".
        String blackKey = keyname + "Filter";
        String whiteKey = keyname + "Exception";
        // Matching is a case-insensitive prefix test, done by upper-casing both sides with an
        // English locale; non-string list entries are skipped.
        String uprVal = value.toUpperCase(Locale.ENGLISH);
        List blackList = ConfigPathResolver.getList(map, blackKey);
        List whiteList = ConfigPathResolver.getList(map, whiteKey);
        // A non-empty Filter list decides alone, and the Exception list is then not consulted.
        // Example: Filter ["4."] with value "4.4.2" returns true, while value "5.0" returns false.
        if (blackList != null && blackList.size() > 0) {
            Iterator blackIterator = blackList.iterator();

            Object blackEntry;
            do {
                if (!blackIterator.hasNext()) {
                    return false;
                }

                blackEntry = blackIterator.next();
            } while (!(blackEntry instanceof String) || !uprVal.startsWith(((String) blackEntry).toUpperCase(Locale.ENGLISH)));

            return true;
        }

        // Example: Exception ["8"] with value "7.1" matches nothing and returns true, while "8.1"
        // returns false.
        if (whiteList != null && whiteList.size() > 0) {
            Iterator whiteIterator = whiteList.iterator();

            Object whiteEntry;
            do {
                if (!whiteIterator.hasNext()) {
                    return true;
                }

                whiteEntry = whiteIterator.next();
            } while (!(whiteEntry instanceof String) || !uprVal.startsWith(((String) whiteEntry).toUpperCase(Locale.ENGLISH)));

            return false;
        }

        // With both lists missing or empty, nothing is filtered.
        return false;
    }

    public boolean isDeDuplicate() {
        return this.deDuplicate;
    }

    public float getBidPriceMultiplier() {
        return bidPriceMultiplier;
    }

    /**
     * Hook for subclasses; parseConfig calls it before createPoolConfig and passes its result into
     * the pool.
     */
    protected CommonConfig createCommonConfig(String type, Map<String, ?> placementMap) {
        return new CommonConfig(type, placementMap);
    }

    protected PoolConfig createPoolConfig(String name, Map<String, ?> placementMap, CommonConfig config) {
        return new PoolConfig(placementMap, name, config);
    }

    public boolean isPackageFilter() {
        return this.packageFilter;
    }

    public PoolConfig getPoolConfig() {
        return this.poolConfig;
    }

    protected void parseConfig(String type, String placement, Map<String, ?> placementMap) {
        this.initialized = false;
        bidPriceMultiplier = ConfigPathResolver.getFloat(placementMap, 1.0f, "bidPriceMultiplier");
        Logger.info("bidPriceMultiplier", "bidPriceMultiplier  " + bidPriceMultiplier);
        // PreloadConfig.create returns null for a null map, and hasPreload and the is*Preload
        // checks read that null as no preload. The other nested configs are constructed from
        // whatever the map lookup returns.
        this.preloadConfig = PreloadConfig.create(ConfigPathResolver.getMap(placementMap, "preload"));
        this.preemptionConfig = new PreemptionConfig(ConfigPathResolver.getMap(placementMap, "preemption"));
        this.extraRoundConfig = new ExtraRoundConfig(ConfigPathResolver.getMap(placementMap, "loadStrategy"));
        // commonConfig has to exist before createPoolConfig runs, because the pool and every
        // vendor source receive it.
        this.commonConfig = this.createCommonConfig(type, placementMap);
        this.standbyConfig = new StandbyConfig(ConfigPathResolver.getMap(placementMap, "standby"));
        this.poolConfig = this.createPoolConfig(placement, placementMap, this.commonConfig);
        // deDuplicate, loaderDeDuplicate, preloadOnlyInWifi and packageFilter default to false,
        // while strictMinShowTime defaults to true.
        this.deDuplicate = ConfigPathResolver.getBoolean(placementMap, false, "deDuplicate");
        this.loaderDeDuplicate = ConfigPathResolver.getBoolean(placementMap, false, "loaderDeDuplicate");
        this.preloadOnlyInWifi = ConfigPathResolver.getBoolean(placementMap, false, "preloadOnlyInWifi");
        this.packageFilter = ConfigPathResolver.getBoolean(placementMap, false, "packageFilter");
        this.strictMinShowTime = ConfigPathResolver.getBoolean(placementMap, true, "strictMinShowTime");
        // Only the express format sets autoRefreshConfig, switchAnimationStyle and
        // needCompressImage; for other types these keep null, null and false. type must be
        // non-null because equals is called on it.
        if (type.equals(AdFormat.EXPRESS.getName())) {
            this.autoRefreshConfig = AutoRefreshConfig.create(ConfigPathResolver.getMap(placementMap, "autoRefresh"));
            this.switchAnimationStyle = ConfigPathResolver.getString(placementMap, "SwitchStyle1", new String[]{"switchAnimationStyle"});
            this.needCompressImage = ConfigPathResolver.getBoolean(placementMap, false, "needCompressImage");
        }
    }

    public boolean isLoaderDeDuplicate() {
        return this.loaderDeDuplicate;
    }

    public ExtraRoundConfig getExtraRoundConfig() {
        return this.extraRoundConfig;
    }

    public CommonConfig getCommonConfig() {
        return this.commonConfig;
    }

    public String getPlacementName() {
        return this.placementName;
    }

    public StandbyConfig getStandbyConfig() {
        return this.standbyConfig;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public AutoRefreshConfig getAutoRefreshConfig() {
        return this.autoRefreshConfig;
    }

    public String getSwitchAnimationStyle() {
        return this.switchAnimationStyle;
    }

    public boolean isNeedCompressImage() {
        return this.needCompressImage;
    }

    /**
     * True whenever a preload map was given, whatever its strategy.
     */
    public boolean hasPreload() {
        return this.preloadConfig != null;
    }

    public boolean isSessionPreload() {
        // A preload map with an unknown or missing strategy counts as session preload, because
        // fromName falls back to SESSION.
        return this.preloadConfig != null && this.preloadConfig.getStrategy() == PreloadConfig.PreloadStrategy.SESSION;
    }

    public boolean isAppPreload() {
        return this.preloadConfig != null && this.preloadConfig.getStrategy() == PreloadConfig.PreloadStrategy.APP;
    }

    public boolean isInitiativePreload() {
        return this.preloadConfig != null && this.preloadConfig.getStrategy() == PreloadConfig.PreloadStrategy.INITIATIVE;
    }

    public boolean isPreloadOnlyInWifi() {
        return this.preloadOnlyInWifi;
    }

    public PreemptionConfig getPreemptionConfig() {
        return this.preemptionConfig;
    }

    public PreloadConfig getPreloadConfig() {
        return this.preloadConfig;
    }

    public boolean isStrictMinShowTime() {
        return this.strictMinShowTime;
    }

    /**
     * Prints only the preload and pool configs and the boolean flags; the other nested configs are
     * left out.
     */
    public String toString() {
        return super.toString() + ": { \n\t" + "preload" + "=" + this.preloadConfig + "\n\t" + "poolConfig" + "=" + this.poolConfig + "\n\t" + "deDuplicate" + "=" + this.deDuplicate + "\n\t" + "loaderDeDuplicate" + "=" + this.loaderDeDuplicate + "\n\t" + "preloadOnlyInWifi" + "=" + this.preloadOnlyInWifi + "\n\t" + "packageFilter" + "=" + this.packageFilter + "\n\t" + "strictMinShowTime" + "=" + this.strictMinShowTime + "\n}";
    }

    public static class PreloadConfig {
        private PreloadConfig.PreloadStrategy strategy;
        private int inventory;

        private PreloadConfig(Map<String, ?> map) {
            // A missing strategy is read as the empty string, which fromName maps to SESSION;
            // negative inventory is clamped to 0 below.
            this.strategy = PreloadConfig.PreloadStrategy.fromName(ConfigPathResolver.getString(map, "", new String[]{"strategy"}));
            this.inventory = ConfigPathResolver.getInt(map, 0, "inventory");
            if (this.inventory < 0) {
                this.inventory = 0;
            }

        }

        /**
         * Unlike AutoRefreshConfig.create, a null map gives null here, which is how
         * PlacementConfig tells that preload is off.
         */
        static PreloadConfig create(Map<String, ?> map) {
            return map == null ? null : new PreloadConfig(map);
        }

        public PreloadConfig.PreloadStrategy getStrategy() {
            return this.strategy;
        }

        public int getInventory() {
            return this.inventory;
        }

        public String toString() {
            return super.toString() + ": {\n\t" + "inventory" + "=" + this.inventory + "\n\t" + "strategy" + "=" + this.strategy + "\n}";
        }

        public static enum PreloadStrategy {
            SESSION,
            APP,
            INITIATIVE;

            private static final HashMap<String, PreloadConfig.PreloadStrategy> BY_NAME = new HashMap();

            static {
                // Enum static initialisers run after all constants exist, so values() is complete
                // here. Names are stored upper-cased, and fromName upper-cases its input too, so
                // lookup ignores case: "app" and "App" both give APP.
                PreloadConfig.PreloadStrategy[] strategies = values();
                int count = strategies.length;

                for (int i = 0; i < count; ++i) {
                    PreloadConfig.PreloadStrategy strategy = strategies[i];
                    BY_NAME.put(strategy.toString().toUpperCase(Locale.ENGLISH), strategy);
                }

            }

            // Unknown names fall back to SESSION.
            public static PreloadConfig.PreloadStrategy fromName(String name) {
                PreloadConfig.PreloadStrategy strategy = BY_NAME.get(name.toUpperCase(Locale.ENGLISH));
                return strategy == null ? SESSION : strategy;
            }
        }
    }

    public static class CommonConfig {
        private String type;
        private VendorConfig.AdSize2 size;
        private boolean preCacheIcon;
        private boolean preCacheVideo;
        private boolean preCacheImage;
        private AdViewType policy;
        private VendorConfig.LoadPolicy flashButton;
        private int delayClickableMillis;

        /**
         * The pre-cache flags, click delay and policy are read for every type; size and
         * flashButton are set only for interstitial and express and stay null otherwise.
         */
        public CommonConfig(String type, Map<String, ?> map) {
            this.type = type;
            this.preCacheIcon = ConfigPathResolver.getBoolean(map, false, "preCacheIcon");
            this.preCacheImage = ConfigPathResolver.getBoolean(map, false, "preCacheImage");
            this.preCacheVideo = ConfigPathResolver.getBoolean(map, false, "preCacheVideo");
            this.delayClickableMillis = ConfigPathResolver.getInt(map, 0, "delayClickableInMillisSecond");
            this.policy = AdViewType.fromConfig(ConfigPathResolver.getMap(map, "policy"));
            if (type.equals(AdFormat.INTERSTITIAL.getName()) || type.equals(AdFormat.EXPRESS.getName())) {
                Map<String, ?> sizeMap = ConfigPathResolver.getMap(map, "size");
                int defaultWidth;
                // These are the defaults when the size map exists but a key is missing or
                // negative: interstitial is 320 wide and 250 high, express 300 wide and 480 high.
                // Example: express with size {width: -5} gives 300 x 480.
                if (type.equals(AdFormat.INTERSTITIAL.getName())) {
                    defaultWidth = 320;
                } else {
                    defaultWidth = 300;
                }

                int defaultHeight;
                if (type.equals(AdFormat.EXPRESS.getName())) {
                    defaultHeight = 480;
                } else {
                    defaultHeight = 250;
                }

                int width;
                int height;
                if (sizeMap != null) {
                    width = ConfigPathResolver.getInt(sizeMap, defaultWidth, "width");
                    if (width < 0) {
                        width = defaultWidth;
                    }

                    height = ConfigPathResolver.getInt(sizeMap, defaultHeight, "height");
                    if (height < 0) {
                        height = defaultHeight;
                    }
                } else {
                    // Without a size map the size is always 300x250.
                    width = 300;
                    height = 250;
                }
                this.size = new VendorConfig.AdSize2(width, height);

                Map<String, ?> flashButtonMap = ConfigPathResolver.getMap(map, "flashButton");
                this.flashButton = new VendorConfig.LoadPolicy();
                // Keys map onto LoadPolicy setters as follows: enable to setEnabled (default
                // true), needBubble to setAutoRefresh (default false), animationCount to
                // setMaxRetries (default -1), and animationInterval to setTimeoutMillis (default
                // 1000). The lookups are made on flashButtonMap as returned, whether null or not.
                this.flashButton.setEnabled(ConfigPathResolver.getBoolean(flashButtonMap, true, "enable"));
                this.flashButton.setAutoRefresh(ConfigPathResolver.getBoolean(flashButtonMap, false, "needBubble"));
                this.flashButton.setMaxRetries(ConfigPathResolver.getInt(flashButtonMap, -1, "animationCount"));
                this.flashButton.setTimeoutMillis((long) ConfigPathResolver.getInt(flashButtonMap, 1000, "animationInterval"));
            }
        }

        public String getType() {
            return this.type;
        }

        public VendorConfig.AdSize2 getSize() {
            return this.size;
        }

        public boolean isPreCacheIcon() {
            return this.preCacheIcon;
        }

        public boolean isPreCacheVideo() {
            return this.preCacheVideo;
        }

        public VendorConfig.LoadPolicy getFlashButton() {
            return this.flashButton;
        }

        public boolean isPreCacheImage() {
            return this.preCacheImage;
        }

        public AdViewType getPolicy() {
            return this.policy;
        }

        public String toString() {
            // Prints only the pre-cache flags and the click delay.
            return "AcbvendorCommonConfig{isPreCacheIcon=" + this.preCacheIcon + ", isPreCacheImage=" + this.preCacheImage + ", isPreCacheVideo=" + this.preCacheVideo + ", delayClickableInMillisSecond=" + this.delayClickableMillis + '}';
        }
    }

    public static class PoolConfig {
        protected String placementName;
        private List<PlacementConfig.MixingPool> mixingPools;
        private PlacementConfig.PoolConfig.PoolPreemption preemption;

        /**
         * init is called from the constructor, so overrides of init, createMixingPools or
         * createSource run before a subclass's field initialisers.
         */
        protected PoolConfig(Map<String, ?> map, String name, CommonConfig commonConfig) {
            this.placementName = name;
            this.init(map, this.placementName, commonConfig);
        }

        // Builds the pool's sources, skipping those filtered by OS version, sorted by descending CPM.
        private List<VendorConfig> createSources(PlacementConfig.MixingPool mixingPool, Map<String, ?> map, String key, CommonConfig commonConfig) {
            List<?> adConfigList = ConfigPathResolver.getList(map, key);
            List resultList = new ArrayList();
            String osVersion = Build.VERSION.RELEASE;
            if (adConfigList != null) {
                Iterator configIterator = adConfigList.iterator();

                while (configIterator.hasNext()) {
                    Object entry = configIterator.next();
                    // Each idsList entry is cast to a Map; any other entry type throws
                    // ClassCastException and aborts parsing.
                    Map<String, ?> configMap = (Map) entry;
                    // The osVersionFilter and osVersionException lists are read from each source's
                    // own map, not from the pool map.
                    if (!PlacementConfig.matchesFilter(configMap, "osVersion", osVersion)) {
                        VendorConfig vendorConfig = this.createSource(configMap, this.placementName, commonConfig);
                        // Sources for which createSource returns null are dropped, and each kept
                        // source is linked back to its pool through setSource.
                        if (vendorConfig != null) {
                            vendorConfig.setSource(mixingPool);
                            resultList.add(vendorConfig);
                        }
                    }
                }
            }

            Collections.sort(resultList, new Comparator() {
                public int compareByCpm(VendorConfig config1, VendorConfig config2) {
                    // Sorts by descending CPM; Collections.sort is stable, so equal CPMs keep
                    // their config order. Example: 1.5, 3.0, 2.0 become 3.0, 2.0, 1.5.
                    return config2.getCpmInfo() == config1.getCpmInfo() ? 0 : (config2.getCpmInfo() > config1.getCpmInfo() ? 1 : -1);
                }

                public int compare(Object o1, Object o2) {
                    return this.compareByCpm((VendorConfig) o1, (VendorConfig) o2);
                }
            });
            return resultList;
        }

        public PlacementConfig.PoolConfig.PoolPreemption getPreemption() {
            return this.preemption;
        }

        // Only pools with at least one source are kept; the result is sorted by ascending priority.
        protected List<PlacementConfig.MixingPool> createMixingPools(Map<String, ?> map, CommonConfig commonConfig) {
            List<?> itemList = ConfigPathResolver.getList(map, "mixingPool");
            List poolList = new ArrayList();
            if (itemList != null) {
                Iterator itemIterator = itemList.iterator();

                while (itemIterator.hasNext()) {
                    Object entry = itemIterator.next();
                    Map<String, ?> itemMap = (Map) entry;
                    PlacementConfig.MixingPool mixingPool = new PlacementConfig.MixingPool(itemMap);
                    List<VendorConfig> sourceList = this.createSources(mixingPool, itemMap, "idsList", commonConfig);
                    // A pool with no usable sources is discarded entirely, so every returned pool
                    // holds at least one source.
                    if (!sourceList.isEmpty()) {
                        mixingPool.getSources().addAll(sourceList);
                        poolList.add(mixingPool);
                        // Every kept pool shares this one list reference, which getIndex searches.
                        // The list is sorted before it is returned, so indices looked up later
                        // reflect the sorted order.
                        mixingPool.setPoolList(poolList);
                    }
                }
            }

            Collections.sort(poolList, new Comparator() {
                public int comparePriority(PlacementConfig.MixingPool pool1, PlacementConfig.MixingPool pool2) {
                    // Ascending priority: when pool2 has the higher value the result is -1, which
                    // puts pool1 first. Example: priorities 2, 0, 1 become 0, 1, 2.
                    return pool2.getPriority() == pool1.getPriority() ? 0 : (pool2.getPriority() > pool1.getPriority() ? -1 : 1);
                }

                public int compare(Object o1, Object o2) {
                    return this.comparePriority((MixingPool) o1, (MixingPool) o2);
                }
            });
            return poolList;
        }

        protected void init(Map<String, ?> map, String name, CommonConfig commonConfig) {
            // The pool-level switch is read from "showPreemption", a separate map from the
            // placement-level "preemption" read by PreemptionConfig.
            this.preemption = new PlacementConfig.PoolConfig.PoolPreemption(ConfigPathResolver.getMap(map, "showPreemption"));
            this.mixingPools = this.createMixingPools(map, commonConfig);
        }

        protected VendorConfig createSource(Map<String, ?> map, String name, CommonConfig commonConfig) {
            return VendorConfig.create(map, name, commonConfig);
        }

        public List<PlacementConfig.MixingPool> getMixingPools() {
            return this.mixingPools;
        }

        public String toString() {
            return super.toString() + ": { \n\t" + "mixingPoolItemList" + "=" + this.mixingPools + "\n}";
        }

        /**
         * Declared as an inner, not static, class, so each instance holds a reference to its
         * enclosing PoolConfig.
         */
        public class PoolPreemption {
            private boolean enabled = false;

            PoolPreemption(Map<String, ?> preemptionMap) {
                this.enabled = ConfigPathResolver.getBoolean(preemptionMap, false, "enable");
            }

            public boolean isEnabled() {
                return this.enabled;
            }
        }
    }

    public static class PreemptionConfig {
        private int startDelaySeconds;
        private int maxRetryNumber;
        private int roundGapSeconds;
        private boolean enabled;

        private PreemptionConfig(Map<String, ?> map) {
            // Each negative value reverts to its default (20, 5 and 0) rather than being clamped.
            this.roundGapSeconds = ConfigPathResolver.getInt(map, 20, "roundGapInSecond");
            if (this.roundGapSeconds < 0) {
                this.roundGapSeconds = 20;
            }
            this.maxRetryNumber = ConfigPathResolver.getInt(map, 5, "maxRetryNumber");
            if (this.maxRetryNumber < 0) {
                this.maxRetryNumber = 5;
            }
            this.startDelaySeconds = ConfigPathResolver.getInt(map, 0, "startDelayInSecond");
            if (this.startDelaySeconds < 0) {
                this.startDelaySeconds = 0;
            }
            this.enabled = ConfigPathResolver.getBoolean(map, false, "enable");
        }

        public int getRoundGapSeconds() {
            return this.roundGapSeconds;
        }

        public int getStartDelaySeconds() {
            return this.startDelaySeconds;
        }

        public int getMaxRetryNumber() {
            return this.maxRetryNumber;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    public static class MixingPool {
        private List<PlacementConfig.MixingPool> poolList;
        /**
         * -1 marks an index that has not been looked up yet.
         */
        private int index = -1;
        private int priority;
        private List<VendorConfig> sources;
        private int loadTimeoutMillis;
        private int parallelCount;

        public MixingPool(Map<String, ?> map) {
            this.priority = ConfigPathResolver.getInt(map, 0, "priority");
            // The timeout defaults to -1 and is not range-checked; a parallelCount below 1 becomes
            // 1.
            this.loadTimeoutMillis = ConfigPathResolver.getInt(map, -1, "loadTimeoutInMillisecond");
            this.sources = new ArrayList();
            this.parallelCount = ConfigPathResolver.getInt(map, 1, "parallelCount");
            if (this.parallelCount <= 0) {
                this.parallelCount = 1;
            }
        }

        // Position in the owning pool list, looked up lazily.
        public int getIndex() {
            // The first successful lookup is cached and never recomputed, so reordering the list
            // afterwards leaves a stale index. If the pool is absent from the list, indexOf gives
            // -1 and the search repeats on later calls.
            if (this.index == -1 && this.poolList != null) {
                this.index = this.poolList.indexOf(this);
            }
            return index;
        }

        public int getPriority() {
            return this.priority;
        }

        public void setPoolList(List<PlacementConfig.MixingPool> poolList) {
            this.poolList = poolList;
        }

        public int getLoadTimeoutMillis() {
            return this.loadTimeoutMillis;
        }

        public int getParallelCount() {
            return this.parallelCount;
        }

        /**
         * Returns the live list; createMixingPools fills it through this getter.
         */
        public List<VendorConfig> getSources() {
            return this.sources;
        }
    }

    public static class ExtraRoundConfig {
        private int maxExtraRound;
        private int roundGapMillis;

        private ExtraRoundConfig(Map<String, ?> map) {
            // Negative values clamp to 0, which is also the default for both fields.
            this.maxExtraRound = ConfigPathResolver.getInt(map, 0, "maxExtraRound");
            if (this.maxExtraRound < 0) {
                this.maxExtraRound = 0;
            }

            this.roundGapMillis = ConfigPathResolver.getInt(map, 0, "roundGapInMillisecond");
            if (this.roundGapMillis < 0) {
                this.roundGapMillis = 0;
            }

        }

        public int getMaxExtraRound() {
            return this.maxExtraRound;
        }

        public int getRoundGapMillis() {
            return this.roundGapMillis;
        }
    }

    public static class AutoRefreshConfig {
        private final boolean forceDisabled = false;
        private final int defaultInterval = 10;
        final boolean enabled;
        final int interval;

        /**
         * Neither value is range-checked; interval defaults to 10 and enabled to false.
         */
        private AutoRefreshConfig(Map<String, ?> map) {
            this.enabled = ConfigPathResolver.getBoolean(map, false, "enable");
            this.interval = ConfigPathResolver.getInt(map, 10, "interval");
        }

        /**
         * Always returns an object, even for a null map, unlike PreloadConfig.create.
         */
        static AutoRefreshConfig create(Map<String, ?> map) {
            return new AutoRefreshConfig(map);
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public int getInterval() {
            return this.interval;
        }
    }

    public static class StandbyConfig {
        private int loadWaitTimeMillis;
        private boolean enabled;

        private StandbyConfig(Map<String, ?> map) {
            // Defaults to 5000 when absent, but a negative value clamps to 0 rather than reverting
            // to 5000, unlike PreemptionConfig.
            this.loadWaitTimeMillis = ConfigPathResolver.getInt(map, 5000, "loadWaitTimeInMillisecond");
            if (this.loadWaitTimeMillis < 0) {
                this.loadWaitTimeMillis = 0;
            }
            this.enabled = ConfigPathResolver.getBoolean(map, false, "enable");
        }

        public int getLoadWaitTimeMillis() {
            return this.loadWaitTimeMillis;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
