package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

/**
 * Config for the locally built fallback ad used when no real ad is available.
 */
public class FakeAdConfig extends AdConfig3 {
    /**
     * Starts with an empty mixing pool.
     */
    protected FakeAdConfig() {
        setSource(new PlacementConfig.MixingPool(new HashMap<>()));
    }

    public static FakeAdConfig create(String placementName) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        populate(configBuilder, placementName);
        // The cast relies on ConfigBuilder handing a new FakeAdConfig to its super constructor.
        return (FakeAdConfig) configBuilder.build();
    }

    protected static void populate(AdConfigBuilder configBuilder2, String placementName) {
        // Every lookup below reads this freshly created empty map, so each one gets its default
        // argument, e.g. "TYPE_2" for the close button and 0 for cpm.
        Map<String, Object> map = new HashMap<>();
        configBuilder2.setRawParams(map);
        configBuilder2.setAdType(ConfigPathResolver.getString(map, "", new String[]{"adType"}));
        configBuilder2.setContentUrl(ConfigPathResolver.getString(map, "", new String[]{"contentUrl"}));
        // The ad id is the fixed value "fakeid" and the placement id is the given placement name.
        configBuilder2.setIds(new String[]{"fakeid"});
        configBuilder2.setCpmInfo(ConfigPathResolver.getFloat(map, 0.0f, new String[]{"cpmInfo", "Others", "cpm"}));
        configBuilder2.setEcpm(ConfigPathResolver.getFloat(map, 0.0f, new String[]{"ecpm"}));
        configBuilder2.setCountPerLoad(ConfigPathResolver.getInt(map, 0, new String[]{"countPerLoad"}));
        configBuilder2.setLoadCount(ConfigPathResolver.getInt(map, 0, new String[]{"loadCount"}));
        configBuilder2.setNetworkType(NetworkType.fromValue(ConfigPathResolver.getString(map, new String[]{"networkType"})));
        configBuilder2.setPriceRatio(ConfigPathResolver.getFloat(map, 0.0f, new String[]{"priceRatio"}));
        configBuilder2.setUiStyle(ConfigPathResolver.getString(map, "", new String[]{"uiStyle"}));
        configBuilder2.setCloseButtonStyle(ConfigPathResolver.getString(map, "TYPE_2", new String[]{"closeButtonStyle"}));
        configBuilder2.setPlacementId(placementName);

        configBuilder2.setFlashEnabled(ConfigPathResolver.getBoolean(map, false, new String[]{"flashEnable"}));
        configBuilder2.setFlashCount(ConfigPathResolver.getInt(map, 0, new String[]{"flashCount"}));
        // The int read is widened to long for the interval setter.
        configBuilder2.setFlashInterval((long) ConfigPathResolver.getInt(map, 0, new String[]{"flashInterval"}));

        configBuilder2.setMaxRewardedCoins(ConfigPathResolver.getInt(map, 0, new String[]{"rewardedCoins", "max"}));
        configBuilder2.setMinRewardedCoins(ConfigPathResolver.getInt(map, 0, new String[]{"rewardedCoins", "min"}));

        configBuilder2.setPlacement(new PlacementConfig.CommonConfig("fake", map));

        // 1 = app, 2 = link, 3 = both
        String adContentType = ConfigPathResolver.getString(map, "", new String[]{"adContentType",
                "adTypeFilter"});
        // The match ignores case. Any other value, including the empty default, leaves the mask as
        // the builder had it.
        if (adContentType.equalsIgnoreCase("app")) {
            configBuilder2.setContentTypeMask(1);
        } else if (adContentType.equalsIgnoreCase("link")) {
            configBuilder2.setContentTypeMask(2);
        } else if (adContentType.equalsIgnoreCase("both")) {
            configBuilder2.setContentTypeMask(3);
        }
    }

    @Override
    public AdSize2 getAdSize() {
        // The size is fixed at 300 by 250 whatever the map holds.
        return new AdSize2(300, 250);
    }

    public static class ConfigBuilder extends AdConfigBuilder {
        ConfigBuilder() {
            super(new FakeAdConfig());
        }
    }

    @Override
    public LoadPolicy getLoadPolicy() {
        LoadPolicy loadPolicy = new LoadPolicy();
        return loadPolicy;
    }

}
