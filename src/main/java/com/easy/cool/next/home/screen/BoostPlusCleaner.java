package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.format.Formatter;

import com.easy.cool.next.home.screen.boost.plus.BoostPlusCleanDialog;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the Boost+ clean over the desktop: the clean dialog shows while the chosen apps are
 * stopped, then the listener (the launcher) hears that it finished, or which apps were left when
 * the user went back.
 */
public class BoostPlusCleaner {

    public interface Listener {
        void onCleanFinished();

        void dismissBoostPlusCleanDialog();

        void onReturnFromCleanCancelled(List<HSAppMemory> list);
    }

    private static BoostPlusCleaner instance;

    private Listener listener;
    private final List<HSAppMemory> remaining = new ArrayList<>();
    private boolean cleaning;

    public static synchronized BoostPlusCleaner getInstance() {
        if (instance == null) {
            instance = new BoostPlusCleaner();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    /**
     * Stops the apps; onDone runs once all are stopped (not when the clean is cancelled).
     */
    public void startClean(final Context context, List<HSAppMemory> apps, final Runnable onDone) {
        cleaning = true;
        remaining.clear();
        remaining.addAll(apps);
        CleanStateStore.saveLastCleanStartTime();
        final BoostPlusCleanDialog dialog = new BoostPlusCleanDialog(context, apps.size());
        FloatWindowManager.get().addDialog(dialog);
        MemoryCleaner.getInstance().cleanList(new ArrayList<>(apps), new MemoryCleaner.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int type, int progress, HSAppMemory memory) {
                remaining.remove(memory);
                dialog.setProgress(progress, memory != null ? memory.getPackageName() : null);
            }

            @Override
            public void onComplete(List<HSAppMemory> memories, long size) {
                cleaning = false;
                remaining.clear();
                CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
                CleanEventStats.setCleanedResult(Formatter.formatShortFileSize(context, size),
                        context.getString(R.string.clean_boost_freed));
                dialog.dismiss();
                if (listener != null) {
                    listener.onCleanFinished();
                }
                if (onDone != null) {
                    onDone.run();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                cleaning = false;
                dialog.dismiss();
                if (listener != null) {
                    listener.dismissBoostPlusCleanDialog();
                }
            }
        });
    }

    /**
     * Back during the clean: stops it and hands the apps not yet stopped to the listener.
     */
    public void cancel() {
        if (!cleaning) {
            return;
        }
        cleaning = false;
        MemoryCleaner.getInstance().cancel();
        if (listener != null) {
            listener.onReturnFromCleanCancelled(new ArrayList<>(remaining));
        }
    }
}
