package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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

    /**
     * Vendor configs of a placement: sorted by CPM, OS-filtered (a filter list drops the versions
     * it names, an exception list keeps only those), each parsed from its map.
     */
    @Test
    public void placementParsesVendorConfigs() {
        Map<String, Object> filtered = vendor("MopubInterstitial", 9f);
        filtered.put("osVersionFilter", Arrays.asList(Build.VERSION.RELEASE));
        Map<String, Object> elsewhere = vendor("FacebookInterstitial", 8f);
        elsewhere.put("osVersionException", Arrays.asList("x"));
        Map<String, Object> allowed = vendor("TapjoyInterstitial", 1f);
        allowed.put("osVersionException", Arrays.asList(Build.VERSION.RELEASE));
        Map<String, Object> bidder = vendor("AdcaffeInterstitial", 5f);
        bidder.put("bidding", "bidding");

        PlacementConfig config = placement(vendor("AdmobInterstitial", 2f), filtered, elsewhere, bidder, allowed);

        PlacementConfig.MixingPool pool = config.getPoolConfig().getMixingPools().get(0);
        List<VendorConfig> sources = pool.getSources();
        assertEquals(3, sources.size());
        VendorConfig first = sources.get(0);
        assertEquals("AdcaffeInterstitial", first.getAdTypeName());
        assertTrue(first.isBidding());
        assertEquals("{id-AdcaffeInterstitial}", first.getIdsKey());
        assertEquals("Game", first.getPlacementId());
        assertSame(pool, first.getSource());
        assertEquals("AdmobInterstitial", sources.get(1).getAdTypeName());
        assertTrue(!sources.get(1).isBidding());
        assertEquals("TapjoyInterstitial", sources.get(2).getAdTypeName());
    }

    /**
     * A rewarded ad shown for a chance pays a coin count in [min, max) and ends on skip; one that
     * the vendor shows stays open for its reward and its close.
     */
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

        final List<String> heard = new ArrayList<>();
        ApplovinRewardedVideoAd shown = new ApplovinRewardedVideoAd(config);
        shown.setRewardListener(new RewardAdAdapter.RewardListener() {
            public void onReward(int numReward) { heard.add("reward"); }
            public void onClicked() { }
            public void onSkipped() { heard.add("skipped"); }
            public void onError(AcbError error) { }
            public void onClosed() { heard.add("closed"); }
        });
        // The manager's display, completion and hidden events, in the order the SDK sends them.
        shown.onShow();
        shown.onClick();
        shown.onLoaded();
        assertEquals(Arrays.asList("reward", "closed"), heard);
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

    /** The ad SDK's manager as configured to let a second load of a single-instance vendor wait for the first. */
    @Implements(AdSdkManager.class)
    public static class SecondLoadEnabled {
        @Implementation
        public boolean isSecondLoadEnabled() {
            return true;
        }
    }

    /** A load queued behind a running one for the same zone and then cancelled is not started when the first ad is done. */
    @Test
    @Config(shadows = SecondLoadEnabled.class)
    public void cancelledQueuedLoadIsNotStartedAfterTheFirst() {
        final List<VendorAdapterManager.AdapterFactory> started = new ArrayList<>();
        VendorAdapterManager manager = new VendorAdapterManager() {
            protected void onInitialize(Application application, Handler handler, Runnable runnable) {
                onInitializeSuccess(handler, runnable);
            }
            protected void onAdapterReady(String placement, AdAdapter adapter) { }
            protected void onLoadFactory(String placement, AdapterFactory factory) {
                started.add(factory);
                loadAdapter(placement);
            }
            protected void onAdapterDestroy(String placement, AdAdapter adapter) { }
            protected void onFactoryCancel(String placement, AdapterFactory factory) { }
        };
        Application app = RuntimeEnvironment.getApplication();
        manager.initialize(app, new Handler(Looper.getMainLooper()), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        VendorConfig config = placement(vendor("ApplovinRewardedVideo", 1f)).getPoolConfig().getMixingPools().get(0).getSources().get(0);
        ApplovinRewardedVideoAdapter first = new ApplovinRewardedVideoAdapter(app, config);
        ApplovinRewardedVideoAdapter second = new ApplovinRewardedVideoAdapter(app, config);
        final List<AdBase> loaded = new ArrayList<>();
        first.setListener(new AcbNativeAdapter.Callback() {
            public void onResult(AcbNativeAdapter adapter, List<AdBase> ads, AcbError error) { loaded.addAll(ads); }
        });
        manager.loadWithFactory("zone", first);
        manager.loadWithFactory("zone", second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());

        manager.cancelFactory("zone", second);
        manager.markReady("zone", (VendorAdapterManager.AdAdapter) loaded.get(0));
        manager.notifyLoaded("zone");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(first), started);
    }
}
