// Stand-in for the device library's MemoryService: lists running app processes through
// ActivityManager with their memory, and cleans apps with killBackgroundProcesses. Bind it in the
// app's own process (the binder is in-process only).
package com.tormerio.device.clean.memory;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class MemoryService extends Service {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final AtomicBoolean scanStopped = new AtomicBoolean();
    private final AtomicBoolean cleanStopped = new AtomicBoolean();

    private final IMemoryService.Stub binder = new IMemoryService.Stub() {
        @Override
        public void startScan(boolean fullScan, boolean showProgress, final HSAppFilter filter, final IAppMemoryProcessListener listener) {
            scanStopped.set(false);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onStarted();
                        List<HSAppMemory> apps = scan(filter);
                        long total = 0;
                        for (int i = 0; i < apps.size() && !scanStopped.get(); i++) {
                            total += apps.get(i).getSize();
                            listener.onProgressUpdated(0, (i + 1) * 100 / apps.size(), apps.get(i));
                        }
                        if (!scanStopped.get()) {
                            listener.onSucceeded(apps, total);
                        }
                    } catch (Exception e) {
                        report(listener, e);
                    }
                }
            });
        }

        @Override
        public void stopScan() {
            scanStopped.set(true);
        }

        @Override
        public void startClean(final List<HSAppMemory> apps, final IAppMemoryProcessListener listener) {
            cleanStopped.set(false);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onStarted();
                        List<HSAppMemory> targets = apps != null ? apps : scan(null);
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<HSAppMemory> cleaned = new ArrayList<>();
                        long total = 0;
                        for (int i = 0; i < targets.size() && !cleanStopped.get(); i++) {
                            HSAppMemory app = targets.get(i);
                            am.killBackgroundProcesses(app.getPackageName());
                            cleaned.add(app);
                            total += app.getSize();
                            listener.onProgressUpdated(0, (i + 1) * 100 / targets.size(), app);
                        }
                        if (!cleanStopped.get()) {
                            listener.onSucceeded(cleaned, total);
                        }
                    } catch (Exception e) {
                        report(listener, e);
                    }
                }
            });
        }

        @Override
        public void stopClean() {
            cleanStopped.set(true);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        scanStopped.set(true);
        cleanStopped.set(true);
        worker.shutdown();
        super.onDestroy();
    }

    /**
     * One entry per package, in the order ActivityManager lists the processes; a package with
     * several processes gets their memory added up.
     */
    List<HSAppMemory> scan(HSAppFilter filter) {
        if (filter == null) {
            filter = new HSAppFilter();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Map<String, HSAppMemory> apps = new LinkedHashMap<>();
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            Debug.MemoryInfo[] info = am.getProcessMemoryInfo(new int[]{process.pid});
            long bytes = info != null && info.length > 0 && info[0] != null ? info[0].getTotalPss() * 1024L : 0;
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String pkg : packages) {
                if (!filter.accept(this, pkg)) {
                    continue;
                }
                HSAppMemory app = apps.get(pkg);
                if (app == null) {
                    apps.put(pkg, new HSAppMemory(pkg, bytes));
                } else {
                    app.addSize(bytes);
                }
                // A shared process counts once, for its first package.
                bytes = 0;
            }
        }
        return new ArrayList<>(apps.values());
    }

    private static void report(IAppMemoryProcessListener listener, Exception e) {
        try {
            listener.onFailed(4, e.getMessage());
        } catch (RemoteException ignored) {
        }
    }
}
