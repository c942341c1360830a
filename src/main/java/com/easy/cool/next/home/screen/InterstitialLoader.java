/*
 * AdSlot for one placement that loads interstitials on a pooled thread. It caches the raw results
 * in AdCacheManager and hands the listener the list converted by InterstitialManager. Its load
 * task comes from InterstitialManager, and a FakeInterstitialAd serves as the fallback ad.
 */
package com.easy.cool.next.home.screen;

import java.util.List;

public class InterstitialLoader extends AdSlot {
    InterstitialLoader(String string) {
        super(string);
    }

    @Override
    protected synchronized LoadTask getLoadTask() {
        // The task is fetched once per loader; the method is synchronized so concurrent callers
        // get the same task.
        if (this.loadTask == null) {
            this.loadTask = InterstitialManager.getInstance().getLoadTask(this.placementName);
        }
        return this.loadTask;
    }

    public void load(final int count, final LoadListener listener) {
        ThreadPools2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With a null listener, startLoading receives null, and loaded results are neither
                // cached nor converted here.
                AdSlotListener adSlotListener = listener == null ? null : new AdSlotListener() {
                    @Override
                    public void onAdSlotError(AdSlot adSlot, AcbError adError) {
                        listener.onError((InterstitialLoader) adSlot, adError);
                    }

                    @Override
                    public void onAdSlotLoaded(AdSlot adSlot, List<AdBase> list) {
                        // Raw ads are cached under the placement before conversion, so the cache
                        // keeps the original AdBase objects even when convertAds drops some of
                        // them.
                        AdCacheManager.getInstance().cacheAds(InterstitialLoader.this.placementName, list);
                        listener.onLoaded((InterstitialLoader) adSlot,
                                InterstitialManager.getInstance().convertAds(list));
                    }
                };
                InterstitialLoader.this.startLoading(count, adSlotListener);
            }
        });
    }

    public interface LoadListener {
        void onLoaded(InterstitialLoader interstitialLoader, List<InterstitialAd2> list);

        void onError(InterstitialLoader interstitialLoader, AcbError adError);
    }

    @Override
    protected AdBase createFallbackAd() {
        return new FakeInterstitialAd(FakeAdConfig.create(placementName));
    }
}
