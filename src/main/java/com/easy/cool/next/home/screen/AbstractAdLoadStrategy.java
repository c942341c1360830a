/*
 * Base for ad-loading strategies that run a placement's vendor sources as ordered task groups,
 * round after round, and report to a StrategyListener. startLoadWithFloor resets the per-load
 * fields and either starts a round at once or schedules one on a PeriodicTimer. Each round calls
 * the subclass's prepareRound, which fills one TaskDispatcher per group. dispatchRound then runs
 * those dispatchers one after another, and finishLoad hands control to handleRoundFinished. Vendor
 * results arrive through onLoadFinish, and a finished bid can insert a priced task into a later
 * group. The stopped flag, state and delayTimer are shared by all these paths, so stopLoad and
 * destroy both cancel the timer.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 策略基类
 */

public abstract class AbstractAdLoadStrategy {

    protected Context context;
    /**
     * Must be set through setPlacement before a load starts, because startLoadWithFloor and
     * onAdLoadFinished read its name for reporting.
     */
    protected PlacementConfig placement;
    protected PlacementConfig.PoolConfig strategyParams;
    /**
     * Assigned by the subclass in prepareRound; getGroupDelay indexes into it.
     */
    protected List<PlacementConfig.MixingPool> groups;
    /**
     * Filled in prepareRound. addToGroup can append extra dispatchers, so this list may be longer
     * than groups.
     */
    protected List<TaskDispatcher> dispatchers; // group - mixPool

    // public interfaces
    public enum StrategyState {
        RUNNING, // 策略执行中，还包括: 策略抢占轮间隔等待
        IDLE, // 有结果，或者返回错误，都变成空闲状态
        /**
         * Terminal state: startLoadWithFloor returns at once and the base isReadyToLoad is false.
         */
        DESTROYED,
    }
    /**
     * onAdLoadFinished calls onLoadFailed at the end of every load, even one that produced ads,
     * and the error it passes may be null.
     */
    public interface StrategyListener {
        public void onLoadSucceeded(AbstractAdLoadStrategy strategy, List<LoadedAd> fetchRequest);
        public void onLoadFailed(AbstractAdLoadStrategy strategy, AdError error);
    }

    protected StrategyState state;

    /**
     * Replaced by the constructor argument.
     */
    private String logTag = "AcbAdStrategy";
    /**
     * Set to -1 when no load is being measured. onAdLoadFinished reports metrics only when it
     * differs from -1 and then resets it, so each load is reported once.
     */
    protected long startTime = -1;
    protected boolean loadSucceeded = false;
    protected String strategyType;
    /**
     * Stays true until startLoadWithFloor runs, and is set again by stopLoad and onAdLoadFinished.
     * Bid callbacks and startNextRound read it to drop late work.
     */
    protected boolean stopped;
    /**
     * Latest non-null error from any task. It is cleared when a load starts and handed to
     * onAdLoadFinished.
     */
    protected AdError lastError;
    /**
     * Sources whose CPM is at or below this are skipped. A negative value makes the first round
     * start without a delay.
     */
    protected float floorCpm;
    /**
     * Reset to 0 per load and incremented before each round, so the first round is 1.
     */
    protected int roundIndex;
    /**
     * A fresh random UUID per load, given to every task and logged as waterfall_id on cancel.
     */
    protected String requestId;

    // bidding vendor related
    protected float bestCpm = 0;
    protected VendorConfig topVendor;
    /**
     * Bidder tasks collected by addToGroup so that a subclass can push topVendor to them.
     */
    protected List<SingleVendorLoadTask> bidders = new ArrayList<>();

    private StrategyListener listener;
    /**
     * Non-null only while a delayed round is pending.
     */
    protected PeriodicTimer delayTimer;

    /**
     * Starts IDLE and stopped; placement stays null until setPlacement.
     */
    protected AbstractAdLoadStrategy(PlacementConfig.PoolConfig strategyParams, String logTag) {
        this.logTag = logTag;
        this.context = HomeApplication.getAppContext();
        this.strategyParams = strategyParams;
        this.state = StrategyState.IDLE;
        this.stopped = true;
    }

