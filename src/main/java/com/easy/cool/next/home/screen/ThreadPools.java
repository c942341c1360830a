/*
 * Builds thread pools sized from the CPU core count, with workers named through one shared
 * numbering factory, so names keep increasing across every pool created here.
 */
package com.easy.cool.next.home.screen;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class ThreadPools {
    /**
     * Thread factory where the thread names are "Processor Worker Thread #1", "#2" etc.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            int i = threadNumber.incrementAndGet();
            return new Thread(r, "Processor Worker Thread #" + i);
        }
    };

    public static ThreadPoolExecutor newDefaultExecutor() {
        return newExecutor(countCpuCores());
    }

    public static ThreadPoolExecutor newExecutor(int maxSize) {
        int availableCPUCoreCount = countCpuCores();
        int max = maxSize > 0 ? maxSize : availableCPUCoreCount;

        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // Core size is max / 2 + 1, e.g. 8 gives 5 core and 8 max. The queue is unbounded, so it
        // never fills and threads past the core count are not started.
        ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(max / 2 + 1, max, 60, TimeUnit.SECONDS, queue, threadFactory, new ThreadPoolExecutor.AbortPolicy());
        // Idle core threads also exit after 60 seconds.
        mExecutor.allowCoreThreadTimeOut(true);
        return mExecutor;
    }

    public static int countCpuCores() {
        int cpuCoreCount;
        try {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Matches cpu followed by exactly one digit, cpu0 to cpu9.
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            };
            File cpuDir = new File("/sys/devices/system/cpu/");
            File[] files = cpuDir.listFiles(filter);
            // listFiles returns null when the directory can't be listed; the resulting exception
            // falls back to the runtime's processor count.
            cpuCoreCount = files.length;
        } catch (Exception e) {
            Logger.i("libDevice", "AvailableProcessors:" + Runtime.getRuntime().availableProcessors());
            cpuCoreCount = Runtime.getRuntime().availableProcessors();
        }
        return cpuCoreCount;
    }
}
