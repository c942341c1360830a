/*
 * Single-round strategy tagged higherCPM: it builds one dispatcher per mixing pool, lets the base
 * class run them in order, reports each non-empty ad list, and ends the load after the first round
 * with the last recorded error.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

public class HigherCpmLoadStrategy extends AbstractAdLoadStrategy {

    private PlacementConfig.ExtraRoundConfig roundConfig;

    public HigherCpmLoadStrategy(PlacementConfig.PoolConfig strategyParams, PlacementConfig.ExtraRoundConfig roundConfig) {
        super(strategyParams, "AcbAdLoadHigherCPMStrategy");

        this.roundConfig = roundConfig;
        this.strategyType = "higherCPM";

    }

    public void updateConfig(PlacementConfig.PoolConfig strategyParams, PlacementConfig.ExtraRoundConfig roundConfig) {
        this.strategyParams = strategyParams;
        this.roundConfig = roundConfig;
    }

    /**
     * Failures are not handled here; the base callback still records them in lastError.
     */
    @Override
    public void onLoadFinish(SingleVendorLoadTask task, List<LoadedAd> adList, AdError error, SingleVendorLoadTask.Listener thisAdLoadListener) {
        if (adList == null || adList.size() == 0) {
            return;
        }
        Logger.info("AcbAdLoadHigherCPMStrategy", "SingleVendorLoadTask  onLoadFinish");
        Logger.debug("AcbAdLoadHigherCPMStrategy", "load Ad(" + task.getVendorConfig().getAdUnitId() + ") : " +  adList);
        onAdLoaded(adList);
    }

    /**
     * Builds one dispatcher per pool with that pool's parallel count. Returns false when every
     * source is at or below floorCpm, and the base class then ends the load with error 3.
     */
    @Override
    protected boolean prepareRound() {
        groups = strategyParams.getMixingPools();
        dispatchers = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            dispatchers.add(new TaskDispatcher(groups.get(i).getParallelCount()));
        }
        boolean started = false;
        for (int i = 0; i < groups.size(); i++) {
            started |= addGroupTasks(context, i, groups.get(i));
        }
        return started;
    }

    @Override
    protected void handleRoundFinished() {
        // call ad load finish
        onAdLoadFinished(lastError);

    }
}
