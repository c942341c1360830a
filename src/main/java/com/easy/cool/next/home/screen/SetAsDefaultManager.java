/*
 * Singleton that tracks one set-as-default request at a time. start or startWithActivity begins
 * it, and a DefaultStatusMonitor reports status changes. checkOnResume then either finishes the
 * request or offers a single retry tip, and completeRequest or cancelRequest ends it; a
 * launcher.destroy event also completes it. The fields requesting, retryCount, retryCounted, actor
 * and activity are shared across these calls and cleared together by resetState. It also gates the
 * result-page prompt with the same caps SetAsDefaultHelper uses per type, but under fixed global
 * preference keys.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class SetAsDefaultManager implements DefaultStatusMonitor.StatusListener, EventListener {
    static final String TAG = SetAsDefaultManager.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SetAsDefaultManager instance;

    /**
     * Callback side of a request: onSelected starts or restarts the prompt with the retry flag,
     * onDismissed runs when the request completes, and getHome is used by onStatusChanged.
     */
    public interface SetAsDefaultActor {
        void onSelected(boolean isRetry);
        void onDismissed();
        LauncherActivity getHome();
    }

    public enum SetAsDefaultSource {
        DEBUG,
        OPENING,
        AIR_TIP,
        BOOST_TIP,
        SETTINGS,
        MOMENT,
        ALL_APPS_BANNER,
        BALL_GUIDE,
        BACK_TO_DESKTOP,
        DIALOG_NO_DEFAULT,
        DIALOG_CLEAR_DEFAULT,
        RESULT_PAGE;

        /**
         * Any ordinal outside 1 to length-1 yields OPENING, so 0, which is DEBUG's ordinal, also
         * maps to OPENING. For example, fromOrdinal(10) is DIALOG_CLEAR_DEFAULT and
         * fromOrdinal(-1) is OPENING.
         */
        public static SetAsDefaultSource fromOrdinal(int ord) {
            if (ord > 0 && ord < SetAsDefaultSource.values().length) {
                return SetAsDefaultSource.values()[ord];
            }
            return OPENING;
        }
    }

    private DefaultStatusMonitor statusMonitor = new DefaultStatusMonitor();
    private SetAsDefaultActor actor;
    private WeakReference<Activity> activity;
    private PreferenceStore prefs;

    private boolean requesting;
    private int retryCount = 0;
    private SetAsDefaultSource source;

    /**
     * Registration happens once, since getInstance creates only a single instance.
     */
    private SetAsDefaultManager() {
        EventBus.register("launcher.destroy", this);
        this.prefs = PreferenceStore.getInstance();
    }

    public static SetAsDefaultManager getInstance() {
        if (instance == null) {
            synchronized (SetAsDefaultManager.class) {
                if (instance == null) {
                    instance = new SetAsDefaultManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEvent(String tag, EventData data) {
        if ("launcher.destroy".equals(tag)) {
            completeRequest();
        }
    }

    public SetAsDefaultActor getActor() {
        return actor;
    }

    public void start(SetAsDefaultActor actor, SetAsDefaultSource source) {
        this.source = source;
        start(actor, false);
    }

    /**
     * A retry keeps retryCount and the logger, so the one-retry limit in handleCheckResult spans
     * the whole request; a fresh start clears both. The actor is stored before onSelected runs, so
     * getActor already returns it during that call.
     */
    private void start(SetAsDefaultActor actor, boolean isRetry) {
        requesting = true;
        if (!isRetry) {
            retryCount = 0;
            retryCounted = false;
        }
        if (!isRetry) {
            SetAsDefaultLogger.reset();
        }

        this.actor = actor;
        actor.onSelected(isRetry);

        statusMonitor.start(this);
    }

    /**
     * Starts a request without setting an actor, so onStatusChanged does nothing for it and
     * completeRequest skips onDismissed. The launcher's return code is passed back unchanged.
     */
    public int startWithActivity(Activity activity, SetAsDefaultSource source,
                                 int sourceType, boolean relationEnter, boolean isTop) {
        this.source = source;
        requesting = true;
        retryCount = 0;
        retryCounted = false;

        int code = SetAsDefaultLauncher.start(activity, sourceType, relationEnter, isTop);

        statusMonitor.start(this);

        return code;
    }

    /**
     * The activity the current request runs in; held weakly, cleared when the request ends.
     */
    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Only replaces the actor mid-request; outside one it logs a warning and leaves the actor as
     * it is.
     */
    public void switchActor(SetAsDefaultActor actor) {
        if (requesting) {
            this.actor = actor;
        } else {
            Logger.w(TAG, "Cannot switch actor: not in request/retry progress.");
        }
    }

    @Override
    public void onStatusChanged(boolean isDefault) {
        if (actor instanceof LauncherActivity.DefaultLauncherCallback) {
            LauncherActivity home = actor.getHome();
            if (home != null && home.isInitialized()) {
                FeatureFlags2.routeToDefault(home);
            }
        }
    }

    public void checkOnResume(final Activity activity) {
        DefaultHomeChecker.check(new DefaultHomeChecker.CheckListener() {
            @Override
            public void onCompleted(boolean isDefaultHome) {
                handleCheckResult(isDefaultHome, activity);
            }
        });
    }

    /**
     * retryCount starts at 0, so the first failure posts a RetryDefaultTip 100 ms later and the
     * second failure completes the request. markRetryCounted can lower the count once to allow one
     * more tip. new Handler() binds to the current thread's Looper, so the listener must run on a
     * Looper thread.
     */
    private void handleCheckResult(boolean isDefaultHome, Activity activity) {
        SetAsDefaultLogger.logResult(isDefaultHome);

        if (isDefaultHome) {
            completeRequest();
        } else if (retryCount < 1) {
            retryCount++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OccasionManager.getInstance().addOccasion(new RetryDefaultTip(activity, source));
                }
            }, 100);
        } else {
            completeRequest();
        }
    }

    public void finishRequest() {
        completeRequest();
    }

    /**
     * Unlike finishRequest, this neither stops the status monitor nor calls onDismissed; it only
     * clears the fields.
     */
    public void cancelRequest() {
        resetState();
    }

    private void completeRequest() {
        // onDismissed must run before resetState, which sets the actor to null.
        statusMonitor.stop();

        if (actor != null) {
            actor.onDismissed();
        }

        resetState();
    }

    private void resetState() {
        requesting = false;
        retryCount = 0;
        retryCounted = false;
        actor = null;
        activity = null;
    }

    public SetAsDefaultSource getSource() {
        return source;
    }

    private boolean retryCounted;
    /**
     * The flag limits this to one decrement per request: for example, retryCount 1 becomes 0 once,
     * and further calls do nothing until the state is reset.
     */
    void markRetryCounted() {
        if (!retryCounted) {
            retryCounted = true;
            retryCount--;
        }
    }

    private long pauseTime;
    public void recordPauseTime() {
        pauseTime = System.currentTimeMillis();
    }

    /**
     * With a live actor, only onSelected(true) is called and the monitor keeps running from the
     * original start. Without one, it restarts through the home activity or through
     * SetAsDefaultLauncher. The home-activity branch passes isRetry as true, so the retry counters
     * are kept.
     */
    public void retry(Context context) {
        if (actor != null) {
            actor.onSelected(true);
        } else if (context instanceof LauncherActivity) {
            // Retry without target actor, fallback to direct home activity.
            LauncherActivity home = (LauncherActivity) context;
            SetAsDefaultManager.getInstance().start(
                    new LauncherActivity.DefaultLauncherCallback(home, false), true);
        } else {
            // Retry from non-home activity.
            SetAsDefaultLauncher.start(context, true);
        }
    }

    public static boolean isFeatureEnabled() {
        return LocalConfig.getBoolean(false, new String[]{"Application", "SetDefaultFL"});
    }

    public static boolean isDefaultHome() {
        return DefaultLauncherChecker.isDefaultLauncher();
    }

    /**
     * Uses the same gate order as SetAsDefaultHelper.canShow, but under the ResultPage config
     * section with defaults 0, 1, 10 and 3 and shared preference keys. The daily cap applies only
     * when the last show fell on today's date.
     */
    public boolean shouldShowResultPage() {
        if (!ResultPageAnalytics.getResultPage()) return false;

        boolean guideClosed = DefaultLauncherChecker.isDefaultLauncher();
        if (guideClosed) return false;

        long nowTime = System.currentTimeMillis();

        int firstShow = LocalConfig.getInt(0, new String[]{"Application", "SetAsHomeController", "ResultPage", "FirstShow"});
        if ((nowTime - DefaultLauncherChecker.getLastCheckTime()) < (firstShow * 3600L * 1000L)) {
            return false;
        }

        int intervalTime = LocalConfig.getInt(1, new String[]{"Application", "SetAsHomeController", "ResultPage", "Interval"});
        long lastShowTime = prefs.getLong("PREFS_LAST_SET_AS_DEFAULT_SHOW_TIME", 0);
        if ((nowTime - lastShowTime) < (intervalTime * 3600L * 1000L)) {
            return false;
        }

        int lifeTimeTotal = LocalConfig.getInt(10, new String[]{"Application", "SetAsHomeController", "ResultPage", "ShowTimesInLifeTime"});
        int lifeTimeCount = prefs.getInt("PREFS_SET_AS_DEFAULT_SHOW_LIFE_COUNT", 0);
        if (lifeTimeCount >= lifeTimeTotal) {
            return false;
        }

        int dailyTimeTotal = LocalConfig.getInt(3, new String[]{"Application", "SetAsHomeController", "ResultPage", "ShowTimesPerDay"});
        int dailyTimeCount = prefs.getInt("PREFS_SET_AS_DEFAULT_SHOW_DAY_COUNT", 0);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        if (fmt.format(lastShowTime).equals(fmt.format(nowTime))
                && dailyTimeCount >= dailyTimeTotal) {
            return false;
        }

        return true;
    }

    public void recordShowStats() {
        // Reads the old values before overwriting the time, because the same-day test needs the
        // previous show time. For example, a second show today turns a day count of 1 into 2, and
        // a first show tomorrow resets it to 1.
        long showTime = System.currentTimeMillis();
        long lastShowTime = prefs.getLong("PREFS_LAST_SET_AS_DEFAULT_SHOW_TIME", 0);
        int showCount = prefs.getInt("PREFS_SET_AS_DEFAULT_SHOW_LIFE_COUNT", 0);
        int dayCount = prefs.getInt("PREFS_SET_AS_DEFAULT_SHOW_DAY_COUNT", 0);
        prefs.putLong("PREFS_LAST_SET_AS_DEFAULT_SHOW_TIME", showTime);
        prefs.putInt("PREFS_SET_AS_DEFAULT_SHOW_LIFE_COUNT", (showCount + 1));

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        if (fmt.format(lastShowTime).equals(fmt.format(showTime))) {
            prefs.putInt("PREFS_SET_AS_DEFAULT_SHOW_DAY_COUNT", (dayCount + 1));
        } else {
            prefs.putInt("PREFS_SET_AS_DEFAULT_SHOW_DAY_COUNT", 1);
        }
    }

}
