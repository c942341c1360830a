/*
 * Throttles the start of queued load tasks by this process's CPU usage. submit adds a task to a
 * priority-sorted pending queue and, when that queue was empty, starts a one-second periodic
 * check. Each tick samples CPU time from /proc, turns it into a usage percentage and, if usage,
 * recent overload and the minimum gap since the last start allow it, moves the head task to the
 * loading list and calls startLoad. The check cancels itself and resets its throttle state once
 * the queue drains. All shared state is static and guarded by the LoadWatcher class lock, which
 * the synchronized static methods and the timer body both take.
 */
package com.easy.cool.next.home.screen;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoadWatcher {
    /**
     * Tasks waiting to start; submit keeps this list sorted, so index 0 is always the next task to
     * start.
     */
    private static final ArrayList<LoadTask> pendingLoads = new ArrayList();
    /**
     * Tasks already started; the start check compares their count with maxLoadingAds, and release
     * removes entries.
     */
    private static final ArrayList<LoadTask> loadingAds = new ArrayList();
    /**
     * At Integer.MAX_VALUE an int list size can never exceed it, so this limit never blocks a
     * start.
     */
    private static int maxLoadingAds = 2147483647;
    /**
     * CPU percentage at or above which no task starts; twice this value counts as heavy overload.
     */
    private static int cpuLoadThreshold = 60;
    private static float currentCpuLoad = 0.0F;
    /**
     * Recomputed from zero on each tick as currentCpuLoad divided by the threshold; a value of
     * three or more blocks the start on the following tick.
     */
    private static int recentOverloadTimes = 0;
    private static long lastLoadTime = 0L;
    /**
     * Minimum gap between starts; repeated heavy overload raises it to 3000, and it returns to
     * 1000 when the queue drains.
     */
    private static int loadIntervalMillis = 1000;
    private static int overloadWithIntervalCount = 0;
    /**
     * Stays at 10 when the reflective lookup in the static block fails.
     */
    private static long clockTicksFactor = 10L;
    /**
     * lastSampleTime and lastCpuTotal hold the previous sample, so each tick measures only the CPU
     * time used since the one before.
     */
    private static long lastSampleTime;
    private static float lastCpuTotal;

    // Milliseconds per clock tick, from sysconf(_SC_CLK_TCK) via reflection.
    static {
        // Example: a kernel reporting 100 ticks per second gives 1000 / 100 = 10 ms per tick. Any
        // exception from the reflective calls is printed and the default stays in place.
        try {
            Class<?> osConstants = Class.forName("android.system.OsConstants");
            Field clkTckField = osConstants.getField("_SC_CLK_TCK");
            int clkTck = clkTckField.getInt((Object) null);
            Class<?> libcore = Class.forName("libcore.io.Libcore");
            Field osField = libcore.getField("os");
            Object os = osField.get((Object) null);
            Method sysconf = os.getClass().getMethod("sysconf", Integer.TYPE);
            long ticksPerSecond = (Long) sysconf.invoke(os, clkTck);
            clockTicksFactor = 1000L / ticksPerSecond;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Frees a slot counted against maxLoadingAds; remove matches by equals and does nothing when
     * the object is absent.
     */
    static synchronized void release(LoadedAd loadedAd) {
        loadingAds.remove(loadedAd);
    }

    static synchronized void submit(LoadTask loadTask) {
        // This must run before the add. startMonitor schedules a timer only when the queue is
        // empty, which means no check is running; after the add, the first submission would never
        // start one.
        startMonitor();
        // A task already queued (by equals) is not added twice, but the queue is still re-sorted.
        if (!pendingLoads.contains(loadTask)) {
            pendingLoads.add(loadTask);
        }

        Collections.sort(pendingLoads, new Comparator() {
            public int compareTasks(LoadTask task1, LoadTask task2) {
                // Higher priority comes first, then lower order. Float.compare yields -1, 0 or 1,
                // so the doubled priority term outweighs the order term: priorities 5 vs 3 give
                // -2, and an order result of plus or minus 1 keeps the sum negative, so the
                // priority-5 task goes first.
                return Float.compare(task2.getPriority(), task1.getPriority()) * 2 + Float.compare(task1.getOrder(), task2.getOrder());
            }

            public int compare(Object o1, Object o2) {
                return this.compareTasks((LoadTask) o1, (LoadTask) o2);
            }
        });
    }

    /**
     * Only pending tasks are affected; a task already moved to loadingAds keeps its slot until
     * release.
     */
    static synchronized void cancel(LoadTask loadTask) {
        pendingLoads.remove(loadTask);
    }

    // Starts a once-per-second check that releases pending loads while the CPU load allows it.
    private static void startMonitor() {
        // Called with the class lock held by submit. An empty queue means any earlier timer has
        // cancelled itself, so the CPU baseline is taken here and the first tick measures from
        // this point.
        if (pendingLoads.isEmpty()) {
            lastCpuTotal = readCpuTime();
            lastSampleTime = System.currentTimeMillis();
            final PeriodicTimer timer = new PeriodicTimer();
            timer.schedule(1000, new Runnable() {
                public void run() {
                    // Same lock as the static synchronized methods, so submit, cancel and release
                    // cannot change the lists in the middle of a tick.
                    synchronized (LoadWatcher.class) {
                    // Every task may have been cancelled between ticks; the timer then stops and
                    // the throttle state returns to its defaults for the next monitor.
                    if (LoadWatcher.pendingLoads.isEmpty()) {
                        timer.cancel();
                        LoadWatcher.recentOverloadTimes = 0;
                        LoadWatcher.loadIntervalMillis = 1000;
                        LoadWatcher.overloadWithIntervalCount = 0;
                        LoadWatcher.lastLoadTime = 0L;
                    } else {
                        float cpuTime = LoadWatcher.readCpuTime();
                        long now = System.currentTimeMillis();
                        // CPU usage in percent since the previous sample
                        float load = (cpuTime - LoadWatcher.lastCpuTotal) * (float) LoadWatcher.clockTicksFactor * 100.0F / (float) (now - LoadWatcher.lastSampleTime);
                        LoadWatcher.lastSampleTime = now;
                        LoadWatcher.lastCpuTotal = cpuTime;
                        // A zero or negative reading keeps the previous currentCpuLoad. Example
                        // reading: 30 ticks used over 1000 ms at 10 ms per tick gives 30 * 10 *
                        // 100 / 1000 = 30 percent.
                        if (load > 0.0F) {
                            LoadWatcher.currentCpuLoad = load;
                        }

                        Logger.info("LoadWatcher", "currentCPULoad" + LoadWatcher.currentCpuLoad + ",recent OverLoad Times:" + LoadWatcher.recentOverloadTimes + ",CurrentAdsLoadIntervals:" + LoadWatcher.loadIntervalMillis + ",OverLoadWithLoadIntervals:" + LoadWatcher.overloadWithIntervalCount);
                        boolean loaded = false;
                        // At most one task starts per tick. It starts only when usage is below the
                        // threshold, the previous tick's overload count is under 3, and more than
                        // loadIntervalMillis has passed since the last start; a lastLoadTime of 0
                        // lets the first check pass at once.
                        if (LoadWatcher.loadingAds.size() <= LoadWatcher.maxLoadingAds && LoadWatcher.currentCpuLoad < (float) LoadWatcher.cpuLoadThreshold && LoadWatcher.recentOverloadTimes < 3 && now - LoadWatcher.lastLoadTime > (long) LoadWatcher.loadIntervalMillis) {
                            Logger.info("LoadWatcher", "load ads,recent OverLoad Times:" + LoadWatcher.recentOverloadTimes);
                            // Index 0 is the highest-priority task because submit keeps the list
                            // sorted.
                            LoadTask task = (LoadTask) LoadWatcher.pendingLoads.get(0);
                            LoadWatcher.pendingLoads.remove(0);
                            LoadWatcher.loadingAds.add(task);
                            task.startLoad();
                            loaded = true;
                        }

                        // More than 5 s without a start clears the heavy-overload streak, so only
                        // overloads close to a start count toward widening the interval.
                        if (now - LoadWatcher.lastLoadTime > 5000L) {
                            LoadWatcher.overloadWithIntervalCount = 0;
                        }

                        // The count holds only this tick's reading and is used by the start check
                        // on the next tick. Example with threshold 60: a load of 190 gives
                        // (int)(190 / 60) = 3, so the next tick starts nothing even if usage has
                        // fallen below 60 by then.
                        LoadWatcher.recentOverloadTimes = 0;
                        if (LoadWatcher.currentCpuLoad > (float) LoadWatcher.cpuLoadThreshold) {
                            try {
                                LoadWatcher.recentOverloadTimes += (int) (LoadWatcher.currentCpuLoad / (float) LoadWatcher.cpuLoadThreshold);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }

                            // Repeated heavy overload shortly after a load widens the load interval.
                            if (now - LoadWatcher.lastLoadTime <= 5000L && LoadWatcher.currentCpuLoad > (float) (LoadWatcher.cpuLoadThreshold * 2)) {
                                // Example: three ticks above 120 percent, each within 5 s of a
                                // start, raise the interval to 3000 ms; it stays there until the
                                // queue drains.
                                ++LoadWatcher.overloadWithIntervalCount;
                                if (LoadWatcher.overloadWithIntervalCount > 2) {
                                    LoadWatcher.loadIntervalMillis = 3000;
                                    LoadWatcher.overloadWithIntervalCount = 0;
                                }
                            }
                        }

                        // This is set after the overload checks, so those checks measure from the
                        // previous start, not from the one just made.
                        if (loaded) {
                            LoadWatcher.lastLoadTime = now;
                        }

                        // Taking the last task stops the timer in the same tick instead of waiting
                        // for the next one.
                        if (LoadWatcher.pendingLoads.isEmpty()) {
                            timer.cancel();
                            LoadWatcher.recentOverloadTimes = 0;
                            LoadWatcher.loadIntervalMillis = 1000;
                            LoadWatcher.overloadWithIntervalCount = 0;
                            LoadWatcher.lastLoadTime = 0L;
                        }
                    }
                    }
                }
            }, ThreadPools2.getInstance().getExecutor(), 1000L);
        }
    }

    // Sum of utime, stime, cutime and cstime of this process, in clock ticks.
    private static long readCpuTime() {
        String[] fields = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream inputStream = null;

        try {
            // Reads the first line of /proc/<pid>/stat for this process.
            int pid = android.os.Process.myPid();
            inputStream = new FileInputStream("/proc/" + pid + "/stat");
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader, 1000);
            String line = bufferedReader.readLine();
            // The line is split on single spaces, and indices 13 to 16 of the resulting array are
            // summed below.
            fields = line.split(" ");
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Readers are closed outermost first; any failure while closing is ignored.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }

                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }

        }

        // The result is a long tick count, which startMonitor stores in the float lastCpuTotal.
        return Long.parseLong(fields[13]) + Long.parseLong(fields[14]) + Long.parseLong(fields[15]) + Long.parseLong(fields[16]);
    }
}
