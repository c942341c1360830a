/*
 * Multi-round waterfall strategy that tracks the best-priced non-bidder vendor for bidder tasks
 * and retries a failed vendor once its SDK reports that it has initialized. A failure with code 22
 * from a vendor whose name matches the check queues a copy of the task on a separate one-slot
 * dispatcher and registers mopubInitListener on the EventBus. When the event arrives, that
 * dispatcher is started through the handler created alongside it. handleRoundFinished either
 * schedules another round, defers the finish with pendingReload while that dispatcher still has
 * running tasks, or ends the load.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdLoadStrategy extends  AbstractAdLoadStrategy{

    private TaskDispatcher mopubDispatcher;
    private EventListener mopubInitListener;
    private Handler mainHandler;
    /**
     * Set when a round ended while retry tasks were still running. It lets the retry dispatcher's
     * onFinished end the load and lets startLoadWithFloor restart while RUNNING.
     */
    private boolean pendingReload ;

    private PlacementConfig.ExtraRoundConfig roundConfig;

    public AdLoadStrategy(PlacementConfig.PoolConfig poolConfig, PlacementConfig.ExtraRoundConfig roundConfig) {
        super(poolConfig, "AcbAdLoadStrategy");

        // Posted to mainHandler so that the retry dispatcher starts on the thread that created it.
        // It does nothing once the load is stopped.
        mopubInitListener = new EventListener() {
            @Override
            public void onEvent(final String message, EventData data) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("AcbAdLoadStrategy", message);
                            Logger.debug("AcbAdLoadStrategy", "mopub initialize success load again");
                            if (mopubDispatcher != null && !stopped) {
                                mopubDispatcher.start(new TaskDispatcher.Listener() {
                                    @Override
                                    public void onFinished() {
                                        // Ends the load only when handleRoundFinished deferred the
                                        // finish, and clears the flag so this happens once.
                                        if (pendingReload) {
                                            onAdLoadFinished(lastError);
                                            pendingReload = false;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        };

        pendingReload = false;

        this.roundConfig = roundConfig;
    }

    @Override
    public void destroy() {
        // The listener is registered only when the retry dispatcher is created, so it is
        // unregistered under the same check.
        if (mopubDispatcher != null) {
            mopubDispatcher.destroy();
            EventBus.unregister(mopubInitListener);
        }

        super.destroy();
    }

    public void updateConfig(PlacementConfig.PoolConfig strategyParams, PlacementConfig.ExtraRoundConfig roundConfig) {
        this.strategyParams = strategyParams;
        this.roundConfig = roundConfig;
    }

    @Override
    public void onLoadFinish(SingleVendorLoadTask task, List<LoadedAd> adList, AdError error, SingleVendorLoadTask.Listener thisAdLoadListener) {
        if(adList != null && adList.size() != 0) {
            Logger.info("AcbAdLoadStrategy", "SingleVendorLoadTask  onLoadFinish");

            Logger.debug("AcbAdLoadStrategy", "load Ad(" + task.getVendorConfig().getAdUnitId() + ") : " +  adList);
            if (!task.getVendorConfig().getAdUnitId().startsWith("ADCAFFE")) {
                float cpmInfo = task.getVendorConfig().getEcpm();
                if (task.getVendorConfig() != null && (bestCpm != -1.0f || cpmInfo > 0f) && bestCpm < cpmInfo) {
                    bestCpm = cpmInfo;
                    topVendor = task.getVendorConfig();
                }
            }

            for (SingleVendorLoadTask biddingTask : this.bidders) {
                biddingTask.setTopVendor(topVendor);
            }

            onAdLoaded(adList);
        }
        if (error != null) {
            retryOnMopubFailure(error, context, task);
        }
    }

    public void setStrategyType(String strategyType) {
        this.strategyType = strategyType;
    }

    @Override
    protected boolean prepareRound() {
        // A new round supersedes any deferred finish.
        pendingReload = false;
        // Read again every round, so a config from updateConfig takes effect at the next round.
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
    protected boolean isReadyToLoad() {
        // support pending reload
        return (getState() == StrategyState.IDLE || (getState() == StrategyState.RUNNING && this.pendingReload));
    }

    @Override
    protected void handleRoundFinished() {
        // roundIndex already counts the finished round. Example: with a round count of 2, rounds
        // 1, 2 and 3 run, and after round 3 the test 2 > 2 fails.
        if (roundConfig != null && roundConfig.getRoundCount() > roundIndex -1  && !stopped) {
            // start next round
            scheduleRound((long) roundConfig.getRoundGapMillis());
        } else {
            if (mopubDispatcher != null && mopubDispatcher.getRunningCount() != 0) {
                pendingReload = true;
            } else {
                // call ad load finish
                onAdLoadFinished(lastError);
            }
        }

    }

    /**
     * Also drops queued retry tasks and stops listening for the initialization event.
     */
    @Override
    public void cleanPendingTask() {
        Logger.debug("AcbAdLoadStrategy", "cleanPendingTask");
        if (mopubDispatcher != null) {
            mopubDispatcher.cancelPendingTasks();
            EventBus.unregister(mopubInitListener);
        }
        super.cleanPendingTask();
    }

    /**
     * Each matching failure queues one new task. Its listener goes straight to onLoadFinish and
     * does not update lastError the way createLoadCallback does.
     */
    private void retryOnMopubFailure(AdError error, Context context, SingleVendorLoadTask task) {
        if (22 == error.getCode()
                && task.getVendorConfig().getVendor().getName().toLowerCase(Locale.ENGLISH).contains("mopub")
                && !stopped) { // mopub sdk wan not initialized
            Logger.debug("AcbAdLoadStrategy", "mopub initialize failed");
            if (null == mopubDispatcher) {
                mopubDispatcher = new TaskDispatcher(1);
                mainHandler = new Handler();
                EventBus.register("net.vallara.ads.adadapter.MOPUB_INITIALIZESDK_FINISH",
                        mopubInitListener);
            }
            // Reuses the failed task's vendor config and the current load's requestId.
            SingleVendorLoadTask replacedTask = new SingleVendorLoadTask(context, task.getVendorConfig(),
                    requestId);
            replacedTask.setListener(new SingleVendorLoadTask.Listener() {
                @Override
                public void onLoadFinished(SingleVendorLoadTask task, List<LoadedAd> adList, AdError error) {
                    if (adList == null || adList.size() == 0) {
                        Logger.debug("AcbAdLoadStrategy", "load Ad(" + task.getVendorConfig().getAdUnitId() + ") fail : " + error);
                    }
                    onLoadFinish(task, adList, error, this);
                }
            });
            mopubDispatcher.addTask(replacedTask);
        }
    }
}
