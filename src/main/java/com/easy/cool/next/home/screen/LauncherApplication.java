package com.easy.cool.next.home.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.badge.NotificationServiceV18;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;
import com.easy.cool.next.home.screen.receiver.UserPresentReceiver;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.permanent.PermanentService;
import com.daltator.color.phone.activity.ColorPhoneActivity;
import com.daltator.color.phone.activity.ContactsEditActivity;
import com.daltator.color.phone.activity.ContactsSelectActivity;
import com.daltator.color.phone.activity.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Application for every process of the app. onCreate routes by process name, and the class also
 * listens for session/config events, screen enter/exit and uncaught exceptions.
 */
public class LauncherApplication extends HomeApplication implements LauncherHolder.StateListener,
        EventListener, Thread.UncaughtExceptionHandler {

    private static final String TAG = LauncherApplication.class.getSimpleName();
    public static long mainProcessCreateTime;

    private ProcessStarter processStarter = new ProcessStarter();
    private LauncherHolder lifecycleCallbacks;
    private CloseDialogReceiver closeDialogReceiver;
    private WallpaperReceiver wallpaperReceiver;

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private boolean userLevelChecked;
    private long createdTime;

    /**
     * Written on a worker thread by initFirebase and read from other threads through
     * isSdkInitialized and the game-center isReady callback, hence volatile.
     */
    private static volatile boolean sdkInitialized;

    // Flavor checks; this build is the "launcherWallpaper" flavor.
    public static boolean isLauncher() {
        return "launcherWallpaper".equals("launcher");
    }

    public static boolean isLauncherSP() {
        return "launcherWallpaper".equals("launcherSP");
    }

    public static boolean isLauncherChocolate() {
        return "launcherWallpaper".equals("launcherChocolate");
    }

    public static boolean isLauncherEmoji() {
        return "launcherWallpaper".equals("launcherEmoji");
    }

    public static boolean isLauncherLive() {
        return "launcherWallpaper".equals("launcherLive");
    }

    public static boolean isLauncherFlash() {
        return "launcherWallpaper".equals("launcherFlash");
    }

    public static boolean isLauncherZmoji() {
        return "launcherWallpaper".equals("launcherZmoji");
    }

    /**
     * Always true in this build, because isLauncherWallpaper compares two equal constants.
     */
    public static boolean isLauncherWallpaperOrNut() {
        return isLauncherWallpaper() || isLauncherNut();
    }

    public static boolean isLauncherWallpaper() {
        return "launcherWallpaper".equals("launcherWallpaper");
    }

    public static boolean isLauncherNut() {
        return "launcherWallpaper".equals("launcherNut");
    }

    public static boolean isHoroscopeOrJelly() {
        return isLauncherHoroscope() || isLauncherJelly();
    }

    public static boolean isLauncherHoroscope() {
        return "launcherWallpaper".equals("launcherHoroscope");
    }

    public static boolean isLauncherJelly() {
        return "launcherWallpaper".equals("launcherJelly");
    }

    public static boolean isLauncherLollipop() {
        return "launcherWallpaper".equals("launcherLollipop");
    }

    public static boolean isLauncherCookie() {
        return "launcherWallpaper".equals("launcherCookie");
    }

    public static boolean isLauncherLight() {
        return "launcherWallpaper".equals("launcherLight");
    }

    public static boolean isSecurityOrPowerful() {
        return isLauncherSecurity() || isLauncherPowerful();
    }

    private static boolean isLauncherSecurity() {
        return "launcherWallpaper".equals("launcherSecurity");
    }

    private static boolean isLauncherPowerful() {
        return "launcherWallpaper".equals("launcherPowerful");
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * The welcome screen plays the startup video only when the build carries one (raw/startup).
     */
    public static boolean isStartupVideoEnabled() {
        Context context = getAppContext();
        return context.getResources().getIdentifier("startup", "raw", context.getPackageName()) != 0;
    }

    /**
     * Builds without the wallpaper feature leave the welcome's wallpaper step out.
     */
    public static boolean shouldSkipWallpaperStep() {
        return !isLauncherWallpaperOrNut();
    }

    /**
     * The call-flash host's answer for a call: the flash runs only while the user has it on.
     */
    public static boolean checkCallFlag() {
        return ScreenFlashPrefs.isScreenFlashEnabled();
    }

    public static boolean isWallpaperStepDisabled() {
        return LocalConfig.getBoolean(false, "Application", "Welcome", "WallpaperStepDisabled");
    }

    /**
     * The set-as-default animation takes its images from lottie/welcome when the build carries
     * that folder.
     */
    public static boolean shouldLoadLottieImages() {
        try {
            String[] images = getAppContext().getAssets().list("lottie/welcome");
            return images != null && images.length > 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Override
    protected String getChannel() {
        return "config-r.ya";
    }

    @Override
    public void onCreate() {
        android.os.Trace.beginSection("Application#onCreate");
        // elapsedRealtime is unaffected by wall-clock changes. It is the base for
        // elapsedSinceCreate and the autopilot fetch duration.
        createdTime = SystemClock.elapsedRealtime();
        try {
            String mainProcessName = getPackageName();
            String currentProcessName = getProcessName();
            // Only the process named exactly after the package runs initMainProcess. There, the
            // base-class onCreate and initForAllProcesses run as entries in the task list. Every
            // other process calls them directly, in that order, before its own setup.
            if (TextUtils.equals(currentProcessName, mainProcessName)) {
                initMainProcess();
            } else {
                super.onCreate();
                initForAllProcesses();
                // Strips the "package:" prefix to leave the process suffix, e.g. "<package>:emoji"
                // gives "emoji", which the switch in initRemoteProcess matches.
                String processSuffix = currentProcessName.replace(mainProcessName + ":", "");
                initRemoteProcess(processSuffix);
            }
        } finally {
            android.os.Trace.endSection();
        }
    }

    private void initForAllProcesses() {
        android.os.Trace.beginSection("Application#onAllProcessesApplicationCreate");
        try {
            AdPlacement.initPlacements();

            installCrashHandler();

            initAnalytics();

            SharedPrefsFixer.install(true);

            ResourcePreloader.preload();

            ThreadUtils.execute(this::initDesktopSettings);

            PermanentService.startForeground(true, true, true, true, true, false, false, false, null, new PermanentService.PermanentServiceListener() {
                @Override
                public Notification getNotification() {
                    return null;
                }

                @Override
                public int getNotificationId() {
                    return 10011;
                }

                @Override
                public void onServiceStarted() {
                }
            });
            // Refreshes the permanent service 60,000 ms (1 min) after the shared setup.
            ThreadUtils.executeDelayed(PermanentService::refresh, 60000L);
        } finally {
            android.os.Trace.endSection();
        }
    }

    private void installCrashHandler() {
        // The previous handler is kept before this object replaces it, so uncaughtException can
        // hand repeated crashes back to it.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        DataInitializer.init();
    }

    private void initAnalytics() {
        // When the consent alert does not apply, analytics collection is switched off, and
        // ad_caffe_enable is cleared when the flag is on. Otherwise the SDK is started and
        // collection is switched on.
        if (!GdprConsentHelper.shouldShowConsentAlert()) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            if (FeatureFlags.isEnabled(this)) {
                PreferenceStore.getInstance().putBoolean("ad_caffe_enable", false);
            }
        } else {
            initFirebase();
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            if (FeatureFlags.isEnabled(this)) {
                GameCenterManager.getInstance().setEnabled(true);
            }
        }

        // Moving to ACCEPTED turns analytics on only when the consent alert applies. With the flag
        // off, any change away from ACCEPTED ends the process with exit code 0. A repeated
        // ACCEPTED notice (old equals new) does not.
        GdprConsentManager.addConsentListener((oldState, newState) -> {
            if (newState == GdprConsentManager.ConsentState.ACCEPTED) {
                if (GdprConsentHelper.shouldShowConsentAlert()) {
                    initFirebase();
                    FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
                    if (FeatureFlags.isEnabled(this)) {
                        GameCenterManager.getInstance().setEnabled(true);
                    }
                }
            }
            if (!FeatureFlags.isEnabled(this)) {
                if (oldState == GdprConsentManager.ConsentState.ACCEPTED && newState != oldState) {
                    System.exit(0);
                }
            }
        });

    }

    private void initDesktopSettings() {
        DesktopSettings.init(this);
    }

    @SuppressLint("NewApi")
    private void initMainProcess() {
        Log.i(TAG, "Application created on main process");
        android.os.Trace.beginSection("Application#onMainProcessApplicationCreate");
        mainProcessCreateTime = SystemClock.elapsedRealtime();
        try {
            List mainProcessTasks = new ArrayList<>();

            // The base-class onCreate is the first entry in the main-process task list.
            mainProcessTasks.add(new NoOpTask("HSApplication#onCreate", () -> super.onCreate()));

            mainProcessTasks.add(new NoOpTask("InitAutoPilot", () -> initAutopilot(this)));

            mainProcessTasks.add(new NoOpTask("ReadAllowNewWelcomeSync", () -> {
                // runOnce keyed "read_new_welcome_config" copies the remote flag into prefs only
                // the first time. Later config changes do not update use_new_welcome.
                PreferenceStore.getInstance().runOnce(() -> {
                    boolean allowNewWelcome = LocalConfig.getBoolean(false, new String[]{"Application", "AllowNewWelcome"});
                    PreferenceStore.getInstance().putBoolean("use_new_welcome", allowNewWelcome);
                }, "read_new_welcome_config");
            }));

            mainProcessTasks.add(new PlainTask("InitLeakCanaryIfNeed", () -> {
            }));

            mainProcessTasks.add(new MainThreadTask("StartChargingManager", () -> {
                BatteryChargingMonitor.getInstance().register();
            }));

            // Runs the shared setup inside the main process's task list. Other processes call
            // initForAllProcesses directly from onCreate.
            mainProcessTasks.add(new NoOpTask("OnAllProcessesApplicationCreate", this::initForAllProcesses));

            mainProcessTasks.add(new NoOpTask("Event_Launcher_Main_Process_On_Create", () -> {
                Analytics.logEvent("Launcher_Main_Process_On_Create", "Use_Days", getUsageDaysBucket());
            }));

            mainProcessTasks.add(new NoOpTask("SetDataUsageGrantedForOldUser", () -> {
                // Only users whose consent is still TO_BE_CONFIRMED and whose build is not above
                // the threshold are marked as granted. Everyone else keeps their current state.
                if (GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.TO_BE_CONFIRMED) {
                    boolean aboveThreshold = GdprConsentHelper.isBuildAboveThreshold();
                    if (!aboveThreshold) {
                        GdprConsentHelper.setConsent(true);
                    }
                }
            }));

            mainProcessTasks.add(new NoOpTask("UiContainingProcessInit", this::initUiProcess));

            mainProcessTasks.add(new MainThreadTask("InitAds", () -> {
                AdInitializer.init(this);
            }, true));

            mainProcessTasks.add(new PlainTask("StartAppMonitor", () -> AppUsageScanner.getInstance().start()));

            mainProcessTasks.add(new MainThreadTask("InitAppLock", this::initAppLock));

            mainProcessTasks.add(new NoOpTask("SetupFileDownloader", () -> {
                DownloadTracker.restoreFromPrefs(this);
            }));

            mainProcessTasks.add(new NoOpTask("InitAcbService", () -> {
                Initializer.init(this);
            }));

            mainProcessTasks.add(new NoOpTask("InitColorPhone", () -> {
                ScreenFlashManager2.register(new ScreenFlashSettingsItem());
                // ScreenFlashManager.init is skipped only when the device feature is supported and
                // the SDK level is exactly M (23). Every other combination initializes it.
                if (!DeviceFeatures2.isSupported() || Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                    ScreenFlashManager.init();
                }
                ScreenFlashManager2.getInstance().setItemFactory(new ScreenFlashManager2.ItemFactory() {
                    @Override
                    public ShowInfo create(Map<String, ?> configs) {
                        // Builds a theme from a config map. Missing icon or preview keys give "",
                        // a missing Enable gives false, and a missing DownloadNum gives 0.
                        FlashTheme item = new FlashTheme();
                        ShowInfo.populate(item, configs);
                        item.setIcon(DataUtils.getString(configs, "",
                                new String[] { "LocalPush", "LocalPushIcon" }));
                        item.setPreviewImage(DataUtils.getString(configs, "",
                                new String[] { "LocalPush", "LocalPushPreviewImage" }));
                        item.setEnabled(DataUtils.getBoolean(configs, false, "LocalPush", "Enable"));
                        item.setDownloadNum(DataUtils.getInt(configs, 0, "DownloadNum"));
                        return item;
                    }
                });
                ScreenFlashManager2.getInstance().setListener(new ScreenFlashManager2.FlashListener() {
                    @Override
                    public void onThumbnailClicked() {
                        Analytics.logEvent("ScreenFlash_List_Thumbnail_Clicked", true);
                        Analytics.logEvent("CallFlash_Analysis", "Homepage_Behavior", "ScreenFlash_List_Thumbnail_Clicked");
                    }

                    @Override
                    public void onStop() {
                        Analytics.logEvent("ScreenFlash_List_Slide", true);
                        Analytics.logEvent("CallFlash_Analysis", "Homepage_Behavior", "ScreenFlash_List_Slide");
                    }

                    @Override
                    public void onIdle() {
                        Analytics.logEvent("ScreenFlash_List_Download_Icon_Clicked", true);
                    }

                    @Override
                    public void onResume() {
                        Analytics.logEvent("ScreenFlash_Detail_Contact_Icon_Clicked", true);
                    }

                    @Override
                    public void onAccept() {
                        Analytics.logEvent("ScreenFlash_Contact_ Set_Icon_Clicked", true);
                        Analytics.logEvent("CallFlash_Analysis", "Homepage_Behavior", "ScreenFlash_Contact_Set_Icon_Clicked");
                    }

                    @Override
                    public void onReject() {
                        Analytics.logEvent("ScreenFlash_Used_FromList", true);
                    }

                    @Override
                    public void onFinish() {
                        Analytics.logEvent("ScreenFlash_Used_FromDetail", true);
                    }

                    @Override
                    public void onViewShown(String tag) {
                        Analytics.logEvent("ScreenFlash_View_Shown", true, "Type", tag);
                    }

                    @Override
                    public void onTextUpdate(String tag) {
                        Analytics.logEvent("ScreenFlash_Set_Success", true, "type", tag);

                        Analytics.logEvent("CallFlash_Analysis", "ScreenFlash_Set_SuccessType", tag);
                    }
                });
                ScreenFlashManager2.getInstance().addSettingsEntry(new SettingsEntry());
            }));

            mainProcessTasks.add(new NoOpTask("InitLocalConfig", () -> {
                LocalConfig.ensureLoaded();
            }));

            mainProcessTasks.add(new NoOpTask("CustomizeConfig", () -> {
                CustomizeConfig.init();
            }));

            mainProcessTasks.add(new NoOpTask("InitGameCenter", () -> {
                GameCenterManager.getInstance().init(HomeApplication.getAppContext(), new GameCenterListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
                ActionDispatcher.getInstance().register(new ActionCallback() {
                    @Override
                    public void onGameLaunched(Game game) {
                        // A game shortcut is added only while a launcher activity is held.
                        // Launches with no live launcher add nothing.
                        LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
                        if (launcher != null) {
                            LauncherModel model = launcher.getDataModel();
                            GameShortcut gameShortcut = new GameShortcut(game);
                            model.addItem(launcher, gameShortcut, 1,
                                    new LauncherModel.ItemBindListener() {
                                @Override
                                public void onItemBindComplete(View view) {
                                    Logger.log("add shortcut complete");
                                }
                            });
                        }
                    }

                    @Override
                    public void onGameDismissed(Game game) {
                    }

                    @Override
                    public void logEvent(String event, String... params) {
                        Analytics.logEvent(event, params);
                    }

                    @Override
                    public void showFooterAd(ViewGroup container) {
                        final FeatureFooterAd featureFooterAd = FeatureFooterAd.getInstance();
                        featureFooterAd.show(container, 5);
                    }

                    @Override
                    public void releaseFooterAd() {
                        final FeatureFooterAd featureFooterAd = FeatureFooterAd.getInstance();
                        featureFooterAd.release();
                    }

                    @Override
                    public void onGameListShown() {
                        FeatureInterstitialAd.showEnterFeatureAd("gameList");
                    }

                    @Override
                    public boolean isReady() {
                        // Reports the same flag as isSdkInitialized, so it stays false until the
                        // worker-thread SDK init in initFirebase finishes.
                        return sdkInitialized;
                    }
                });
            }));

            mainProcessTasks.add(new NoOpTask("InitWorkManager", () -> {
               WorkScheduler.getInstance();
            }));

            mainProcessTasks.add(new PlainTask("InitScheduleWork", () -> {
                WorkScheduler.getInstance().ensureInitialized();
            }));

            mainProcessTasks.add(new PlainTask("Record_Device_Is_Tablet", () -> {
                PreferenceStore.getInstance().runOnce(() -> {
                    Analytics.logEvent("Desktop_Analysis", "Device_Is_Tablet",
                            getAppContext().getResources().getBoolean(R.bool.is_tablet) ? "Tablet" : "Phone");
                }, "Record_Device_Is_Tablet");
            }));

            mainProcessTasks.add(new NoOpTask("InstantiateLauncherAppState", () -> {
                AppIconManager.getInstance();
            }));

            mainProcessTasks.add(new MainThreadTask("SendPendingFeedback", () -> {
                FeedbackSender.send();
            }));

            mainProcessTasks.add(new NoOpTask("InstantiateThemeNotifier", () -> {
                ThemeNotificationManager.getInstance();
            }));

            mainProcessTasks.add(new NoOpTask("AddObservers", () -> {
                EventBus.register("hs.app.session.SESSION_START", this);
                EventBus.register("hs.app.session.SESSION_END", this);
                EventBus.register("hs.commons.config.CONFIG_LOAD_FINISHED", this);
                EventBus.register("hs.commons.config.CONFIG_CHANGED", this);
            }));

            mainProcessTasks.add(new DeferredTask("RegisterTimeTickReceiver", () -> {
                if (ConditionChecker.shouldRegisterTimeTick()) {
                    TimeTickReceiver.register(this);
                }
            }, true));

            mainProcessTasks.add(new MainThreadTask("RegisterMobileDataReceiver", () -> {
                StaticReceiverManager.getInstance().addListener(new MobileDataListener());
            }));

            mainProcessTasks.add(new MainThreadTask("RegisterNetworkReceiver", () -> {
                StaticReceiverManager.getInstance().addListener(new NetworkStateListener());
            }));

            mainProcessTasks.add(new DeferredTask("RegisterWallpaperReceiver", () -> {
                wallpaperReceiver = new WallpaperReceiver();
                ReceiverRegistry.register(this, wallpaperReceiver,
                        new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
            }, true));

            mainProcessTasks.add(new DeferredTask("RegisterUserPresentReceiver", () -> {
                registerReceiver(new UserPresentReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
            }, true));

            mainProcessTasks.add(new MainThreadTask("RegisterSetAsHomeGuideReceiver", () -> ReceiverRegistry.register(this,
                    new SetAsHomeGuideReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))));

            mainProcessTasks.add(new NoOpTask("Upgrade", () -> {
                AppIconManager manager = AppIconManager.getInstance();
                manager.getPrimaryStore().load();
                manager.getSecondaryStore().load();
            }));

            mainProcessTasks.add(new PlainTask("SetupBoostTip", BoostTip::setup));

            mainProcessTasks.add(new DeferredTask("RegisterDownloadReceiver", () -> {
                ReceiverRegistry.register(this, downloadReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }));

            mainProcessTasks.add(new DeferredTask("RecordEarphoneState", this::registerEarphoneReceiver));

            mainProcessTasks.add(new DeferredTask("RecordClipboard", this::registerClipboardListener));

            mainProcessTasks.add(new NoOpTask("CallFlavorCallback", () -> {
                processStarter.start(this);
            }));

            mainProcessTasks.add(new PlainTask("InitGoogleAdId", this::initGoogleAdId));

            mainProcessTasks.add(new PlainTask("SetHSAppFilter", () -> {
                final HSAppFilter appFilter = new HSAppFilter();
                appFilter.excludeSystemApps();
                AppUsageScanner.getInstance().addFilter(appFilter);
            }));

            mainProcessTasks.add(new NoOpTask("InitTimeTicker", () -> {
                new TickTask() {
                    @Override
                    public void run() {
                        EventBus.post("time_tick");
                    }
                }.start();
            }));

            mainProcessTasks.add(new PlainTask("AddBadgeOnOtherLauncher", () -> {
                showBadgeOnOtherLauncher();
            }));

            mainProcessTasks.add(new NoOpTask("RecordInstallType", () -> {
                recordInstallInfo();
            }));

            mainProcessTasks.add(new NoOpTask("Init WorkManager", () -> {
                WorkScheduler.getInstance();
            }));

            mainProcessTasks.add(new NoOpTask("Init call flash callcack", () -> {
                CallbackRegistry3.getInstance().setListener(new CallbackListener() {
                    @Override
                    public void onSuccess(String url) {
                        // The "minus_one" URL never triggers the feature interstitial, on success
                        // or on error.
                        if (!"minus_one".equals(url)) {
                            FeatureInterstitialAd.showEnterFeatureAd("callflash");
                        }
                    }

                    @Override
                    public void onError(String url) {
                        if (!"minus_one".equals(url)) {
                            FeatureInterstitialAd.showFeatureDetailAd("callflash");
                        }
                    }
                });
            }));

            mainProcessTasks.add(new PlainTask("ToggleNotificationListenerService", () -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        NotificationServiceV18.toggleListenerComponent();
                    } catch (Throwable e) {
                    }
                }
            }));

            TaskRunner.runTasks(mainProcessTasks);
        } finally {
            android.os.Trace.endSection();
        }
    }

    private void showBadgeOnOtherLauncher() {
        final long BADGE_DURATION_MS = TimeUnit.HOURS.toMillis(6);
        // Both conditions are needed: at least 6 hours (21,600,000 ms) since the first setup time,
        // and more than 6 hours since our launcher's recorded start. A missing start-time pref
        // reads as 0, which always satisfies the second condition.
        boolean firstFlag = System.currentTimeMillis() - DefaultLauncherChecker.getFirstSetupTime() >= BADGE_DURATION_MS;
        boolean secondFlag = System.currentTimeMillis() - PreferenceStore.getInstance().getLong(
                "pref_key_our_launcher_start_time", 0L) > BADGE_DURATION_MS;

        if (firstFlag && secondFlag) {
            LaunchTracker.report(getAppContext(), 1);
        }
    }

    private void initAutopilot(HomeApplication application) {
         if (FeatureFlags.isEnabled(application)) {
            Logger.debug("AutopilotProfile", "Start calling AutopilotConfig#initialize() at " +
                    elapsedSinceCreate());
         }
        PreferenceReader.init(application);
        // The language name is rendered in the default locale, so it equals "english" only when
        // that locale's language is English. Every other language is stored as "non-english".
        PreferenceReader.put("device_language",
                "english".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage()) ? "english" :
                        "non-english");

        if (FeatureFlags.isEnabled(application)) {
            Logger.debug("AutopilotProfile", "Return from AutopilotConfig#initialize() at " +
                    elapsedSinceCreate());

            // The fetch-time receiver is registered only when the flag is on. In that case alone,
            // the autopilot-complete and minus-one events below are ever sent from here.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Measured from createdTime. The int cast below is exact for durations under
                    // about 24.8 days (Integer.MAX_VALUE ms).
                    long initCompletedTimeSinceCreate = SystemClock.elapsedRealtime() - createdTime;
                    Logger.debug("AutopilotProfile", "Autopilot config fetched at " +
                            initCompletedTimeSinceCreate + " ms");

                    BucketLabeler labeler = new BucketLabeler(400, 800, 1600, 2500, 3600, 4900,
                            6400, 8100, 10000);
                    Analytics.logEvent("Autopilot_NewFetchTime",
                            "Duration", labeler.label((int) initCompletedTimeSinceCreate));

                    EventBus.post("autopilot_user_init_complete");
                    AdInitializer.onEmojiDone();
                    // Unregisters itself on the first USER_INIT_COMPLETE, so the timing event and
                    // the follow-up broadcasts fire once per registration.
                    unregisterReceiver(this);

                    EventBus.post("minus_one_page_enable");

                    if (FeatureSupport.isSupported() && DeviceFeatures.isMinusOneEnabled()) {
                        NativeAdLoader2.getInstance()
                                .preload(new String[] {AdPlacement.MINUS_ONE});
                    }
                }
            }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"));
        }

    }

    private String elapsedSinceCreate() {
        return SystemClock.elapsedRealtime() - createdTime + " ms";
    }

    private void initGoogleAdId() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adInfo != null) {
            boolean isAdTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();
            if (isAdTrackingEnabled) {
                String adId = adInfo.getId();
                PreferenceStore.getInstance().putString("google_ad_id", adId);
            }
        }
    }

    private void initRemoteProcess(String processNameSuffix) {
        Logger.info(this.TAG, "Application created on process " + processNameSuffix);
        android.os.Trace.beginSection("Application#onRemoteProcessApplicationCreate:" + processNameSuffix);
        try {
            // emoji, zmojilibrary and customize get the UI setup: activity callbacks, memory
            // callbacks and the close-dialogs receiver. The main process gets the same setup
            // through its "UiContainingProcessInit" task.
            if (isUiProcess(processNameSuffix)) {
                initUiProcess();
            }
            // "clean" and any unlisted suffix get no extra setup, but processStarter.start still
            // runs for them below.
            switch (processNameSuffix) {
                case "emoji":
                    EmojiLibrary.init();

                    initAutopilot(this);
                    AdInitializer.initEmoji(this);
                    break;

                case "zmojilibrary":
                    IntentFilter showDialogFilter = new IntentFilter("com.futurebits.zmoji.lib.intent.action.SHOW_GUIDE_DIALOG");
                    registerReceiver(new ZmojiGuideReceiver(), showDialogFilter);
                    break;

                case "work":
                    ScreenStateRouter.registerRouter();
                    break;

                case "customize":
                    CustomizeConfig.init();
                    initAutopilot(this);
                    AdInitializer.initCustomize(this);
                    break;

                case "livewallpaper":
                    CustomizeConfig.init();
                    break;

                case "clean":
                default:
                    break;
            }

            processStarter.start(processNameSuffix);
        } finally {
            android.os.Trace.endSection();
        }
    }

    /**
     * Shared UI setup for the main process and the UI-containing remote processes.
     */
    private void initUiProcess() {
        initActivityCallbacks();

        registerComponentCallbacks(new MemoryCallbacks());

        AnimationSettings.init(this);

        ProcessFlags.setFlag(true);

        closeDialogReceiver = new CloseDialogReceiver();
        ReceiverRegistry.register(this, closeDialogReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * The remote processes that also get the UI setup. Any other suffix returns false.
     */
    private boolean isUiProcess(String processNameSuffix) {
        switch (processNameSuffix) {
            case "emoji":
            case "zmojilibrary":
            case "customize":
                return true;
            default:
                return false;
        }
    }

    /**
     * The holder is both the lifecycle callback and the source for getActivityCallbacks. It stays
     * null in processes that never run this.
     */
    private void initActivityCallbacks() {
        lifecycleCallbacks = new LauncherHolder();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleCallbacks.register(this, "ColorPhone", ColorPhoneActivity.class,
                ThemePreviewActivity.class, ContactsSelectActivity.class, ContactsEditActivity.class);
    }

    private void initAppLock() {
        AppLockController.getInstance().start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.warn("UncaughtException", "[" + thread.getName() + "] Uncaught exception " + ex);
        long currentTimestamp = System.currentTimeMillis();
        long lastTimestamp = PreferenceStore.getInstance().getLong("last_crash_time", 0);
        // The timestamp is written before the comparison so the next crash measures against this
        // one, whichever branch this crash takes. It uses wall-clock time, so a clock set
        // backwards gives a negative gap and also takes the pass-on branch.
        PreferenceStore.getInstance().putLong("last_crash_time", currentTimestamp);
        // A second uncaught exception within 60,000 ms of the previous one skips the restart and
        // goes to the handler that was installed before ours. For example, a crash at t=0
        // schedules a restart, and a crash at t=30 s (30,000 < 60,000) is passed on. If there was
        // no earlier handler, nothing more happens here.
        if (currentTimestamp - lastTimestamp < 60 * 1000L) {
            Logger.warn("UncaughtException", "Multiple crash in short period, abort restart");
            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(thread, ex);
            }
        } else {
            // Schedule a restart one second from now and kill the process.
            Intent intent = new Intent(this, LauncherExtension.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent restartIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, intent.getFlags());

            AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
            // The alarm is registered with the system before the process exits, so it still fires
            // about one second after System.exit(2) and opens LauncherExtension in a fresh
            // process.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
            System.exit(2);
        }
    }

    /**
     * Forwards memory pressure to Glide for the whole process. Registered only by initUiProcess.
     */
    static class MemoryCallbacks implements ComponentCallbacks2 {

        private MemoryCallbacks() {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
            Glide.get(getAppContext()).onLowMemory();
        }

        @Override
        public void onTrimMemory(int level) {
            Glide.get(getAppContext()).onTrimMemory(level);

            // Only TRIM_MEMORY_COMPLETE is also broadcast. Every trim level and low-memory call is
            // forwarded to Glide.
            if (level == TRIM_MEMORY_COMPLETE) {
                EventBus.post("trim_memory_complete");
            }
        }
    }

    public LauncherHolder getActivityCallbacks() {
        return lifecycleCallbacks;
    }

    public ProcessStarter getProcessStarter() {
        return processStarter;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so multidex is installed before any process
        // setup code runs.
        MultiDex.install(this);
    }

    @Override
    public void onEvent(String eventName, EventData eventData) {

        switch (eventName) {
            case "hs.app.session.SESSION_START":
                PreferenceReader.onSessionStart();
                // runOnce keyed "first.launched" limits the screen report and the initial
                // theme-set time to the first session start.
                PreferenceStore.getInstance().runOnce(new Runnable() {
                    @Override
                    public void run() {
                        reportNetworkInfo();
                        PreferenceStore.getInstance().putLong("theme_set_time:" + ThemeConstants.CURRENT_THEME,
                                System.currentTimeMillis());

                        DefaultLauncherChecker.getFirstSetupTime();
                    }
                }, "first.launched");

                // Only a last-launch versionCode of 15 or more marks the wallpaper feature as
                // used. The pref write and the broadcast happen on every session start that meets
                // it.
                if (getLastLaunchInfo().appVersionCode >= 15) {
                    PreferenceStore.getInstance().putBoolean("wallpaper.feature.used", true);
                    EventBus.post("wallpaper.feature.used");
                }
                ThemeNotificationManager.getInstance().preparePushNotification();
                IconResources.load();
                break;
            case "hs.app.session.SESSION_END":
                ThemeNotificationManager.getInstance().tryShowNotification();
                PreferenceStore pref = PreferenceStore.getInstance();

                final long lastLoggedEpoch = pref.getLong("default_launcher_logged_epoch", 0L);
                final long currentEpoch = System.currentTimeMillis();
                // The daily report runs only when at least one day has passed since the last
                // logged epoch and the session sequence pref equals 2. The counter and epoch are
                // reset before reporting, so the report is not repeated within the same day.
                if (DateUtils2.daysBetween(currentEpoch, lastLoggedEpoch) > 0) {
                    if (pref.getInt("default_launcher_log_session_seq", 0) == 2L) {
                        pref.putInt("default_launcher_log_session_seq", 0);
                        pref.putLong("default_launcher_logged_epoch", currentEpoch);

                        // dayIndex counts days since the first setup time, starting at 0.
                        // reportDailyState turns it into the label "Day_" + (dayIndex + 1), e.g.
                        // dayIndex 0 gives "Day_1".
                        int dayIndex = DateUtils2.daysBetween(currentEpoch, DefaultLauncherChecker.getFirstSetupTime());

                        cleanNotificationIfNeeded();
                        reportDailyState(dayIndex);
                    }
                }

                if (DeviceUtils2.needsRefresh()) {
                    DeviceUtils2.setRefreshTime(1L);
                    EventBus.post("launcher_refresh_default_page");
                }
                break;
            case "hs.commons.config.CONFIG_LOAD_FINISHED": {
                Logger.debug(TAG, "hs config loadFinished!");
                ThemeNotificationManager.getInstance().loadKnownPackages();
                break;
            }
            case "hs.commons.config.CONFIG_CHANGED": {
                Logger.debug(TAG, "hs config changed!");
                CacheCleaner.clear();
                ThreadUtils.execute(() -> ImageCache.getInstance().preload());
                FlashTheme.reload();
                DataInitializer.refresh();
                ConditionChecker.refresh();

                syncCustomizedSettings();
                AdInitializer.onInitDone();
                AdInitializer.refreshAds();
                break;
            }
            default:
                break;
        }
    }

    private void reportNetworkInfo() {
        Context context = getAppContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connMgr.getAllNetworks();
            if (networks != null && networks.length > 0) {
                connMgr.getNetworkInfo(networks[0]);
            }
        } else if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null) {
            connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("DensityDpi", String.valueOf(getResources().getDisplayMetrics().densityDpi));
        params.put("ScreenSize", ScreenMetrics.getWidth()+"x"+ScreenMetrics.getHeight());
        params.put("ScreenSize-dp", ScreenMetrics.getWidth()/DisplayUtils.getDensity()+"x"+ScreenMetrics.getHeight()/DisplayUtils.getDensity());
        Analytics.logEvent("User_ScreenInfo",params);
    }

    private void cleanNotificationIfNeeded() {
        boolean isGranted = NotificationCleanerUtils.isNotificationAccessGranted(this);
        if (isGranted
                && DefaultLauncherChecker.isDefaultLauncher()
                && !NotificationCleanerUtils.hasEverSwitchedOn()) {
            NotificationCleanerProvider.setEnabled(true);
        }
    }

    /**
     * Logs the default-launcher status asynchronously, then feature, permission and screen-time
     * usage. For days 1 to 5, it also logs the new-user attribution.
     */
    private void reportDailyState(final int dayIndex) {
        DefaultLauncherChecker.checkDefault(isDefault -> {
            if (DeviceInfo.IS_VIVO) {
                Analytics.logEvent("Vivo_Set_As_Default", true, "isDefault", String.valueOf(isDefault));
            }
            if (isDefault) {
                if (DeviceInfo.IS_VIVO) {
                    Analytics.logEvent("Vivo_Set_As_Default_Success", true, "OSVersion", String.valueOf(DeviceInfo.getOsVersion()));
                }
                Analytics.logEvent("Status_DefaultLauncher", true, "type", "Day_" + (dayIndex + 1));
            }
        });


        String theme = "None";
        ThemeInfo curTheme = AppIconManager.getInstance().getCurrentTheme();
        if (curTheme != null && curTheme.isValid()) {
            theme = curTheme.name;
        }

        boolean wallpaperInUse = false;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // Any failure reading the live wallpaper leaves wallpaperInUse false, so the report says
        // "None".
        try {
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            if (wallpaperInfo != null) {
                String serviceName = wallpaperInfo.getComponent().getClassName();
                if (AppIconManager.isThemeWallpaper(serviceName)) {
                    wallpaperInUse = true;
                }
            }
        } catch (Exception ignored) {
        }

        // Any non-negative permission result is treated as granted.
        boolean phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) >= 0;
        boolean smsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) >= 0;
        boolean contactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) >= 0;
        boolean locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) >= 0;
        boolean cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) >= 0;
        boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) >= 0;

        boolean notificationCleanerEnable = NotificationCleanerProvider.isEnabled();
        boolean notificationPermission = NotificationCleanerUtils.isNotificationAccessGranted(this);
        boolean unreadMessageEnable = BadgePackageFilter.isEnabled();
        boolean appLockEnable = AppLockProvider.isAppLockEnabled();
        boolean usageAccessGranted = PermissionUtils.hasUsageAccess();
        boolean overlayPermission = PermissionChecker.canDrawOverlays(this);

        String wallpaper = "None";
        if (wallpaperInUse) {
            AppIconManager.getInstance();
            wallpaper = AppIconManager.getActiveWallpaperName();
        }

        Analytics.logEvent("Launcher_Feature_User_Ratio",
                "Notification Cleaner", notificationCleanerEnable ? "Notification Cleaner On" : "Notification Cleaner Off",
                "Is Tablet", getResources().getBoolean(R.bool.is_tablet) ? "Tablet" : "Phone",
                "Notification Access (Fixed)", notificationPermission ? "Notification Access On" : "Notification Access Off",
                "Default Launcher", DefaultLauncherChecker.isDefaultLauncher() ? "Default Launcher" : "Not Default Launcher",
                "Unread Message", unreadMessageEnable ? "Unread Message On" : "Unread Message Off",
                "App Lock", appLockEnable ? "App Lock On" : "App Lock Off",
                "Usage Access", usageAccessGranted ? "Usage Access On" : "Usage Access Off",
                "Theme", theme,
                "3D Or Live Wallpaper", wallpaper,
                "Phone Access", phonePermission ? "Granted" : "Not granted",
                "SMS Access", smsPermission ? "Granted" : "Not granted",
                "Contacts Access", contactPermission ? "Granted" : "Not granted",
                "Location Access", locationPermission ? "Granted" : "Not granted",
                "Camera Access", cameraPermission ? "Granted" : "Not granted",
                "Storage Access", storagePermission ? "Granted" : "Not granted",
                "Draw Over Apps", overlayPermission ? "Granted" : "Not granted"
        );

        if (!DefaultLauncherChecker.isDefaultLauncher()) {
            Analytics.logEvent("Launcher_User_NotSetAsDefault",
                    "Notification Access", notificationPermission ? "Notification Access On" : "Notification Access Off");
        }

        reportPermissionState("Launcher_Permission_Check", phonePermission,
                smsPermission, contactPermission, locationPermission, cameraPermission,
                storagePermission, notificationPermission, overlayPermission);

        // The "_Above23" copy of the permission event is sent only on Marshmallow or later and
        // when the last-launch versionCode is at least 441.
        if (FeatureFlags.ATLEAST_MARSHMALLOW && getLastLaunchInfo().appVersionCode >= 441) {
            reportPermissionState("Launcher_Permission_Check_Above23", phonePermission,
                    smsPermission, contactPermission, locationPermission, cameraPermission,
                    storagePermission, notificationPermission,
                    overlayPermission);
        }
        Analytics.logEvent("AccessCheck",true, "CallFlashPermission",String.valueOf(phonePermission)+ "+ "+String.valueOf(contactPermission)+"+ "+String.valueOf(notificationPermission)
        );
        reportTimeLength();
        final int USE_DAYS = 5;
        // Limited to days 1 through 5 after first setup, while this is the default launcher. Day 0
        // is excluded. The event is named, for example, "New_User_Agency_Info_3_DaysNew".
        if(dayIndex>0&&dayIndex<=USE_DAYS){
            if(DefaultLauncherChecker.isDefaultLauncher()){
                AttributionApi.AttributionInfo attributionApi = AttributionApi.getAttribution(this);
                final AttributionApi.AttributionInfo.OrganicType installType = attributionApi.getOrganicType();
                final String mDeviceType = getResources().getBoolean(R.bool.is_tablet)?"Tablet":"Phone";
                Analytics.logEvent("New_User_Agency_Info_" + dayIndex + "_DaysNew",
                        "install_type", installType.name(), "user_level", LocalConfig.getString("not_configured", new String[]{"UserLevel"})+"","version_code",getFirstLaunchInfo().appVersionCode+"",
                        "device_type",mDeviceType);
            }
        }
    }

    /**
     * Sends the same permission flags under the given event name. It adds combined values for
     * phone+notification, SMS+notification and all three.
     */
    private void reportPermissionState(String event, boolean phonePermission, boolean
            smsPermission, boolean contactPermission, boolean locationPermission, boolean
            cameraPermission, boolean storagePermission, boolean notificationPermission, boolean
            overlayPermission) {
        Analytics.logEvent(event,
                "Phone Access", phonePermission ? "Granted" : "Not granted",
                "SMS Access", smsPermission ? "Granted" : "Not granted",
                "Contacts Access", contactPermission ? "Granted" : "Not granted",
                "Location Access", locationPermission ? "Granted" : "Not granted",
                "Camera Access", cameraPermission ? "Granted" : "Not granted",
                "Storage Access", storagePermission ? "Granted" : "Not granted",
                "Draw Over Apps", overlayPermission ? "Granted" : "Not granted",
                "Notification Access", notificationPermission ? "Granted" : "Not granted",
                "Call Assistant Access",
                (phonePermission && notificationPermission) ? "Phone & Notification Access both " +
                        "granted" : "Phone & Notification Access not both granted",
                "Message Assistant Access",
                (smsPermission && notificationPermission) ? "SMS & Notification Access both " +
                        "granted" : "SMS & Notification Access not both granted",
                "Call Assistant & Message Assistant Access",
                (phonePermission && smsPermission && notificationPermission) ? "All of Phone, SMS " +
                        "and Notification Access granted" : "Not all of Phone, SMS and Notification" +
                        " Access granted",
                 "CallFlashPermission",String.valueOf(phonePermission)+ "+ "+String.valueOf(contactPermission)+"+ "+String.valueOf(notificationPermission)
                );
    }

    /**
     * Wraps the reads between start and stop of the tracker. "All" is the plain sum of the seven
     * categories, bucketed with the same labeler as each part.
     */
    public static void reportTimeLength() {
        ScreenTracker.start();
        BucketLabeler labeler = new BucketLabeler(1, 3, 5, 10, 15, 20, 30, 60, 120);
        String mFA = "FA";
        String mClean= "Clean";
        String mFeatureFA= "Personalization";
        String Game= "Game";
        String Locker= "Locker";
        final long desktop = ScreenTracker.getTime("Desktop"), folder = ScreenTracker.getTime(mFA),
                clean = ScreenTracker.getTime(mClean),
                feature = ScreenTracker.getTime(mFeatureFA),
                game = ScreenTracker.getTime(Game),
                useFul = ScreenTracker.getTime("UsefulFeature"),
                locker = ScreenTracker.getTime(Locker);
        final long all = desktop + folder + clean + feature + game +useFul + locker;
        Analytics.logEvent("Launcher_TimeLength",
                "All", ScreenTracker.formatBucket(labeler, all),
                "Desktop", ScreenTracker.formatBucket(labeler, desktop),
                "Folder+Appdrawer", ScreenTracker.formatBucket(labeler, folder),
                "Clean", ScreenTracker.formatBucket(labeler, clean),
                "Personalization", ScreenTracker.formatBucket(labeler, feature),
                "Game", ScreenTracker.formatBucket(labeler, game),
                "UsefulFeature", ScreenTracker.formatBucket(labeler, useFul),
                "Locker", ScreenTracker.formatBucket(labeler, locker));
        ScreenTracker.stop();

    }

    private void syncCustomizedSettings() {
        LauncherModel model = AppIconManager.getInstance().getModel();
        // Boxed, so null can mean no recorded state.
        Boolean oldHasAllAppsButton = model.getLastState();
        // A null stored state means nothing has been recorded yet, and nothing is changed. The
        // workspace is reset only when the stored all-apps-button state differs from the current
        // setting.
        if (oldHasAllAppsButton != null && AppListModel.isEnabled() != oldHasAllAppsButton.booleanValue()) {
            model.resetLoadedState(true, false);
            model.startLoader(-1001);
        }
    }

    @Override
    public void onScreenEnter(String screen) {
        ScreenTracker.enter(screen);
    }

    @Override
    public void onScreenExit(String screen) {
        ScreenTracker.exit(screen);
    }

    @Override
    public void onTerminate() {
        // Undoes the registrations made during creation. Each receiver is unregistered only if its
        // field was set, which depends on which process and which tasks ran.
        EventBus.unregister(this);
        TimeTickReceiver.unregister();

        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        lifecycleCallbacks = null;

        if (closeDialogReceiver != null) {
            ReceiverRegistry.unregister(this, closeDialogReceiver);
        }
        if (wallpaperReceiver != null) {
            ReceiverRegistry.unregister(this, wallpaperReceiver);
        }

        // A null manager skips release.
        AppIconManager manager = AppIconManager.peek();
        if (manager != null) {
            manager.release();
        }
        super.onTerminate();
    }

    /**
     * Sets attribution user properties and logs the install type right away, then logs Agency_Info
     * 10 s later. For a default launcher with no stored selling_point_id, it schedules repeated
     * attribution reports. Otherwise, old users get one delayed report.
     */
    private void recordInstallInfo() {
        final AttributionSdk.AttributionResult currentAttributionResult = AttributionSdk.getAttributionResult(this);
        FirebaseAnalytics.getInstance(this).setUserProperty("MediaSource",currentAttributionResult.getMediaSource());
        FirebaseAnalytics.getInstance(this).setUserProperty("Campaign",currentAttributionResult.getCampaign());
        FirebaseAnalytics.getInstance(this).setUserProperty("Channel",currentAttributionResult.getChannel());
        Map<String,String> params = new HashMap<>();
        String InstallType = currentAttributionResult.getInstallSourceType().name();
        params.put("ad_set", currentAttributionResult.getAdGroup());
        params.put("ad_set_id", currentAttributionResult.getAdSetId());
        params.put("ad_id", currentAttributionResult.getAdId());
        String publisherDebugInfo = InstallType + "|" + currentAttributionResult.getMediaSource()
                + "|" + currentAttributionResult.getAdGroup();
        params.put("install_type", InstallType);
        params.put("publisher_debug_info", publisherDebugInfo);
        Analytics.logEvent("install_type", false, params);
        final String installType = InstallType;
        // The result object was captured when this method ran, and the user level is read when the
        // task fires 10,000 ms later.
        ThreadUtils.executeDelayed(() -> {
            Analytics.logEvent("Agency_Info", false,
                    "install_type", installType, "campaign_id", "" + currentAttributionResult.getCampaignId(), "user_level", LocalConfig.getString("not_configured", new String[]{"UserLevel"}) + "");
        }, 10000L);

        if (DefaultLauncherChecker.isDefaultLauncher()) {
            // selling_point_id acts as the once-only marker. It is written before the delayed
            // reports are scheduled, so a later call with the key present schedules none.
            if (!PreferenceStore.getInstance().contains("selling_point_id")) {
                final boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
                String deviceType = isTablet ? "Tablet" : "Phone";
                if (isTablet) {
                    Analytics.logEvent("New_User_With_Tablet", true, "Country", Locale.getDefault().getCountry().trim());
                }
                PreferenceStore.getInstance().putString("selling_point_id", currentAttributionResult.getAdGroup());
                // Delays in seconds, from 20 s up to 22,000 s (about 6.1 h). Each one logs an
                // event named after its delay, e.g. "New_User_Agency_Info_7300". delay * 1000
                // stays well within int range (22,000,000 at most).
                int[] delays = new int[]{20, 40, 65, 95, 125, 365, 1850, 7300, 11000, 15000, 22000};
                for (final int delay : delays) {
                    final String mDeviceType = deviceType;
                    ThreadUtils.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AttributionSdk.AttributionResult attributionResult = AttributionSdk.getAttributionResult(LauncherApplication.this);
                            FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("MediaSource", attributionResult.getMediaSource());
                            FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Campaign", attributionResult.getCampaign());
                            FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Channel", attributionResult.getChannel());
                            // Only the first delayed report in this process checks the user level.
                            // If it is neither "1" nor "3", a CONFIG_CHANGED event is sent, which
                            // onEvent handles like a real config change.
                            if (!userLevelChecked) {
                                userLevelChecked = true;
                                String userLevel = LocalConfig.getString("not_configured", new String[]{"UserLevel"});
                                if (!"1".equals(userLevel) && !"3".equals(userLevel)) {
                                    EventBus.post("hs.commons.config.CONFIG_CHANGED");
                                }
                            }

                            Analytics.logEvent("New_User_Agency_Info_" + delay, "install_type", installType, "user_level", LocalConfig.getString("not_configured", new String[]{"UserLevel"}) + "","version_code",getFirstLaunchInfo().appVersionCode+"", "device_type",mDeviceType);
                        }
                    }, delay * 1000);
                }
            }
        } else {
            // Users whose last-launch versionCode is below 290 and who are not the default
            // launcher get a single Old_User_Agency_Info event. It is sent 120,000 ms (2 min)
            // later on the main thread, once per runOnce key.
            if (getLastLaunchInfo().appVersionCode < 290) {
                PreferenceStore.getInstance().runOnce(() -> {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Analytics.logEvent("Old_User_Agency_Info", "user_level", LocalConfig.getString("not_configured", new String[]{"UserLevel"}) + "","version_code",getFirstLaunchInfo().appVersionCode+"", "first_version_code", getLastLaunchInfo().appVersionCode + "");
                        }
                    }, 120000L);
                }, "old_user_attribution");
            }
        }
    }

    private void registerEarphoneReceiver() {
        ReceiverRegistry.register(this, (context, intent) -> {
            boolean isPhoneIdle = false;
            try {
                // A failure in the lock check counts as unlocked.
                isPhoneIdle = DeviceUtils.isKeyguardLocked(this, false);
            } catch (Exception e) {
            }
            String lockState;
            lockState = isPhoneIdle ? "locked" : "unlocked";
            // Headset state 0 is logged as Off, 1 and 2 as On. A missing extra (-1) or any other
            // value logs nothing.
            switch (intent.getIntExtra("state", -1)) {
                case 0:
                    Analytics.logEvent("Launcher_Action_EarPhone", "Type", "Off", "Lock_State", lockState);
                    break;
                case 1:
                    Analytics.logEvent("Launcher_Action_EarPhone", "Type", "On", "Lock_State", lockState);
                    break;
                case 2:
                    Analytics.logEvent("Launcher_Action_EarPhone", "Type", "On", "Lock_State", lockState);
                    break;
                default:
                    break;
            }
        }, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    private void registerClipboardListener() {
        // If the clipboard service cannot be obtained, no listener is added and clipboard changes
        // are not logged.
        ClipboardManager clipboardManager = null;
        try {
            clipboardManager =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Exception ignored) {
        }
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(
                    new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Analytics.logEvent("Launcher_Action_Clipboard");
                        }
                    });
        }
    }

    /**
     * sdkInitialized becomes true only after SdkBootstrap.init returns on the worker thread.
     * Until then, callers of isSdkInitialized and isReady see false.
     */
    private void initFirebase() {
        if (!sdkInitialized) {
            ThreadUtils.execute(() -> {
                SdkBootstrap.init(this, new SdkOptions());
                sdkInitialized = true;
            });
        }
    }

    /**
     * Whole days are found by truncating division, so 47.9 h counts as 1 day. Days 11 to 70 are
     * bucketed by tens rounded up: 34 gives "leq 40 days", 20 gives "leq 30 days", 70 gives "leq
     * 80 days", and 71 or more gives "greater than 70 days". A timestamp in the future gives a
     * negative count, which falls into "leq 1 day".
     */
    String getUsageDaysBucket() {
        long intervalMillis = System.currentTimeMillis() - SecurityWrapper.getTimestamp();
        long intervalSeconds = intervalMillis / 1000L;
        long intervalHours = intervalSeconds / 3600L;
        long days = intervalHours / 24L;
        String bucket;
        if (days <= 1L) {
            bucket = "leq 1 day";
        } else if (days <= 5L) {
            bucket = "leq 5 days";
        } else if (days <= 10L) {
            bucket = "leq 10 days";
        } else if (days > 70) {
            bucket = "greater than 70 days";
        } else {
            long decades = days / 10L;
            bucket = "leq " + (decades + 1) * 10 + " days";
        }
        return bucket;
    }

    public static boolean isLegacyVersion() {
        return getLastLaunchInfo().appVersionCode < 226;
    }

    private ActionListener downloadReceiver = new ActionListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs only download-complete broadcasts, the one action this receiver is registered
            // for.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                Analytics.logEvent("Launcher_Action_Download");
            }
        }
    };
}
