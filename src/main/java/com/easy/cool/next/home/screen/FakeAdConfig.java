/*
 * Builds a fixed VendorConfig for a placement name through ConfigBuilder. create hands a fresh
 * FakeAdConfig to the builder, populate fills every field by reading paths from a newly created
 * map, and build returns the config. The ad size is fixed at 300 by 250, and each call of
 * getLoadPolicy returns a new LoadPolicy.
 */
package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

public class FakeAdConfig extends VendorConfig {
    protected FakeAdConfig() {
        // Gives each instance its own MixingPool source built on an empty map.
        setSource(new PlacementConfig.MixingPool(new HashMap<>()));
    }

    public static FakeAdConfig create(String placementName) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        populate(configBuilder, placementName);
        // The cast relies on build returning the FakeAdConfig that ConfigBuilder passed to its
        // super constructor.
        return (FakeAdConfig) configBuilder.build();
    }

    protected static void populate(AdConfigBuilder configBuilder, String placementName) {
        // The same map becomes the raw params here and the placement config further down. It has
        // no entries when read, so every lookup below gets whatever the resolver yields for a
        // missing path.
        Map<String, Object> map = new HashMap<>();
        configBuilder.setRawParams(map);
        configBuilder.setAdType(ConfigPathResolver.getString(map, "", new String[]{"adType"}));
        configBuilder.setContentUrl(ConfigPathResolver.getString(map, "", new String[]{"contentUrl"}));
        configBuilder.setIds(new String[]{"fakeid"});
        configBuilder.setCpmInfo(ConfigPathResolver.getFloat(map, 0.0f, new String[]{"cpmInfo", "Others", "cpm"}));
        configBuilder.setEcpm(ConfigPathResolver.getFloat(map, 0.0f, new String[]{"ecpm"}));
        configBuilder.setCountPerLoad(ConfigPathResolver.getInt(map, 0, new String[]{"countPerLoad"}));
        configBuilder.setLoadCount(ConfigPathResolver.getInt(map, 0, new String[]{"loadCount"}));
        configBuilder.setNetworkType(NetworkType.fromValue(ConfigPathResolver.getString(map, new String[]{"networkType"})));
        configBuilder.setPriceRatio(ConfigPathResolver.getFloat(map, 0.0f, new String[]{"priceRatio"}));
        configBuilder.setUiStyle(ConfigPathResolver.getString(map, "", new String[]{"uiStyle"}));
        // Unlike the other string fields, the close button style is given "TYPE_2" as its default
        // rather than "".
        configBuilder.setCloseButtonStyle(ConfigPathResolver.getString(map, "TYPE_2", new String[]{"closeButtonStyle"}));
        configBuilder.setPlacementId(placementName);

        configBuilder.setFlashEnabled(ConfigPathResolver.getBoolean(map, false, new String[]{"flashEnable"}));
        configBuilder.setFlashCount(ConfigPathResolver.getInt(map, 0, new String[]{"flashCount"}));
        configBuilder.setFlashInterval((long) ConfigPathResolver.getInt(map, 0, new String[]{"flashInterval"}));

        configBuilder.setMaxRewardedCoins(ConfigPathResolver.getInt(map, 0, new String[]{"rewardedCoins", "max"}));
        configBuilder.setMinRewardedCoins(ConfigPathResolver.getInt(map, 0, new String[]{"rewardedCoins", "min"}));

        configBuilder.setPlacement(new PlacementConfig.CommonConfig("fake", map));

        // 1 = app, 2 = link, 3 = both
        String adContentType = ConfigPathResolver.getString(map, "", new String[]{"adContentType",
                "adTypeFilter"});
        // Matching ignores case. A value that matches none of the three names leaves the content
        // type mask unset.
        if (adContentType.equalsIgnoreCase("app")) {
            configBuilder.setContentTypeMask(1);
        } else if (adContentType.equalsIgnoreCase("link")) {
            configBuilder.setContentTypeMask(2);
        } else if (adContentType.equalsIgnoreCase("both")) {
            configBuilder.setContentTypeMask(3);
        }
    }

    @Override
    public AdSize2 getAdSize() {
        return new AdSize2(300, 250);
    }

    public static class ConfigBuilder extends AdConfigBuilder {
        ConfigBuilder() {
            super(new FakeAdConfig());
        }
    }

    @Override
    public LoadPolicy getLoadPolicy() {
        return new LoadPolicy();
    }

}
