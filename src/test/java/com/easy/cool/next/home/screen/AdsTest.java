package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static Map<String, Object> vendor(String adType, float cpm) {
        Map<String, Object> map = new HashMap<>();
        map.put("adType", adType);
        map.put("ids", Arrays.asList("id-" + adType, 7));
        Map<String, Object> others = new HashMap<>();
        others.put("cpm", cpm);
        map.put("cpmInfo", java.util.Collections.singletonMap("Others", others));
        return map;
    }

    private static PlacementConfig placement(Map<String, Object>... vendors) {
        Map<String, Object> pool = new HashMap<>();
        pool.put("idsList", new ArrayList<Object>(Arrays.asList(vendors)));
        Map<String, Object> placement = new HashMap<>();
        placement.put("mixingPool", Arrays.asList(pool));
        return PlacementConfig.create("interstitial", "Game", placement);
    }

    /** Vendor configs of a placement: sorted by CPM, OS-filtered, each parsed from its map. */
    @Test
    public void placementParsesVendorConfigs() {
        Map<String, Object> filtered = vendor("MopubInterstitial", 9f);
        filtered.put("osVersionException", Arrays.asList(Build.VERSION.RELEASE));
        Map<String, Object> bidder = vendor("AdcaffeInterstitial", 5f);
        bidder.put("bidding", "bidding");

        PlacementConfig config = placement(vendor("AdmobInterstitial", 2f), filtered, bidder);

        PlacementConfig.MixingPool pool = config.getPoolConfig().getMixingPools().get(0);
        List<VendorConfig> sources = pool.getSources();
        assertEquals(2, sources.size());
        VendorConfig first = sources.get(0);
        assertEquals("AdcaffeInterstitial", first.getAdTypeName());
        assertTrue(first.isBidding());
        assertEquals("{id-AdcaffeInterstitial}", first.getIdsKey());
        assertEquals("Game", first.getPlacementId());
        assertSame(pool, first.getSource());
        assertEquals("AdmobInterstitial", sources.get(1).getAdTypeName());
        assertTrue(!sources.get(1).isBidding());
    }

    /** A rewarded ad shown for a chance pays a coin count in [min, max) and ends on skip. */
    @Test
    public void rewardedAdPaysCoinsInRangeAndClosesOnSkip() {
        Map<String, Object> map = vendor("AdmobRewardedVideo", 1f);
        Map<String, Object> coins = new HashMap<>();
        coins.put("min", 10);
        coins.put("max", 20);
        map.put("rewardedCoins", coins);
        VendorConfig config = placement(map).getPoolConfig().getMixingPools().get(0).getSources().get(0);

        final List<Integer> rewards = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        RewardAdAdapter ad = new RewardAdAdapter(config) {
            @Override
            public void showAd(Activity activity) {
                onRewardEarned();
                onAdSkipped();
            }

            @Override
            protected void onRelease() {
                events.add("released");
            }
        };
        ad.setRewardListener(new RewardAdAdapter.RewardListener() {
            public void onReward(int numReward) { rewards.add(numReward); }
            public void onClicked() { }
            public void onSkipped() { events.add("skipped"); }
            public void onError(AcbError error) { }
            public void onClosed() { }
        });

        ad.setPreparedChance("Game");
        ad.showAd(Robolectric.buildActivity(Activity.class).get(), "Game");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rewards.size());
        assertTrue(rewards.get(0) >= 10 && rewards.get(0) < 20);
        assertEquals(Arrays.asList("skipped", "released"), events);
        assertEquals("Game", ad.contentFrame);
    }

    /** A banner wrapper hands out the SDK view, forwards a click once shown, and drops clicks after release. */
    @Test
    public void bannerForwardsClickUntilReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        final AdListener[] sdkListener = new AdListener[1];
        AdView adView = new AdView(activity) {
            @Override
            public void setAdListener(AdListener adListener) {
                sdkListener[0] = adListener;
            }
        };
        VendorConfig config = placement(vendor("AdmobBanner", 1f)).getPoolConfig().getMixingPools().get(0).getSources().get(0);
        AdmobBannerAd ad = new AdmobBannerAd(config, adView);
        final List<ExpressAd> clicks = new ArrayList<>();
        ad.setListener(new ExpressAd.ExpressAdListener() {
            public void onClick(ExpressAd expressAd) { clicks.add(expressAd); }
        });

        View view = ad.getView(activity, "Game");
        sdkListener[0].onAdOpened();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(adView, view);
        assertEquals(1, clicks.size());

        AdListener heard = sdkListener[0];
        ad.release();
        heard.onAdOpened();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertEquals(null, sdkListener[0]);
    }
}
