package com.easy.cool.next.home.screen;

/**
 * Follows the user's returns to the desktop, from another app or from a launcher panel, and
 * tells its listener when a return starts and when it has finished. Keeps the time of the last
 * return to the bare desktop across restarts.
 */
public class WallpaperHelper {

    public interface Listener {

        void onBackStarted(LauncherActivity.ResumeCause cause);

        void onBackFinished(LauncherActivity.ResumeCause cause);
    }

    private static final String PREF_LAST_BACK_TIME = "last_back_to_desktop_time";

    private final DialogQueue panels;
    private Listener listener;
    private long lastBackTime;

    public WallpaperHelper(DialogQueue panels) {
        this.panels = panels;
        lastBackTime = PreferenceStore.getInstance().getLong(PREF_LAST_BACK_TIME, 0L);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A return to the desktop: the listener hears it start and finish. A return with a panel
     * still open over the desktop is not counted as the last return.
     */
    public void onBack(LauncherActivity.ResumeCause cause) {
        if (listener == null) {
            return;
        }
        listener.onBackStarted(cause);
        if (!panels.isShowing()) {
            lastBackTime = System.currentTimeMillis();
        }
        listener.onBackFinished(cause);
    }

    public void saveState() {
        PreferenceStore.getInstance().putLong(PREF_LAST_BACK_TIME, lastBackTime);
    }

    public void destroy() {
        listener = null;
    }
}
