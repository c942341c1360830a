// Stand-in for the ad framework's per-format ad manager (the framework calls it AdManager; in this
// app that name is the ad config store): keeps the ads loaded for each placement, loads them
// through the subclass's slot for the placement, and hands them out converted to the format.
// Loads end wherever the slot's load task ends; here that is the no-fill error, so the pools stay
// empty.
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdFormatManager {
    private final AdFormat format;
    private final Map<String, List<AdBase>> pools = new HashMap<>();
    private final Map<String, LoadTask> loadTasks = new HashMap<>();

    protected AdFormatManager(AdFormat format) {
        this.format = format;
    }

    /**
     * A new slot of this format for the placement.
     */
    public abstract AdSlot getLoader(String placementId);

    protected abstract <T extends AdBase> List<T> convertAds(List<AdBase> list);

    /**
     * The placement's fallback ad, for when no vendor fills it.
     */
    protected abstract AdBase createFakeAd(String placementId);

    /**
     * One load task per placement, made on first use.
     */
    public synchronized LoadTask getLoadTask(String placementName) {
        LoadTask task = loadTasks.get(placementName);
        if (task == null) {
            task = new LoadTask();
            loadTasks.put(placementName, task);
        }
        return task;
    }

    public void preload(String placement) {
        load(1, placement);
    }

    /**
     * Loads count ads for the placement into its pool; a failed load is logged.
     */
    public void load(int count, final String placement) {
        getLoader(placement).startLoading(count, new AdSlot.AdSlotListener() {
            @Override
            public void onAdSlotLoaded(AdSlot adSlot, List<AdBase> ads) {
                synchronized (pools) {
                    List<AdBase> pool = pools.get(placement);
                    if (pool == null) {
                        pool = new ArrayList<>();
                        pools.put(placement, pool);
                    }
                    pool.addAll(ads);
                }
            }

            @Override
            public void onAdSlotError(AdSlot adSlot, AcbError error) {
                Logger.log(format.getName(), "load " + placement + " failed: " + error);
            }
        });
    }

    /**
     * Reports that the placement had a chance to show an ad of this format.
     */
    public void onAdChance(String placement) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_chance", placement);
        AdReportHelper.report("ad_chance", params, 1);
    }

    /**
     * How many unexpired ads the placement's pool holds.
     */
    public int getCount(String placement) {
        synchronized (pools) {
            List<AdBase> pool = pools.get(placement);
            int count = 0;
            if (pool != null) {
                for (AdBase ad : pool) {
                    if (!ad.isExpired()) {
                        count++;
                    }
                }
            }
            return count;
        }
    }

    /**
     * Takes up to count unexpired ads out of the placement's pool, converted to this format;
     * expired ones are dropped on the way.
     */
    public <T extends AdBase> List<T> getAds(String placement, int count) {
        List<AdBase> taken = new ArrayList<>();
        synchronized (pools) {
            List<AdBase> pool = pools.get(placement);
            while (pool != null && !pool.isEmpty() && taken.size() < count) {
                AdBase ad = pool.remove(0);
                if (ad.isExpired()) {
                    ad.release();
                } else {
                    taken.add(ad);
                }
            }
        }
        return convertAds(taken);
    }
}
