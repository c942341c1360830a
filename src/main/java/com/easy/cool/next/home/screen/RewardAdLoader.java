package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads rewarded-video ads for one placement; the listener hears the ads received, then the end
 * of the load (with its error, or null).
 */
public class RewardAdLoader extends AdSlot {
    RewardAdLoader(String placement) {
        super(placement);
    }

    @Override
    protected synchronized LoadTask getLoadTask() {
        if (this.loadTask == null) {
            this.loadTask = new LoadTask();
        }
        return this.loadTask;
    }

    public void load(final int count, final LoadListener listener) {
        ThreadPools2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                startLoading(count, new AdSlotListener() {
                    @Override
                    public void onAdSlotLoaded(AdSlot adSlot, List<AdBase> ads) {
                        List<RewardAdAdapter> rewardAds = new ArrayList<>();
                        for (AdBase ad : ads) {
                            if (ad instanceof RewardAdAdapter) {
                                rewardAds.add((RewardAdAdapter) ad);
                            }
                        }
                        listener.onAdReceived(RewardAdLoader.this, rewardAds);
                        listener.onAdFinished(RewardAdLoader.this, null);
                    }

                    @Override
                    public void onAdSlotError(AdSlot adSlot, AcbError error) {
                        listener.onAdFinished(RewardAdLoader.this, error);
                    }
                });
            }
        });
    }

    @Override
    protected AdBase createFallbackAd() {
        return null;
    }

    public interface LoadListener {
        void onAdReceived(RewardAdLoader loader, List<RewardAdAdapter> ads);

        void onAdFinished(RewardAdLoader loader, AcbError error);
    }
}
