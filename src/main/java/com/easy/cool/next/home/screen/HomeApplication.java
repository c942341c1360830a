/*
 * Sets up the process-wide context, launch records and an installation id, starts the app's SDKs
 * and keeps their GDPR settings in line with GdprConsentManager. attachBaseContext runs first and
 * fills the static context and launch info that onCreate and the static getters use. onCreate
 * initialises the consent state before any sync and runs main-process-only startup. It then calls
 * syncGdprState once, and again from a consent listener after every change. The process name
 * decides which parts run.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.vallara.apevent.AcbAPEvent;
import net.vallara.h5game.AcbH5GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeApplication extends Application {

    /**
     * Set in attachBaseContext; isMainProcess and readProcessName's fallback dereference it, so
     * they need that call to have happened.
     */
    private static Context appContext;

    public static boolean debugMode = false;

    private static LaunchInfo firstLaunchInfo;
    private static LaunchInfo lastLaunchInfo;
    private static LaunchInfo currentLaunchInfo;

    private static Boolean mainProcessFlag;
    private static String processName;

    private static String installationUuid = null;

    public static String channel;

    /**
     * Count of activities created but not yet destroyed, changed only by the callbacks registered
     * in onCreate; zero marks a fresh start.
     */
    private int activityCount = 0;

    public static HomeApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("HSApplication", "Application onCreate start, process name = " + getProcessName());

        Initializer.init(this);

        AppEnvironment.attach(this);

        instance = this;

        initInstallationUuid();

        Preloader.preload();

        // Must come before syncGdprState and the consent listener below read the consent state.
        GdprConsentManager.init();

        // Each SDK call is wrapped in its own catch of Throwable, so Errors as well as exceptions
        // are swallowed and startup continues.
        try {
            AcbAPEvent.initialize(this);
        } catch (Throwable t) {
        }

        try {
            TrackerHelper tracker = new TrackerHelper(getAppContext());
            tracker.install(this);
        } catch (Throwable t) {

        }

        if (isMainProcess()) {

            ProcessStarter.start();

            ComponentWarmup.start();

            TaskScheduler.getInstance().start();

            SettingsSyncer.getInstance().start();

            PushRegistrar.register();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                        // When an activity is created with none alive, a sampling decision is made
                        // once and persisted: a random draw from 0 to 99 below
                        // FlyerSendProbability (default 100) means send. For example, probability
                        // 30 and draw 42 stores false, and AttributionApi is then not initialised
                        // here on later launches either. With the default 100, every draw passes.
                        if (activityCount == 0) {
                            if (!PreferenceStore.getInstance().contains("com.hs.should.send.flyer")) {
                                int randomNumber = new Random(System.currentTimeMillis()).nextInt(100);
                                int mPercentage = LocalConfig.getInt(100, new String[]{"libCommons", "Analytics", "FlyerSendProbability"});
                                PreferenceStore.getInstance().putBoolean("com.hs.should.send.flyer", randomNumber < mPercentage);
                            }

                            if (PreferenceStore.getInstance().getBoolean("com.hs.should.send.flyer", true)) {
                                AttributionApi.init(appContext);
                            }
                        }

                        // Incremented after the check, so the zero branch runs again only after
                        // all activities have been destroyed.
                        ++activityCount;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        --activityCount;
                    }
                });
            }

            try {
                AcbH5GameManager.initialize(this);
            } catch (Throwable e) {

            }

            Logger.info("main process application created");
        }

        // First push of the current state. UNKNOWN and TO_BE_CONFIRMED reach only the ad SDK info,
        // because the other syncs return early for them.
        syncGdprState();

        // Registered in every process. Only the main process reacts to ACCEPTED or DECLINED by
        // starting attribution or stopping AppsFlyer tracking and logging an event. Every process
        // then re-syncs the SDK settings.
        GdprConsentManager.addConsentListener(new GdprConsentManager.GdprStateListener() {
            @Override
            public void onGdprStateChanged(GdprConsentManager.ConsentState oldState, GdprConsentManager.ConsentState newState) {

                Logger.debug("HSGDPR", "HSApplication onGDPRStateChanged oldState=" + oldState + " newState=" + newState + " process=" + getProcessName());
                if (isMainProcess()) {
                    if (newState == GdprConsentManager.ConsentState.ACCEPTED) {
                        AttributionApi.init(getAppContext());
                        Analytics.logEvent("GDPR_Accepted");
                    }
                    else if (newState == GdprConsentManager.ConsentState.DECLINED) {
                        AppsFlyerLib.getInstance().stopTracking(true, getAppContext());
                        Analytics.logEvent("GDPR_Declined");
                    }
                }
                syncGdprState();
            }
        });

        AttributionSetup.setup();

        EventBus.post("HS_APPLICATION_CREATED");

        // Forwards each new customer user id to every SDK. Each call except AttributionSetup is
        // guarded separately, so one failing SDK does not stop the rest.
        registerCustomerUserIdListener(new CustomerUserIdListener() {

            @Override
            public void onCustomerUserIdChanged(String customerUserId) {
                try {
                    AcbAPEvent.setCustomerUserId(customerUserId);
                } catch (Throwable e) {

                }

                AttributionSetup.setCustomerUserId(appContext, customerUserId);
                try {
                    TrackerHelper tracker = new TrackerHelper(getAppContext());
                    tracker.setCustomerUserId(customerUserId);
                } catch (Throwable t) {

                }
                try {
                    AcbH5GameManager.setCustomerUserID(customerUserId);
                } catch (Throwable e) {

                }
            }

        });

    }

    /**
     * Analytics and H5 game consent are set only in the main process; the AP event, tracker and ad
     * SDK settings are applied in every process.
     */
    private void syncGdprState() {
        if (isMainProcess()) {
            syncGdprToAnalytics();
            syncGdprToH5Game();
        }
        syncGdprToApEvent();
        setGdprInfo();
    }

    /**
     * Encodes the state as two ints for AdSdkManager. gdprUser is 6 when UNKNOWN, otherwise 4 for
     * a GDPR user and 5 for others. gdprGranted is 1 for ACCEPTED, 2 for DECLINED and 3 otherwise.
     * For example, TO_BE_CONFIRMED gives 4 and 3, and a non-GDPR user, always ACCEPTED, gives 5
     * and 1.
     */
    private void setGdprInfo() {
        GdprConsentManager.ConsentState gdprConsentState = GdprConsentManager.getConsentState();

        int gdprUser;
        if (gdprConsentState == GdprConsentManager.ConsentState.UNKNOWN) {
            gdprUser = 6;
        } else {
            if (GdprConsentManager.isGdprUser()) {
                gdprUser = 4;
            } else {
                gdprUser = 5;
            }
        }

        // Final copies let the anonymous Runnable capture the values.
        final int gdprUserFinal = gdprUser;

        int gdprGranted;
        if (gdprConsentState == GdprConsentManager.ConsentState.ACCEPTED) {
            gdprGranted = 1;
        } else if (gdprConsentState == GdprConsentManager.ConsentState.DECLINED) {
            gdprGranted = 2;
        } else {
            gdprGranted = 3;
        }

        final int gdprGrantedFinal = gdprGranted;

        Runnable action = new Runnable() {
            @Override
            public void run() {
                AdSdkManager.getInstance().setGdprInfo(gdprUserFinal, gdprGrantedFinal);
                Logger.debug("HSGDPR", "AcbAds setGdprInfo->gdprUser=" + gdprUserFinal + ", gdprGranted=" + gdprGrantedFinal);
            }
        };

        OptionalModules.runIfAvailable(
                action,
                "AcbAds not found",
                "AcbAds should be upgraded to support GDPR"
                );
    }

    /**
     * Only a settled choice is forwarded: ACCEPTED enables tracking and DECLINED disables it. Any
     * other state returns early and leaves the earlier setting in place.
     */
    private static void syncGdprToAnalytics() {
        GdprConsentManager.ConsentState gdprConsentState = GdprConsentManager.getConsentState();
        boolean granted;
        if (gdprConsentState == GdprConsentManager.ConsentState.ACCEPTED) {
            granted = true;
        } else if (gdprConsentState == GdprConsentManager.ConsentState.DECLINED) {
            granted = false;
        } else {
            return;
        }
        AttributionSetup.setTrackingEnabled(appContext, granted);
    }

    /**
     * Same ACCEPTED/DECLINED filter, applied to the AP event library and to the tracker, each
     * handed to OptionalModules in its own call.
     */
    private static void syncGdprToApEvent() {
        GdprConsentManager.ConsentState gdprConsentState = GdprConsentManager.getConsentState();
        boolean granted;
        if (gdprConsentState == GdprConsentManager.ConsentState.ACCEPTED) {
            granted = true;
        } else if (gdprConsentState == GdprConsentManager.ConsentState.DECLINED) {
            granted = false;
        } else {
            return;
        }

        Runnable action = new Runnable() {
            @Override
            public void run() {
                AcbAPEvent.setGdprConsentGranted(granted);
                Logger.debug("HSGDPR", "APEvent setGdprConsentGranted " + granted);
            }
        };

        OptionalModules.runIfAvailable(
                action,
                "libAPEvent not found",
                ""
        );

        Runnable trackerAction = new Runnable() {
            @Override
            public void run() {
                TrackerHelper helper = new TrackerHelper(HomeApplication.getAppContext());
                helper.setGdprConsent(granted);
                Logger.debug("HSGDPR", "APEvent setGdprConsentGranted " + granted);
            }
        };
        OptionalModules.runIfAvailable(
                trackerAction,
                "libAPTrident not found",
                ""
        );
    }

    /**
     * Same filter, applied to the H5 game manager in the main process.
     */
    private static void syncGdprToH5Game() {
        GdprConsentManager.ConsentState gdprConsentState = GdprConsentManager.getConsentState();
        boolean granted;
        if (gdprConsentState == GdprConsentManager.ConsentState.ACCEPTED) {
            granted = true;
        } else if (gdprConsentState == GdprConsentManager.ConsentState.DECLINED) {
            granted = false;
        } else {
            return;
        }

        Runnable action = new Runnable() {
            @Override
            public void run() {
                AcbH5GameManager.setGDPRConsentGranted(granted);
                Logger.debug("HSGDPR", "AcbH5Game setGdprConsentGranted " + granted);
            }

        };

        OptionalModules.runIfAvailable(
                action,
                "libAcbH5Game not found",
                ""
        );
    }

    /**
     * Runs before onCreate, so the context, channel and three launch records set here are ready
     * for onCreate and the static getters. Each LaunchInfo is parsed from the JSON string of
     * AppEnvironment's record and is null when that string is empty or lacks a required field.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        appContext = this;

        channel = getChannel();

        AppEnvironment.init(this, channel);

        AppEnvironment.initLaunchInfo(this);

        firstLaunchInfo = LaunchInfo.parse(AppEnvironment.firstLaunch().toString());
        lastLaunchInfo = LaunchInfo.parse(AppEnvironment.lastLaunch().toString());
        currentLaunchInfo = LaunchInfo.parse(AppEnvironment.currentLaunch().toString());
        debugMode = Logger.isDebugMode();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getInstallationUuid() {
        return installationUuid;
    }

    public static void registerCustomerUserIdListener(CustomerUserIdListener listener) {
        SessionTracker.addListener(listener);
    }

    public static String getSessionId() {
        return String.valueOf(SessionTracker.getInstance().getSessionId());
    }

    public static LaunchInfo getFirstLaunchInfo() {
        return firstLaunchInfo;
    }

    public static LaunchInfo getCurrentLaunchInfo() {
        return currentLaunchInfo;
    }

    public static LaunchInfo getLastLaunchInfo() {
        return lastLaunchInfo;
    }

    /**
     * Cached once found. An empty result is not cached, so the lookup is retried on the next call.
     */
    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }

    /**
     * Computed once and then cached. It is true when the process name equals the package name or
     * could not be found; e.g. "com.x" counts as main and "com.x:push" does not.
     */
    public static boolean isMainProcess() {
        if (mainProcessFlag == null) {
            mainProcessFlag = TextUtils.isEmpty(getProcessName())
                    || TextUtils.equals(getProcessName(), appContext.getPackageName());
        }
        return mainProcessFlag;
    }

    /**
     * Subclasses override this to supply the channel that is kept in the static field and passed
     * to AppEnvironment.init.
     */
    protected String getChannel() {
        return "";
    }

    /**
     * Keeps one id per installation: a stored value is reused, otherwise a random UUID is
     * generated and committed.
     */
    private void initInstallationUuid() {
        installationUuid = PreferenceStore.getInstance().getStringOrDefault("hs.app.application.installation_uuid", "");
        if (TextUtils.isEmpty(installationUuid)) {
            installationUuid = UUID.randomUUID().toString();
            PreferenceStore.getInstance().putStringCommit("hs.app.application.installation_uuid", installationUuid);
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; trim also strips the trailing NUL padding,
     * since it removes every character up to U+0020. Any failure there, including a null line, is
     * caught. The ActivityManager process list is then searched for this pid, and null or empty is
     * returned if neither source names the process.
     */
    private static String readProcessName() {
        String processName = null;
        File file;
        BufferedReader reader = null;
        try {
            file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        if (TextUtils.isEmpty(processName)) {
            final ActivityManager am = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return processName;
            }

            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Record of one launch, stored as JSON under the four keys below; toString writes the format
     * that parse reads.
     */
    public static class LaunchInfo {
        private static String KEY_LAUNCH_ID = "launchId";
        private static String KEY_APP_VERSION_CODE = "appVersionCode";
        private static String KEY_APP_VERSION = "appVersion";
        private static String KEY_OS_VERSION = "osVersion";

        public int launchId;
        public int appVersionCode;
        public String appVersion;
        public String osVersion;

        /**
         * Returns null for empty input or when launchId, appVersion or osVersion is missing or
         * malformed; only appVersionCode is optional and defaults to -1.
         */
        static LaunchInfo parse(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            LaunchInfo launchInfo = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                launchInfo = new LaunchInfo();
                launchInfo.launchId = jsonObject.getInt(KEY_LAUNCH_ID);
                launchInfo.appVersionCode = jsonObject.optInt(KEY_APP_VERSION_CODE, -1);
                launchInfo.appVersion = jsonObject.getString(KEY_APP_VERSION);
                launchInfo.osVersion = jsonObject.getString(KEY_OS_VERSION);
            } catch (JSONException e) {
                launchInfo = null;
            }
            return launchInfo;
        }

        /**
         * Writes all four fields; if a JSONException occurs, it returns an empty result, which
         * parse turns into null.
         */
        @Override
        public String toString() {
            String jsonString = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_LAUNCH_ID, launchId);
                jsonObject.put(KEY_APP_VERSION_CODE, appVersionCode);
                jsonObject.put(KEY_APP_VERSION, appVersion);
                jsonObject.put(KEY_OS_VERSION, osVersion);
                jsonString = jsonObject.toString();
            } catch (JSONException e) {
            }
            return jsonString;
        }
    }

    public interface CustomerUserIdListener {
        void onCustomerUserIdChanged(String customerUserId);
    }
}