    /**
     * Destroys every dispatcher and the pending timer. After this, startLoadWithFloor does
     * nothing.
     */
    public void destroy() {
        if (dispatchers != null) {
            for (int i = 0; i < dispatchers.size(); i++) {
                dispatchers.get(i).destroy();
            }
        }
        state = StrategyState.DESTROYED;

        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Each task gets its own listener, which passes itself as thisAdLoadListener. lastError is
     * updated after onLoadFinish, so a subclass handling a failure still sees the previous error.
     */
    private SingleVendorLoadTask.Listener createLoadCallback() {
        return new SingleVendorLoadTask.Listener() {
            @Override
            public void onLoadFinished(SingleVendorLoadTask task, List<LoadedAd> adList, AdError error) {
                if (adList == null || adList.size() == 0) {
                    Logger.debug(logTag, "load Ad(" + task.getVendorConfig().getAdUnitId() + ") fail : " + error);
                }
                onLoadFinish(task, adList, error, this);
                if (error != null) {
                    lastError = error;
                }
            }
        };
    }
    /**
     * Called for every finished vendor task, both on success (non-empty list) and on failure.
     */
    protected abstract void onLoadFinish(SingleVendorLoadTask task, List<LoadedAd> adList, AdError error,
                                         SingleVendorLoadTask.Listener thisAdLoadListener);


    /**
     * Delay before the first round when a non-negative floor is given; 0 makes scheduleRound start
     * it synchronously.
     */
    protected long getRoundDelay() {
        return 0;
    }

    /**
     * Returns -1 for any index outside groups, including the dispatchers that addToGroup appends.
     */
    protected long getGroupDelay(int idx) {
        if (idx >= groups.size() || idx < 0) {
            return -1;
        }
        return groups.get(idx).getDelayMillis();
    }

    /**
     * Floor -1 means no floor, so the first round starts immediately.
     */
    public void startLoad() {
        startLoadWithFloor(-1f);
    }

    /**
     * While a load is already running, only the floor is stored, so later rounds of that load
     * build their tasks against it.
     */
    public void startLoadWithFloor(float floor) {
        if (getState() == StrategyState.DESTROYED) {
            return;
        }

        if (isReadyToLoad()) {
            state = StrategyState.RUNNING;

            Map<String, String> infoMap = new HashMap<>();
            infoMap.put("placement_name", placement.getPlacementName());
            infoMap.put("strategy_type", strategyType);
            AdReportHelper.logEvent("strategy_start", infoMap, 1);

            // Dropping a timer left from an earlier load keeps scheduleRound's expectation that
            // delayTimer is null.
            if (delayTimer != null) {
                delayTimer.cancel();
                delayTimer = null;
            }
            // start current load
            startTime = System.currentTimeMillis();
            loadSucceeded = false;
            this.floorCpm = floor;
            lastError = null;
            roundIndex = 0;
            requestId = UUID.randomUUID().toString();
            stopped = false;
            // Example: a floor of 0.5 in a strategy whose getRoundDelay is 2000 waits 2 s; the
            // base delay of 0 still starts the round at once.
            if (this.floorCpm < 0) {
                startNextRound();
            } else {
                scheduleRound(getRoundDelay());
            }
        } else {
            this.floorCpm = floor;
        }
    }

    public StrategyState getState() {
        return state;
    }

    protected boolean isReadyToLoad() {
        return getState() == StrategyState.IDLE;
    }

    /**
     * For each source, up to getLoadCount copies are queued, each as a bidding or a plain task.
     * Example: with floor 1.0, a source with CPM 1.0 is skipped and one with 1.5 is queued.
     * Returns true if any task was added, and prepareRound uses that to decide whether a round
     * started.
     */
    protected synchronized boolean addGroupTasks(Context context, final int groupIndex, PlacementConfig.MixingPool mixingPool) {
        boolean valid = false;
        TaskDispatcher dispatcher = dispatchers.get(groupIndex);
        for (VendorConfig adConfig : mixingPool.getSources()) {
            for (int j = 0; j < adConfig.getLoadCount(); j++) {
                Logger.verbose("[" + logTag + ":addtask] add vendor whose CPM is greater than  " + floorCpm + ": " + adConfig.toSummary());
                // The break only ends the copies of this source; later sources in the pool are
                // still checked.
                if (adConfig.getCpmInfo() <= floorCpm) {
                    break;
                }
                valid = true;
                if (adConfig.isBidding()) {

                    BiddingTask task = new BiddingTask(context, adConfig, requestId);
                    task.setListener(new BiddingTask.Listener() {
                        @Override
                        public void onBidFinished(BiddingTask task, AdError error, Bidder bidder) {
                            // Bids that finish after the load stopped are ignored, and their
                            // errors are not kept either.
                            if (!stopped) {
                                if (bidder != null) {
                                    addToGroup(groupIndex, bidder, createLoadCallback());
                                } else {
                                    Logger.debug(logTag, "load Ad(" + task.getVendorConfig().getAdUnitId()
                                            + ") fail : " + error);
                                }
                                if (error != null) {
                                    lastError = error;
                                }
                            }
                        }
                    });
                    dispatcher.addTask(task);

                } else {
                    SingleVendorLoadTask task = new SingleVendorLoadTask(context, adConfig, requestId);
                    task.setListener(createLoadCallback());

                    dispatcher.addTask(task);
                }

            }
        }
        return valid;
    }


    /**
     * Looks through each group after groupIndex for the first task whose CPM is positive and at
     * most bidPrice × multiplier, and inserts the bidder there. Example: with a bid of 2.0 and a
     * multiplier of 0.9 the limit is 1.8, so in a group priced [2.5, 1.5] the bidder goes to index
     * 1. If no task qualifies, it goes at the end of the final group or of an empty group;
     * otherwise the search moves to the next group.
     */
    protected void addToGroup(int groupIndex, Bidder newBidder, SingleVendorLoadTask.Listener callback) {
        final boolean isLastGroup = groupIndex == (dispatchers.size() - 1);
        SingleVendorLoadTask newBidderTask = new SingleVendorLoadTask(newBidder);
        newBidderTask.setListener(callback);

        if (!isLastGroup) {
            for (int replaceGroupIndex = groupIndex + 1; replaceGroupIndex < dispatchers.size(); replaceGroupIndex++) {
                final TaskDispatcher dispatcher = dispatchers.get(replaceGroupIndex);
                final List<TaskRequest> taskList = dispatcher.getTasks();
                int lastPos = taskList.size() - 1;
                TaskRequest lastTask = (lastPos >= 0) ? taskList.get(lastPos) : null;

                boolean placeAd = false;
                int newTaskPos = 0; // where to insert?
                boolean isReplaceLastGroup = replaceGroupIndex == (dispatchers.size() - 1);

                for (int i = 0; i < taskList.size(); i++) {
                    TaskRequest task = taskList.get(i);

                    try {
                        // Every task in later groups is expected to be a SingleVendorLoadTask, and
                        // newBidder is cast to PriceBidder.
                        if ( ((SingleVendorLoadTask) task).getCpm() > 0
                                &&  ((SingleVendorLoadTask) task).getCpm() <= ((PriceBidder) newBidder).getBidPrice() * placement.getBidPriceMultiplier()) {
                            placeAd = true;
                            break;
                        }


                    } catch (ClassCastException e) {
                        try {
                            CrashReporter.getInstance().logException(e);
                        } catch (Throwable th) {}

                        if (Logger.isDebugEnabled()) {
                            throw new AssertionError(
                                    "check ad config: ID #" + i + " of group #" + replaceGroupIndex
                                            + " is NOT expected to be a bidder ID");
                        }
                    }

                    // Counts the tasks passed over, so newTaskPos ends as the index of the
                    // matching task, or as the list size when none matched.
                    newTaskPos++;
                }

                // no cheaper task found: place it in the last group or in a group without a tail task
                if (!placeAd && (isReplaceLastGroup || lastTask == null)) {
                    placeAd = true;
                }

                if (placeAd) {

                    // clear task
                    dispatcher.clearTasks();

                    // add task
                    taskList.add(newTaskPos, newBidderTask);
                    // Only bidder tasks whose ad unit id has this prefix are tracked for topVendor
                    // updates.
                    if (newBidderTask.getVendorConfig().getAdUnitId().startsWith("ADCAFFE")) {
                        bidders.add(newBidderTask);
                    }


                    // re-add task
                    for (TaskRequest newTask : taskList) {
                        dispatcher.addTask(newTask);
                    }

                    // Stop after the first placement so the bidder is queued only once.
                    return;
                }

            }

        } else {
            // if it's last group , create new group and add to end
            TaskDispatcher newDispatcher = new TaskDispatcher(1);
            // A one-slot dispatcher appended here is still run, because dispatchRound rereads
            // dispatchers.size() after each group.
            newDispatcher.addTask(newBidderTask);
            dispatchers.add(newDispatcher);
        }
    }

    public void setPlacement(PlacementConfig placement) {
        this.placement = placement;
    }

    public void setListener(StrategyListener listener) {
        this.listener = listener;
    }

    /**
     * A pending timer is treated as a logic error: debug builds throw, and release builds cancel
     * it. A delay of 0 or less starts the round synchronously.
     */
    protected void scheduleRound(long delay) {
        if (delayTimer != null) {
            if (Logger.isDebugEnabled()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            }
            delayTimer.cancel();
        }
        if (delay > 0) {
            delayTimer = new PeriodicTimer();
            delayTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the round starts so that a scheduleRound called from that
                    // round does not find a stale timer.
                    delayTimer = null;
                    startNextRound();
                }
            }, delay);
        } else {
            // start next round
            startNextRound();
        }
    }

    protected abstract boolean prepareRound();

    /**
     * If stopped, ends the load with error code 0. Otherwise the round number is incremented and
     * the round is built. With no task to run, the state goes IDLE and error 3 is posted to the
     * calling thread's Looper through new Handler(), so the listener is not called inside
     * startLoad.
     */
    protected void startNextRound() {
        if (stopped) {
            if (Logger.isDebugEnabled()) {
                throw new AssertionError("should not be stopped");
            }
            onAdLoadFinished(AdErrors.create(0, "StopLoad has been called"));
        } else {
            roundIndex++;
            Logger.debug(logTag, "Start one round : " + roundIndex);
            boolean started = prepareRound();
            if (!started) {
                Logger.debug(logTag, "No load task started");
                state = StrategyState.IDLE;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onAdLoadFinished(AdErrors.create(3));
                    }
                });
            } else {
                // Groups always run starting from index 0.
                dispatchRound(0);
            }
        }

    }

    /**
     * Called by finishLoad after the last dispatcher of a round when the load was not stopped. It
     * must either schedule another round or call onAdLoadFinished.
     */
    protected abstract void handleRoundFinished();

    /**
     * Does not notify the listener itself. A round still in flight reaches finishLoad, sees
     * stopped and ends through onAdLoadFinished with lastError.
     */
    public void stopLoad() {
        Logger.debug(logTag, "stopLoad");
        cleanPendingTask();
        stopped = true;
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Marks the load stopped and IDLE, then reports strategy_success or strategy_failed depending
     * on whether onAdLoaded ran during this load.
     */
    protected void onAdLoadFinished(AdError error) {
        Logger.debug(logTag, "onAdLoadFinished : " + (error == null ? null : error.getMessage()));
        stopped = true;
        state = StrategyState.IDLE;
        if (startTime != -1) {
            if (loadSucceeded) {
                Map<String, String> map = new HashMap<>();
                map.put("placement_name", placement.getPlacementName());
                map.put("elapsed_time", AdReportHelper.formatElapsedTime(System.currentTimeMillis() - startTime));
                map.put("strategy_type", strategyType);
                AdReportHelper.logEvent("strategy_success", map, 1);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("placement_name", placement.getPlacementName());
                map.put("elapsed_time", AdReportHelper.formatElapsedTime(System.currentTimeMillis() - startTime));
                if(error != null && !TextUtils.isEmpty(error.getMessage())) {
                    map.put("reason", AdErrors.toReason(error));
                }
                map.put("strategy_type", strategyType);
                AdReportHelper.logEvent("strategy_failed", map, 1);
            }
            startTime = -1;
        }

        if (listener != null) {
            listener.onLoadFailed(AbstractAdLoadStrategy.this, error);
        }
    }

    /**
     * Can run several times per load. current_round is logged as roundIndex - 1, so an ad from the
     * first round is reported as round 0.
     */
    protected void onAdLoaded(List<LoadedAd> fetchRequest) {
        loadSucceeded = true;
        if (fetchRequest != null) {
            for (LoadedAd ad : fetchRequest) {
                Map<String, String> map = AdReportHelper.buildParams(ad.getVendorConfig());
                map.put("current_round", String.valueOf(roundIndex - 1));
                AdReportHelper.logEvent("strategy_ad_loaded", map, 1);
            }
        }
        if (listener != null) {
            listener.onLoadSucceeded(AbstractAdLoadStrategy.this, fetchRequest);
        }
    }


    /**
     * Chains the dispatchers: each one's onFinished starts the next, and the last one calls
     * finishLoad.
     */
    protected void dispatchRound(final int index) {
        dispatchers.get(index).start(getGroupDelay(index), new TaskDispatcher.Listener() {
            @Override
            public void onFinished() {
                Logger.info(logTag, "onDispacherFinished   " + index + "   " + "dispatcherList size " + "  " + dispatchers.size());
                if (index + 1 < dispatchers.size()) {
                    dispatchRound(index + 1);
                } else {
                    finishLoad();
                }
            }
        });
    }

    /**
     * Logs strategy_cancel once, for the head task of the first non-empty dispatcher whose type
     * gives a vendor config. It then cancels queued tasks in every non-empty dispatcher. The state
     * becomes IDLE only when no dispatcher still has running tasks.
     */
    public void cleanPendingTask() {
        Logger.debug(logTag, "cleanPendingTask");
        if (dispatchers == null) {
            state = StrategyState.IDLE;
        } else {
            boolean needReport = true;
            boolean dispatchersIdle = true;
            for (int i = 0; i < dispatchers.size(); i++) {
                List<TaskRequest> taskList = dispatchers.get(i).getTasks();
                if (!taskList.isEmpty()) {
                    if (needReport) {
                        TaskRequest task = taskList.get(0);
                        VendorConfig vendorConfig = null;
                        if (task instanceof SingleVendorLoadTask) {
                            vendorConfig = ((SingleVendorLoadTask) task).getVendorConfig();
                        }

                        if (task instanceof BiddingTask) {
                            vendorConfig = ((BiddingTask) task).getVendorConfig();
                        }

                        if (vendorConfig != null) {
                            Map<String, String> idMap = AdReportHelper.buildParams(vendorConfig);
                            // The event count is weighted by the vendor's per-load count.
                            AdReportHelper.logEvent("strategy_cancel", idMap, vendorConfig.getCountPerLoad());

                            Logger.debug(logTag, "logCancelForTrident : strategy_cancel" + vendorConfig.getPlacementName());
                            JsonObject otherInfo = new JsonObject();
                            if (!TextUtils.isEmpty(requestId)) {
                                otherInfo.addProperty("waterfall_id", requestId);
                            }

                            JsonObject adInfo = new JsonObject();
                            float ecpm = vendorConfig.getEcpm();
                            if(ecpm > 0) {
                                adInfo.addProperty("ecpm", ecpm);
                            }
                            adInfo.addProperty("gSeq", vendorConfig.getSourceWeight());
                            adInfo.addProperty("seqInG", vendorConfig.getIndex());
                            adInfo.addProperty("pCnt", vendorConfig.getSourceType());
                            otherInfo.addProperty("info", JsonHelper.encode(adInfo.toString()));
                            AdAnalytics.getInstance().logEvent("strategy_cancel", idMap, otherInfo);
                            needReport = false;
                        }
                    }
                    dispatchers.get(i).cancelPendingTasks();
                }
                // One dispatcher with running tasks is enough to keep the state unchanged.
                dispatchersIdle = dispatchers.get(i).getRunningCount() == 0 && dispatchersIdle;
            }

            if (dispatchersIdle) {
                state = StrategyState.IDLE;
            }
        }

    }


    /**
     * Runs after the last dispatcher of a round finishes: a stopped load ends here, and otherwise
     * the subclass decides what comes next.
     */
    protected void finishLoad() {
        Logger.debug(logTag, "adLoadFinish : " + lastError);
        if (Logger.isDebugEnabled()) {
            Logger.debug(logTag, "adLoadFinish : " + lastError);
        }
        if (stopped) {
            onAdLoadFinished(lastError);
        } else {
            handleRoundFinished();
        }
    }
}
