/*
 * Preemption strategy that queues the tasks of every mixing pool onto one single-slot dispatcher,
 * waits a configured start delay when a floor is given, and cancels the rest of the round at the
 * first ad. A round counts as preempted when that ad's best CPM reaches the highest first-source
 * CPM of any pool. Otherwise another round is scheduled after a gap, up to a maximum round count.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

public class PreemptionLoadStrategy extends AbstractAdLoadStrategy {
    private boolean preempted = false;
    private PlacementConfig.PreemptionConfig preemptionConfig;

    public PreemptionLoadStrategy(PlacementConfig.PoolConfig strategyParams, PlacementConfig.PreemptionConfig preemptionConfig) {
        super(strategyParams, "AcbAdPreemptionStrategy");
        this.context = HomeApplication.getAppContext();
        this.preemptionConfig = preemptionConfig;
        this.strategyType = "preemption";

    }

    /**
     * Returns 0 for a null or empty list.
     */
    private float maxCpm(List<LoadedAd> adlist) {
        float maxCpm = 0;

        if (adlist != null) {
            for (LoadedAd adFetchRequest : adlist) {
                Logger.info("AcbAdPreemptionStrategy", "Get Max Cpm = " +  adFetchRequest.getCpm());
                maxCpm = Math.max(adFetchRequest.getCpm(), maxCpm);
            }
        }

        return maxCpm;
    }

    /**
     * Uses only the first source of each pool. Example: with first sources priced 3.0 and 2.0, an
     * ad at 2.5 does not preempt and one at 3.0 does.
     */
    private float getGroupMaxCpm() {
        float maxCpm = 0f;

        if (groups != null) {
            for (PlacementConfig.MixingPool group : groups) {
                if (group.getSources().size() > 0) {
                    maxCpm = Math.max(group.getSources().get(0).getCpmInfo(), maxCpm);
                }
            }
        }

        return maxCpm;
    }

    @Override
    protected long getRoundDelay() {
        // Seconds converted to milliseconds; used only when startLoadWithFloor receives a
        // non-negative floor.
        return preemptionConfig.getStartDelaySeconds() * 1000;
    }

    @Override
    protected long getGroupDelay(int idx) {
        return -1;
    }

    public void updateConfig(PlacementConfig.PoolConfig strategyParams, PlacementConfig.PreemptionConfig preemptionConfig) {
        this.strategyParams = strategyParams;
        this.preemptionConfig = preemptionConfig;
    }

    @Override
    public void onLoadFinish(SingleVendorLoadTask task, List<LoadedAd> adList, AdError error,
                             SingleVendorLoadTask.Listener thisAdLoadListener) {
        if(adList == null || adList.size() == 0) {
            return;
        }
        Logger.info("AcbAdPreemptionStrategy", "SingleVendorLoadTask  onLoadFinish");

        Logger.debug("AcbAdPreemptionStrategy", "load Ad(" + task.getVendorConfig().getAdUnitId() + ") : " +  adList);

        onAdLoaded(adList);
        // Only the queue of dispatcher 0 is cancelled after the first success.
        dispatchers.get(0).cancelPendingTasks();
        float maxCpm = maxCpm(adList);
        float groupMaxCpm = getGroupMaxCpm();
        preempted = maxCpm >= groupMaxCpm;
    }
    @Override
    protected boolean prepareRound() {
        groups = strategyParams.getMixingPools();
        dispatchers = new ArrayList<>();
        // One parallel slot, and every pool's tasks go into index 0 in pool order.
        dispatchers.add(new TaskDispatcher(1));
        preempted = false;
        boolean started = false;
        for (int i = 0; i < groups.size(); i++) {
            started |= addGroupTasks(context, 0, groups.get(i));
        }
        return started;
    }

    @Override
    protected void handleRoundFinished() {
        Logger.debug("AcbAdPreemptionStrategy", "handleRoundFinished");
        // roundIndex already includes the finished round. Example: with a maximum of 3, rounds 1
        // to 3 run and then the load ends, with fewer rounds if one preempts.
        if (!preempted && roundIndex < preemptionConfig.getMaxRetryNumber()) {
            // start next round

            scheduleRound((long)(preemptionConfig.getRoundIntervalSeconds() * 1000));

        } else {
            // call ad load finish
            onAdLoadFinished(lastError);
        }
    }

}
