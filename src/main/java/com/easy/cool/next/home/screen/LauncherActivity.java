package com.easy.cool.next.home.screen;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Advanceable;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.MenuLayout;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.ScreenManagerHint;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.wallpaper.WallpaperLayout;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.moment.chimes.MomentLayout;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import com.easy.cool.next.home.screen.weather.widget.WeatherClockWidget;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherActivity extends AttachNotifyingView implements
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener,
        ThemeObserver.ThemeListener,
        ListLoader.ListLoadCallback,
        DragHandler.DragHandlerListener, DragController2.DragControllerListener, LauncherModel.Callbacks,
        LauncherModel.ModelListener, BindingCallbacks, PagedView.PageChangeListener,
        Workspace.WorkspaceListener, WelcomeHost, EventListener, FlashlightListener {

    /**
     * Blocks touches only while the state is WORKSPACE and reports whether it did. unblockTouch
     * clears the block in every state, so a block set earlier is always released.
     */
    class WorkspaceTouchBlocker implements TouchBlocker {
        @Override
        public boolean isActive() {
            return currentState == LauncherState.WORKSPACE;
        }

        @Override
        public boolean blockTouch() {
            boolean blocked = true;
            // blockTouch returns false in any other state, and the drag layer is left untouched.
            if (currentState == LauncherState.WORKSPACE) {
                dragLayer.setBlockTouch(true);
            } else {
                blocked = false;
            }
            return blocked;
        }

        @Override
        public void unblockTouch() {
            dragLayer.setBlockTouch(false);
        }
    }

    public interface TouchBlocker {
        boolean isActive();

        void unblockTouch();

        boolean blockTouch();
    }

    public interface LauncherStateListener {
        void begin();

        void update(int value, boolean flag);

        void end();

        void reset();
    }

    public interface IntCallback {
        void onResult(int value);
    }

    class ThemeChangeReceiver implements ActionListener {
        private ThemeChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("theme_package_name");
            if (!TextUtils.isEmpty(packageName)) {
                Logger.i("Launcher", "Remove theme app " + packageName + " new app mark as theme is applied");
                // Only app shortcuts of the theme package for the current user lose their new-app
                // mark. A null or empty package name skips the marks and both events.
                for (ItemInfo item : LauncherModel.getItemsByPackage(packageName, UserUtils.myUser())) {
                    if (item != null && item instanceof AppShortcutInfo) {
                        clearNewAppMark(item);
                    }
                }
                EventBus.post("theme_changed_for_weather_clock");
                EventBus.post("hotseat_app_label_visibility_changed");
            }
        }
    }

    static class ItemPlacement {
        int cellX;
        int cellY;
        int screenId;
        long containerId;
        int cellIndex;
        Intent data;
        long itemId;
    }

    public enum LauncherState {
        NONE,
        WORKSPACE,
        WORKSPACE_OVERVIEW,
        ALL_APPS,
        ALL_APPS_SPRING_LOADED,
        WIDGETS,
        WIDGETS_SPRING_LOADED,
        SHARED_FOLDER,
        HIDE_APPS,
        MENU_LAYOUT,
        MENU_PANEL,
        NEWS,
        CUSTOM_CONTENT,
        SEARCH,
        SETTINGS_FEATURE,
        MOMENT
    }

    public enum ResumeCause {
        CAUSED_BY_ACTIVITY,
        CAUSED_BY_LAUNCHER_VIEW,
        PAGE_CHANGE,
        PAGE_RESUME
    }

    /**
     * Static, so the flag is shared by every instance of this activity in the process.
     */
    private static boolean sRestoring;
    /**
     * Volatile, so a request stored on one thread is seen by the others.
     */
    private static volatile ItemPlacement pendingBindRequest;
    /**
     * Ids are handed out starting at 1.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static int defaultDelayMs = 500;
    private static int pageLimit = 5;
    static int sLongDelay = 500;
    private static boolean animationsEnabled = true;
    private static IterableLongSparseArray<FolderInfo> folderInfos = new IterableLongSparseArray<>();
    /**
     * 按Weather Widget的类名缓存所有的WeatherWidget
     * key: weather provider的类名，value：{@link WeatherClockWidget}
     */
    protected static HashMap<String, ThemeDescriptor> themeCache = new HashMap<>();
    private MenuLayout menuLayout;
    LauncherStateListener listener;
    InsettableFrameLayout contentFrame;
    public Workspace workspace;
    private MomentLayout momentLayout;
    LauncherRootView rootView;
    private SearchLayoutContainer searchContainer;
    private GestureGuideTriggerView gestureGuideTrigger;
    private SpringLoadedView allAppsSpring;
    Hotseat hotseat;
    private SpringLoadedView widgetsSpring;
    private ScreenManagerHint screenManagerHint;
    private DialogHolder dialogHolder;
    private AdvancedPageIndicator pageIndicator;
    private AlternativeDropTargetBar dropTargetBar;
    private DragController2 dragControllerV2;
    private DataCoordinator dataCoordinator;
    private DragHandler dragController;
    DragController dragController2;
    private IconCache appWidgetManagerHelper;
    View contentView;
    private Intent launchIntent;
    private LauncherModel dataModel;
    private IconCallback auxController;
    private long lastActionTime;
    private Drawable defaultBackground;
    private float lastPageOffset;
    private DeviceProfile deviceProfile;
    private boolean pendingAnimation;
    private BubbleTextView mPendingIconView;
    private PendingUpdates launchHelper;
    private BoostPendingCallback pendingCallback;
    private int pendingWidgetId;
    private BatteryReceiver cacheHelper;
    private WidgetHost widgetHost;
    private IconBadgeManager iconCacheHelper;
    private BadgeDatabase badgeHelper;
    private Welcome firstRunTask;
    private LauncherAppWidgetProviderInfo pendingAppWidgetInfo;
    private WidgetView pendingAppWidgetView;
    private boolean isActive;
    private Bundle savedState;
    private boolean isPaused;
    private boolean workspaceReady;
    private boolean pendingAddFromBundle;
    private boolean sensorSupported;
    private boolean resumeFlag;
    private boolean pendingUpdate;
    private boolean mHasPendingFinish;
    private Runnable mPendingBoostCallback;
    MenuPanel menuPanel;
    private ThemeChangeReceiver themeReceiver;
    private boolean mWaitingForBind;
    private WallpaperHelper lifecycleHelper;
    private boolean mStartedFlag;
    private ReceiverRegistry2 iconStore;
    private DumpDelegate clickListener;
    private boolean mLoadingShown;
    private SearchSettings searchSettings;
    DragLayer dragLayer;
    WallpaperLayout wallpaperLayout;
    AllAppsContainerView allAppsView;
    AllWidgetsContainerView widgetsView;
    TransitionEffect pendingLoader;
    ArrayList<AppInfo> mPendingApps;
    private boolean hasRestriction;
    private LayoutInflater layoutInflater;
    private SharedFolder sharedFolder;
    private SettingsFeatureView settingsView;
    private HideAppsFeatureView hideAppsView;
    /**
     * A new instance starts in WORKSPACE, which is the state where WorkspaceTouchBlocker is
     * active.
     */
    LauncherState currentState = LauncherState.WORKSPACE;
    private String fetchedIp = null;
    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> screenIdMap = new HashMap<>();
    private boolean searchOpen = false;
    private boolean hasWindowFocus = false;
    private boolean firstRunFlag = true;
    /**
     * -1 means no page has been recorded yet.
     */
    private int currentPage = -1;
    ItemInfo addItemInfo = new ItemInfo();
    /**
     * -1 means there is no pending drop screen.
     */
    private int pendingDropScreen = -1;
    private int[] tempCellXY = new int[2];
    private boolean overviewShown = false;
    private LauncherState pendingState = LauncherState.NONE;
    private SpannableStringBuilder searchText = null;
    private boolean forceReset = true;
    private boolean firstRun = true;
    private ArrayList<Runnable> mBindingRunnables = new ArrayList<>();
    private ArrayList<Runnable> mDelayedRunnables = new ArrayList<>();
    private BoostAppInfo cacheBase = BoostAppInfo.RAM;
    boolean isActive2 = true;
    private boolean gridChanged = false;
    private boolean pendingBundleFlag = false;
    private boolean mHideAppsActive = false;
    private long lastAnimationId = -1L;
    HashMap<View, AppWidgetProviderInfo> widgetInfoByView = new HashMap<>();
    private final ArrayList<Integer> mRemovedScreenIds = new ArrayList<>();
    private Rect hitRect = new Rect();
    /**
     * Posted work can run after destruction, so relayout is skipped once the activity is
     * destroyed.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed()) {
                workspace.relayoutPages();
            }
        }
    };
    private CallStateListener contentState = new CallStateListener();
    private int pendingCount = 0;
    private List<WeakReference<ChangeListener>> inflatedViews = new ArrayList<>();

    private BatteryChargingMonitor.BatteryStateListener chargingListener = new BatteryChargingMonitor.BatteryStateListener() {
        private ChargingShowManager chargingShowManager = ChargingShowManager.getInstance();

        @Override
        public void onLevelChanged(final int currentLevel, final int maxLevel) {
            chargingShowManager.updateLevel(currentLevel);
        }

        @Override
        public void onStateChanged(final BatteryChargingMonitor.ChargingState fromState,
                                   final BatteryChargingMonitor.ChargingState toState) {
            // Plugging in is detected as a change from STATE_DISCHARGING to any state declared
            // after it in ChargingState. Reordering that enum changes which transitions count as
            // plug and unplug events.
            if (toState.ordinal() > BatteryChargingMonitor.ChargingState.STATE_DISCHARGING.ordinal()
                    && fromState == BatteryChargingMonitor.ChargingState.STATE_DISCHARGING) {
                Map<String, String> params = new HashMap<>();
                // TopApp is "Others" when there is no top activity. Otherwise it is "Desktop" only
                // while the state is WORKSPACE and the activity is not paused, and "InApp" in
                // every other case.
                params.put("TopApp", LauncherHolder.getInstance().getTopActivity() != null ?
                        currentState == LauncherState.WORKSPACE && !isPaused
                                ? "Desktop" : "InApp" : "Others");
                params.put("PlugState", "Plug");
                Analytics.logEvent("ChargingReport_LauncherActivity", params);
                reportCharging();
            } else if (toState == BatteryChargingMonitor.ChargingState.STATE_DISCHARGING
                    && fromState.ordinal() > BatteryChargingMonitor.ChargingState.STATE_DISCHARGING.ordinal()) {
                Map<String, String> params = new HashMap<>();
                params.put("TopApp", LauncherHolder.getInstance().getTopActivity() != null ?
                        currentState == LauncherState.WORKSPACE && !isPaused ? "Desktop" : "InApp" : "Others");
                params.put("PlugState", "UnPlug");
                Analytics.logEvent("ChargingReport_LauncherActivity", params);
                reportUnplug();
            }
        }

        @Override
        public void onChargerType(int kind) {
            chargingShowManager.updateChargerType(kind);
        }

        @Override
        public void onProgress(final float currentProgress, final float fullProgress) {

        }

        private void reportCharging() {
            // Nothing is shown until the feature is enabled and either the new welcome flow is off
            // or it has completed. The charging screen and the clean guide are decided separately,
            // so either can appear without the other.
            if (DefaultLauncherChecker.isFeatureEnabled()
                    && (!isNewWelcomeEnabled() || Welcome.isCompleted())) {
                boolean isPermissionEnabled = chargingShowManager.shouldShowChargingScreen(
                        DefaultLauncherChecker.getCheckMode());
                boolean isCleanGuidePageEnabled = chargingShowManager.shouldShowCleanGuide();
                if (LauncherApplication.isLauncherWallpaper() && isHomeEnabled() && isPermissionEnabled) {
                    chargingShowManager.showChargingScreen();
                    new ChargingGuidePage(LauncherActivity.this).show();
                }

                if (isCleanGuidePageEnabled) {
                    chargingShowManager.showCleanGuide();
                }
            }
        }

        private void reportUnplug() {
            if (DefaultLauncherChecker.isFeatureEnabled()) {
                Analytics.logEvent("ChargingShow_Locker_Uncharge_Close");
                DefaultLauncherChecker.checkDefault((isDefault ->
                        AnalyticsEvents.logEvent("ChargingShow",
                        "Locker_Uncharge_Close",
                        isDefault ? "UserStatus_DefaultUser" : "UserStatus_NonDefaultUser")));
                chargingShowManager.dismissChargingScreen();
            }
        }
    };

    private DialogQueue stateManager = new DialogQueue();
    private final ActionListener screenReceiver = new ActionListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("unordered_screen_off".equals(intent.getAction())) {
                Logger.d("Launcher", "Screen Receiver onReceiver screen off");
                // Clearing isActive2 and cancelling the current touch first means no gesture
                // survives the screen turning off.
                isActive2 = false;
                dragLayer.cancelTouch();
                handleScreenOff();
                // The return to the workspace happens only when both the all-apps and widgets
                // views exist and addItemInfo.container is -1.
                if (allAppsView != null && widgetsView != null && addItemInfo.container == -1L) {
                    showWorkspace(false);
                }
                LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                LauncherFloatWindowManager.getInstance().clearGuideMonitor();
                ChargingShowManager.getInstance().dismissChargingScreen();
            }
        }
    };
    final Handler autoAdvanceHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1 advances widgets, but every message is reported as handled. Widgets
            // are advanced in key-set order, spaced 250 ms apart by position; the third key fires
            // at 250 * 2 = 500 ms. Keys whose view is not Advanceable still take a slot, which
            // widens the gaps.
            if (msg.what == 1) {
                int i = 0;
                for (final View key : widgetInfoByView.keySet()) {
                    final View advanceView = key.findViewById(widgetInfoByView.get(key).autoAdvanceViewId);
                    final long delay = 250 * i;
                    if (advanceView instanceof Advanceable) {
                        autoAdvanceHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((Advanceable) advanceView).advance();
                            }
                        }, delay);
                    }
                    i++;
                }
                // The handler re-arms itself, so once started it repeats every 20000 ms (20 s) for
                // as long as message 1 keeps arriving.
                scheduleAutoAdvance(20000L);
            }
            return true;
        }
    });
    private Runnable bindAppsRunnable = new Runnable() {
        @Override
        public void run() {
            // mPendingApps is cleared after binding so the same list is not bound a second time.
            bindApps(mPendingApps);
            mPendingApps = null;
        }
    };
    private Runnable applyLoaderRunnable = new Runnable() {
        @Override
        public void run() {
            applyTransition(pendingLoader);
        }
    };
    private boolean bindingDone = false;

    static {
        // Preloads the weather clock descriptor, keyed by its class name, before any instance is
        // created.
        themeCache.put(WeatherClockWidget.class.getName(), new WeatherClockWidget());
    }

    @Override
    public void onItemBindComplete(View view) {
        // Returns the workspace's own drag info to it once the item's view has been bound.
        CellLayout.CellInfo info = getWorkspace().getDragInfo();
        getWorkspace().onDragInfoBound(info);
    }

    void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.beginSection("Launcher#onCreate");
        try {
            // preOnCreate must run before super.onCreate; the matching onCreate call comes after
            // the views exist.
            if (clickListener != null) {
                clickListener.preOnCreate();
            }
            super.onCreate(savedInstanceState);
            launchIntent = getIntent();
            WeatherManager.getInstance().attach(this);
            ThemeManager dataManager = ThemeManager.getInstance();
            // The profile is chosen by the orientation at creation time. It is not re-picked after
            // lockOrientation below.
            deviceProfile = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    dataManager.getProfiles().landscapeProfile :
                    dataManager.getProfiles().portraitProfile;
            hasRestriction = getPackageManager().isSafeMode();
            dataModel = dataManager.setLauncher(this);

            // finish() does not return from onCreate, and the rest of setup still runs. The loader
            // start below checks dataModel again for that reason.
            if (dataModel == null) {
                Logger.e("Provider not created before Launcher creation. Finish launcher");
                finish();
            }

            lifecycleHelper = new WallpaperHelper(stateManager);
            lifecycleHelper.setListener(new WallpaperHelper.Listener() {
                @Override
                public void onBackStarted(ResumeCause cause) {
                    // Animations stay off from the start of a return to the desktop until
                    // onBackFinished turns them back on.
                    animationsEnabled = false;
                    final GestureGuideTriggerView gestureGuideTriggerView = getGestureGuideTrigger();
                    if (gestureGuideTriggerView != null && gestureGuideTriggerView.isGuideEnabled()) {
                        gestureGuideTriggerView.pauseGuide();
                    }
                    ThemeManager.getInstance().setOnDefaultScreen(false);
                    ActivityStateTracker.getInstance().setState("back_to_desktop", false);
                }

                @Override
                public void onBackFinished(final ResumeCause cause) {
                    animationsEnabled = true;
                    EventBus.post("back_to_desktop");

                    Analytics.logEvent("Go_Back_To_Desktop", true);
                    AbTestEvents.record("back_to_desktop");

                    // Once the count passes 50, runOnce keys on the event name, so the event is
                    // tracked a single time rather than on every later return.
                    if (SharedPrefs.getInstance(PrefNames.DEFAULT).getCount("backToDesktopCount") > 50) {
                        SharedPrefs.getInstance().runOnce(new Runnable() {
                            @Override
                            public void run() {
                                EventTracker.track("Desktop_MainScreen_ShowedOver50Times");
                            }
                        }, "Desktop_MainScreen_ShowedOver50Times");
                    }
                    final GestureGuideTriggerView gestureGuideTriggerView = getGestureGuideTrigger();
                    if (gestureGuideTriggerView != null && gestureGuideTriggerView.isGuideEnabled()) {
                        gestureGuideTriggerView.resumeGuide();
                    }
                    showSellingPointTip();

                    // The default-screen flag is restored only while the activity is alive and the
                    // workspace sits on its default page. onBackStarted cleared it.
                    if (!isDestroyed() && workspace.getCurrentPage() == workspace.getCurrentDefaultPage()) {
                        ThemeManager.getInstance().setOnDefaultScreen(true);
                    }

                    OccasionManager.getInstance().post(new Occasion());
                    ActivityStateTracker.getInstance().setState("back_to_desktop", true);
                    OccasionManager.getInstance().post(new FollowUpOccasion());

                    long lastAppfolderFolderNumberTime = SharedPrefs.getInstance(PrefNames.DEFAULT)
                            .getLong("appfolder_folders_number_last_record_time", 0L);
                    // The folder count is logged at most once per calendar day. The stored time
                    // starts at 0, so the first return logs it, but only when sharedFolder is
                    // non-null.
                    if (sharedFolder != null && !DateUtils2.isSameDay(
                            lastAppfolderFolderNumberTime,
                            System.currentTimeMillis())) {
                        AnalyticsEvents.logEvent("AppFolder_Analysis",
                                "AppFolder_Folders_Number",
                                sharedFolder.getFolderNumber() + "");
                        SharedPrefs.getInstance(PrefNames.DEFAULT).putLong(
                                "appfolder_folders_number_last_record_time",
                                System.currentTimeMillis());
                    }
                }
            });

            auxController = dataManager.getIconCallback();
            dragController = new DragHandler(this);
            dragController.addListener(this);
            dragControllerV2 = new DragController2(this);
            dataCoordinator = new DataCoordinator(this);
            layoutInflater = getLayoutInflater();

            dragController2 = new DragController(this);
            launchHelper = dataManager.getPendingUpdates();
            appWidgetManagerHelper = IconCache.getInstance(this);
            // 1024 is the host id passed to the widget host.
            widgetHost = new WidgetHost(this, 1024);
            widgetHost.startListening();
            firstRun = false;

            WindowStyler.apply(this);
            FeatureInitializer.init();
            // findViews and deviceProfile.layout need the content view, so setContentView must
            // come first.
            setContentView(R.layout.j0);
            findViews();
            deviceProfile.layout(this, false);
            savedState = savedInstanceState;
            // restoreState runs after layout so that restored values apply to views that already
            // exist.
            restoreState(savedState);

            runFirstRunSetup();

            cacheHelper = new BatteryReceiver();
            cacheHelper.register(this);

            themeReceiver = new ThemeChangeReceiver();
            ReceiverRegistry.register(this, themeReceiver,
                    new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));
            iconCacheHelper = new IconBadgeManager();
            badgeHelper = new BadgeDatabase();

            // The loader starts only when no add is pending from the saved bundle and a model
            // exists.
            if (!pendingAddFromBundle && dataModel != null) {
                dataModel.startLoader(-1001);
                showLoadingViewIfNeeded();
            }

            searchText = new SpannableStringBuilder();
            // Places the cursor at offset 0 of the new, empty search buffer.
            Selection.setSelection(searchText, 0);
            defaultBackground = ContextCompat.getDrawable(this, R.drawable.a_5);
            lockOrientation();

            if (clickListener != null) {
                clickListener.onCreate(savedInstanceState);
                // The overlay stub is inflated only when the delegate provides an overlay. Both
                // contentFrame and listener stay null otherwise.
                if (clickListener.hasOverlay()) {
                    contentFrame = (InsettableFrameLayout) ((ViewStub)
                            findViewById(R.id.ad3)).inflate();
                    listener = clickListener.createOverlay(contentFrame, touchBlocker);
                    workspace.setLauncherOverlay(listener);
                }
            }
            // Each registration here needs a matching removal when the activity goes away, or this
            // instance keeps receiving events.
            FlashlightController2.getInstance().addListener(this);
            ThemeObserver.getInstance().addListener(this);
            EventBus.register("wallpaper.feature.used", this);
            EventBus.register("hs.commons.config.CONFIG_LOAD_FINISHED", this);
            EventBus.register("hs.commons.config.CONFIG_CHANGED", this);
            EventBus.register("news.show.on.home.setting.changed", this);
            EventBus.register("icon_settings_changed", this);
            EventBus.register("notification.badge.enable.closed", this);
            EventBus.register("notification.package.badge.enable.changed", this);
            EventBus.register("notification.badge.count.update", this);
            EventBus.register("should_show_search", this);
            EventBus.register("icon_pack_updated_icons", this);
            EventBus.register("search.show.on.home.setting.changed", this);
            EventBus.register("launch_boost_plus", this);
            EventBus.register("notification.featrue.badge.changed", this);
            EventBus.register("desktop_grid_changed", this);
            EventBus.register("notification_boost_end", this);
            EventBus.register("hotseat_app_label_visibility_changed", this);
            EventBus.register("user_present", this);
            EventBus.register("selling_point_img_download_success", this);
            EventBus.register("all_apps_icon_changed", this);
            EventBus.register("avatar_icon_changed", this);
            EventBus.register("clean_center_changed", this);
            EventBus.register("launcher_refresh_default_page", this);
            EventBus.register("minus_one_page_enable", this);
            EventBus.register("reset_wallpaper_location", this);
            EventBus.register("add_new_feature_from_autopilot", this);
            EventBus.register("icon_font_lightness_changed", this);
            EventBus.register("autopilot_user_init_complete", this);

            checkFirstRun();

            ActionIntents.getInstance().refresh();

            TrendingWordsUpdater.update();
            // Charging reports and the charging screen depend on this listener, which is added
            // only when both the config and the feature flag are on.
            if (ChargingShowConfig.isEnabled() && DefaultLauncherChecker.isFeatureEnabled()) {
                Logger.d(ChargingShowManager.TAG, "addChargingListener");
                BatteryChargingMonitor.getInstance().addListener(chargingListener);
            }

            BackgroundTasks.getInstance().start();
            // On this network type, background tasks are started and then disabled and hidden.
            if (NetworkUtils.isNetworkType(1)) {
                BackgroundTasks.getInstance().setEnabled(false);
                BackgroundTasks.getInstance().setVisible(false);
            }

            boolean isLandscape = getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
            // Landscape ends the activity even though portrait was requested above. finish() does
            // not stop the method here either, so the remaining registration still runs.
            if (isLandscape) {
                finish();
            }
            DefaultLauncherChecker.init((Context) this);
            iconStore = new ReceiverRegistry2(this);
            // onUpdate rebuilds the menu and refreshes every home widget; onNoUpdate does nothing.
            iconStore.setListener(new ReceiverRegistry2.UpdateListener() {
                @Override
                public void onUpdate() {
                    showMenu2();
                    HomeWidgets.refreshAll();
                }

                @Override
                public void onNoUpdate() {

                }
            });
            iconStore.start();

            AbTestTopics.log("topic-701kwteal", "same_x", "1");
            // The first-open mark is written only while the flag still holds its default of true
            // and the feature is off. Storing false afterwards makes it a single event.
            if (SharedPrefs.getInstance(PrefNames.DEFAULT).getBoolean("magic_finger_first_open", true)
                    && !DefaultLauncherChecker.isFeatureEnabled()) {
                MagicFingerStore.markFirstOpen();
                SharedPrefs.getInstance(PrefNames.DEFAULT).putBoolean("magic_finger_first_open", false);
            }
        } finally {
            // endSection sits in finally so the trace section closes even if setup throws.
            Trace.endSection();
        }
    }

    public static boolean isRestoring() {
        return sRestoring;
    }

    public static void setRestoring(boolean state) {
        sRestoring = state;
    }

    public WallpaperLayout getWallpaperLayout() {
        return wallpaperLayout;
    }

}
