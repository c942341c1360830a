package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.dialog.FloatWindowDialog;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the app's overlay dialogs: adds and removes them through a FloatWindowHelper and keeps
 * the ones showing, at most one per group tag. The single instance is a LauncherFloatWindowManager,
 * which adds the guides on top.
 */
public class FloatWindowManager {

    private static FloatWindowManager instance;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected FloatWindowHelper guideCallbacks;
    private final List<FloatWindowDialog> dialogs = new ArrayList<>();

    public static synchronized FloatWindowManager get() {
        if (instance == null) {
            instance = new LauncherFloatWindowManager();
        }
        return instance;
    }

    public FloatWindowHelper getGuideCallbacks() {
        if (guideCallbacks == null) {
            guideCallbacks = new FloatWindowHelper();
        }
        return guideCallbacks;
    }

    /**
     * Adds the dialog's window unless it, or another dialog of its group, is already showing.
     */
    public void addDialog(FloatWindowDialog dialog) {
        if (dialog == null || dialogs.contains(dialog) || findDialog(dialog.getGroupTag()) != null) {
            return;
        }
        WindowManager.LayoutParams params = dialog.getLayoutParams();
        if (!dialog.needsFocus()) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        getGuideCallbacks().addView(dialog, params);
        dialogs.add(dialog);
        dialog.onStateChanged(FloatWindowState.SHOWN);
        dialog.show(getGuideCallbacks());
    }

    /**
     * Removes the dialog's window; a dialog that is not showing, or null, is ignored.
     */
    public void removeDialog(FloatWindowDialog dialog) {
        if (dialog == null || !dialogs.remove(dialog)) {
            return;
        }
        getGuideCallbacks().removeView(dialog);
        dialog.onStateChanged(FloatWindowState.HIDDEN);
    }

    public boolean isShowing(Class<? extends FloatWindowDialog> dialogClass) {
        return findDialog(dialogClass) != null;
    }

    public <T extends FloatWindowDialog> T findDialog(Class<T> dialogClass) {
        for (FloatWindowDialog dialog : dialogs) {
            if (dialogClass.isInstance(dialog)) {
                return dialogClass.cast(dialog);
            }
        }
        return null;
    }

    private FloatWindowDialog findDialog(String groupTag) {
        for (FloatWindowDialog dialog : dialogs) {
            if (dialog.getGroupTag().equals(groupTag)) {
                return dialog;
            }
        }
        return null;
    }

    public boolean isShowingGuide() {
        return !dialogs.isEmpty();
    }

    /**
     * Removes every dialog that is showing.
     */
    public void release() {
        for (FloatWindowDialog dialog : new ArrayList<>(dialogs)) {
            removeDialog(dialog);
        }
    }

    /**
     * Called when the launcher goes to the background.
     */
    public void onHide() {
    }
}
