package com.easy.cool.next.home.screen;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.Pair;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Advanceable;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.bravoria.gamecenter.GameListActivity;
import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.daltator.color.phone.activity.ColorPhoneActivity;
import com.easy.cool.next.home.screen.actionsheet.ActionSheetContainer;
import com.easy.cool.next.home.screen.applock.AppLockHomeActivity;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.guide.GuideAppProtectedActivity;
import com.easy.cool.next.home.screen.battery.BatteryActivity;
import com.easy.cool.next.home.screen.battery.BatteryCleanActivity;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusActivity;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusCleanDialog;
import com.easy.cool.next.home.screen.cpucooler.CpuCoolDownActivity;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.easy.cool.next.home.screen.customize.WallpaperProvider;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.customize.view.OnlineWallpaperPage;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.CustomContentView;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.FastBitmapDrawable;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.MenuLayout;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.ScreenManagerHint;
import com.easy.cool.next.home.screen.desktop.ScreenManagerLayer;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.hideapps.HideRecyclerView;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageView;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.wallpaper.WallpaperLayout;
import com.easy.cool.next.home.screen.desktop.welcome.WelcomeActivity;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.emoji.EmojiActivity;
import com.easy.cool.next.home.screen.lucky.LuckyActivity;
import com.easy.cool.next.home.screen.junkclean.JunkCleanActivity;
import com.easy.cool.next.home.screen.junkclean.JunkCleanAnimationActivity;
import com.easy.cool.next.home.screen.moment.chimes.MomentLayout;
import com.easy.cool.next.home.screen.ihs.SettingLauncherPadActivity;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.easy.cool.next.home.screen.settings.LauncherSettingsActivity;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import com.easy.cool.next.home.screen.weather.widget.WeatherClockWidget;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.device.clean.memory.HSAppMemory;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main launcher activity: hosts the workspace, hotseat and panels, turns feature icon taps into
 * cleaning activities, and launches apps with a start animation.
 *
 * Central click router for the home screen. Shortcuts, drawer apps, feature icons and folders each
 * have a handler. Each handler requires a specific view tag type and throws
 * IllegalArgumentException otherwise.
 *
 * Implements many launcher callback interfaces, so callers reach the desktop, drag, model, widget
 * and page events through this one activity.
 */
public class LauncherActivity extends AttachNotifyingView implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, BoostManager.BoostListener, BoostPlusCleaner.Listener, ShakeDetector.Listener,
        DragController.DragListener, LauncherModel.Callbacks, LauncherModel.ItemBindListener,
        PagedView.PageScrollListener, Workspace.Callbacks, WelcomeHost, EventListener, FlashlightListener {

    /**
     * Blocks touches only while the state is WORKSPACE and reports whether it did. unblockTouch
     * clears the block in every state, so a block set earlier is always released.
     */
    class WorkspaceTouchBlocker implements TouchBlocker {

        @Override
        public boolean isWorkspaceState() {
            return state == LauncherState.WORKSPACE;
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            boolean blocked = false;
            // Touch is blocked only in the WORKSPACE state. The return value tells the caller
            // whether a matching unblockTouch is needed.
            if (state == LauncherState.WORKSPACE) {
                blocked = true;
                dragLayer.setBlockTouch(true);
            }
            return blocked;
        }

        @Override
        public void unblockTouch() {
            // Unblocking is unconditional, whatever the current state.
            dragLayer.setBlockTouch(false);
        }
    }

    public interface TouchBlocker {

        /**
         * Whether the launcher is in the workspace state.
         */
        boolean isWorkspaceState();

        /**
         * Lets touches through the drag layer again.
         */
        void unblockTouch();

        /**
         * Blocks drag-layer touches only in the WORKSPACE state and reports whether it did, so a
         * caller unblocks only what it blocked.
         */
        boolean blockTouchIfWorkspace();
    }

    public interface PageIndexListener {

        void onPageIndex(int index);
    }

    public interface LauncherStateListener {

        void onStart();

        void onProgress(int position, boolean animated);

        void onEnd();

        void onCancel();
    }

    public interface LauncherCallback {
        void onRequestTranslate(int offset);
    }

    /**
     * Intents without a package name are ignored. Only shortcut items of that package for the
     * current user are refreshed, and both events are posted only after a non-empty name.
     */
    class ThemeChangeReceiver implements ActionListener {
        private ThemeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = intent.getStringExtra("theme_package_name");
            if (!TextUtils.isEmpty(packageName)) {
                Logger.i("Launcher", "Remove theme app " + packageName + " new app mark as theme is applied");
                for (ItemInfo info : LauncherModel.getItemsByPackage(packageName, UserHandle.myUserHandle())) {
                    if (info != null && info instanceof ShortcutInfo) {
                        LauncherActivity.this.updateAppItem(info);
                    }
                }
                EventBus.post("theme_changed_for_weather_clock");
                EventBus.post("hotseat_app_label_visibility_changed");
            }
        }
    }

    /**
     * A snapshot of a deferred activity result. itemId holds the screen id, and cellIndex holds
     * the widget id for types 5 and 13.
     */
    static class ItemPlacement {
        int cellIndex;
        int cellX;
        int cellY;
        Intent data;
        long containerId;
        long itemId;
        int type;
    }

    /**
     * The ordinals of these constants are saved under "launcher.state" and read back through
     * stateFromOrdinal, so reordering or inserting constants changes what a saved state restores
     * to.
     */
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

    public static class DefaultLauncherCallback implements SetAsDefaultManager.SetAsDefaultActor {
        private LauncherActivity launcher;
        @Deprecated
        private final boolean mShowShortcut;

        public DefaultLauncherCallback(LauncherActivity launcher, boolean showShortcut) {
            this.launcher = launcher;
            this.mShowShortcut = showShortcut;
        }

        @Override
        public LauncherActivity getHome() {
            return launcher;
        }

        @Override
        public void onSelected(boolean isAdded) {
            launcher.applyPageTransition(isAdded);
        }

        @Override
        public void onDismissed() {
            // With mShowShortcut false, this callback does nothing. Otherwise, addShortcuts() runs
            // under the PREF_KEY_SHORTCUT_ADDED key.
            if (mShowShortcut) {
                launcher.onShortcutAdded();
                PreferenceStore.getInstance().runOnce(new Runnable() {
                    @Override
                    public void run() {
                        DefaultLauncherCallback.this.launcher.addShortcuts();
                    }
                }, "PREF_KEY_SHORTCUT_ADDED");
            }

        }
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
    /**
     * Static, so the folder map is shared by every instance of the activity; addFolder and
     * removeFolderInfo keep it in step with folder creation and removal.
     */
    private static IterableLongSparseArray<FolderInfo> folderInfos = new IterableLongSparseArray<>();
    /**
     * 按Weather Widget的类名缓存所有的WeatherWidget
     * key: weather provider的类名，value：{@link WeatherClockWidget}
     */
    protected static HashMap<String, ThemeDescriptor> themeCache = new HashMap<>();
    private static final String TAG = "Launcher";
    private static final int REQUEST_BIND_APPWIDGET = 11;
    private static final int REQUEST_BIND_APPWIDGET_AND_CREATE_CONFIGURATION = 12;
    private static final int REQUEST_BIND_APPWIDGET_WITH_AUTHORIZING = 13;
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
    private HiddenAppsDragController hiddenAppsDragController;
    private DataCoordinator dataCoordinator;
    private ShakeDetector shakeDetector;
    LauncherStateTransitions stateTransitions;
    DragController dragController;
    private AppWidgetManagerCompat appWidgetManagerHelper;
    View contentView;
    private Intent launchIntent;
    private LauncherModel dataModel;
    private IconCallback iconCache;
    private long lastActionTime;
    private Drawable defaultBackground;
    private float lastPageOffset;
    private DeviceProfile deviceProfile;
    // Last known flashlight state shown on the desktop icon
    private boolean pendingAnimation;
    private BubbleTextView mPendingIconView;
    private PendingUpdates pendingUpdates;
    /**
     * Stays -1 until onClickPendingWidget stages a widget that needs configuration.
     */
    private int pendingWidgetId = -1;
    private BatteryReceiver batteryReceiver;
    private LauncherAppWidgetHost widgetHost;
    private IconBadgeManager iconBadgeManager;
    private BadgeDatabase badgeHelper;
    private Welcome firstRunTask;
    private LauncherAppWidgetProviderInfo pendingWidgetInfo;
    private PendingWidgetView pendingWidgetView;
    private boolean isActive;
    private Bundle savedState;
    /**
     * Starts true so the activity counts as paused until the first onResume completes.
     */
    private boolean paused = true;
    private boolean workspaceReady;
    private boolean pendingAddFromBundle;
    private boolean sensorSupported = true;
    private boolean resumeFlag;
    private boolean pendingUpdate;
    private boolean mHasPendingFinish;
    private Runnable mPendingBoostCallback;
    MenuPanel menuPanel;
    private ThemeChangeReceiver themeReceiver;
    private boolean mWaitingForBind;
    private WallpaperHelper lifecycleHelper;
    private boolean mStartedFlag;
    private HomeKeyWatcher homeKeyWatcher;
    private DumpDelegate dumpDelegate;
    private boolean mLoadingShown;
    DragLayer dragLayer;
    WallpaperLayout wallpaperLayout;
    AllAppsContainerView allAppsView;
    AllWidgetsContainerView widgetsView;
    TransitionEffect pendingTransitionEffect;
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
    LauncherState state = LauncherState.WORKSPACE;
    private String fetchedIp = null;
    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> viewIds = new HashMap<>();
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
    /**
     * Reset to RAM after every use, so each boost click reads a fresh type from BoostManager.
     */
    private BoostAppInfo boostType = BoostAppInfo.RAM;
    boolean isActive2 = true;
    private boolean gridChanged = false;
    private boolean pendingBundleFlag = false;
    private boolean mHideAppsActive = false;
    private long lastAnimationId = -1L;
    // Widgets whose views are advanced periodically while the launcher is visible.
    /**
     * Keyed by View, so two views never share an entry even if their widget info is the same.
     */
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
    /**
     * Weak references so that registering does not keep a listener alive; cleared entries are
     * pruned in dispatchToListeners.
     */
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
                        state == LauncherState.WORKSPACE && !paused
                                ? "Desktop" : "InApp" : "Others");
                params.put("PlugState", "Plug");
                Analytics.logEvent("ChargingReport_LauncherActivity", params);
                reportCharging();
            } else if (toState == BatteryChargingMonitor.ChargingState.STATE_DISCHARGING
                    && fromState.ordinal() > BatteryChargingMonitor.ChargingState.STATE_DISCHARGING.ordinal()) {
                Map<String, String> params = new HashMap<>();
                params.put("TopApp", LauncherHolder.getInstance().getTopActivity() != null ?
                        state == LauncherState.WORKSPACE && !paused ? "Desktop" : "InApp" : "Others");
                params.put("PlugState", "UnPlug");
                Analytics.logEvent("ChargingReport_LauncherActivity", params);
                reportUnplug();
            }
        }

        @Override
        public void onRemainingTimeChanged(int kind) {
            chargingShowManager.updateChargerType(kind);
        }

        @Override
        public void onTemperatureChanged(final float currentProgress, final float fullProgress) {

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
                        Analytics.logEvent("ChargingShow",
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
                updateAutoAdvanceState();
                // The return to the workspace happens only when the all-apps view exists and
                // addItemInfo.container is -1 (the widgets view is inflated on first use). The
                // drawer and the widget list are panels: they close first.
                if (allAppsView != null && addItemInfo.container == -1L) {
                    stateManager.dismiss(false, allAppsView);
                    stateManager.dismiss(false, widgetsView);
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
                sendAdvanceMessage(20000L);
            }
            return true;
        }
    });
    private Runnable bindAppsRunnable = new Runnable() {
        @Override
        public void run() {
            // mPendingApps is cleared after binding so the same list is not bound a second time.
            bindAllApps(mPendingApps);
            mPendingApps = null;
        }
    };
    private Runnable applyTransitionEffectRunnable = new Runnable() {
        @Override
        public void run() {
            applyTransitionEffect(pendingTransitionEffect, true);
        }
    };
    private boolean bindingDone = false;
    WidgetsModel pendingWidgets;
    private boolean initialized;
    private long lastStateChangeTime;
    private boolean resultPending = false;
    private boolean attached = false;
    /**
     * Cleared on attach, before super runs.
     */
    private boolean detachedFromWindow = true;
    private UninstallPopupView uninstallPopup;
    private TransitionEffect previousTransitionEffect;
    private int draggedPageIndex;
    private boolean restoring;
    private boolean visible;
    private Runnable pendingRunnable;
    // Cached page of the weather clock, -1 until it has been looked up.
    private int weatherClockPageIndex = -1;
    private boolean restartPending = false;
    private boolean firstLoadFinished = false;
    private boolean loadOnResume;
    private AppListObserver appListObserver;
    private boolean hasNavigationBar;
    private boolean resumed;
    private boolean stopped;
    private ResumeHandler resumeHandler = new ResumeHandler();
    private boolean pendingOverlayHide;
    private LauncherLifecycleListener lifecycleListener;
    private boolean wallpaperChanged = false;
    private OverlayController overlayController = new OverlayController();

    private Runnable applyWidgetsRunnable = new Runnable() {
        @Override
        public void run() {
            bindWidgets(pendingWidgets);
        }
    };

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
            if (dumpDelegate != null) {
                dumpDelegate.preOnCreate();
            }
            super.onCreate(savedInstanceState);
            launchIntent = getIntent();
            WeatherManager.getInstance().attach(this);
            AppIconManager dataManager = AppIconManager.getInstance();
            // The profile is chosen by the orientation at creation time. It is not re-picked after
            // lockOrientation below.
            deviceProfile = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    dataManager.getScreenMetrics().landscapeProfile :
                    dataManager.getScreenMetrics().portraitProfile;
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
                    AppIconManager.getInstance().setOnDefaultScreen(false);
                    LauncherFlags.getInstance().put("back_to_desktop", false);
                }

                @Override
                public void onBackFinished(final ResumeCause cause) {
                    animationsEnabled = true;
                    EventBus.post("back_to_desktop");

                    Analytics.logEvent("Go_Back_To_Desktop", true);
                    Analytics.logEvent("back_to_desktop");

                    // Once the count passes 50, runOnce keys on the event name, so the event is
                    // tracked a single time rather than on every later return.
                    if (PreferenceStore.getInstance().getInt("backToDesktopCount", 0) > 50) {
                        PreferenceStore.getInstance().runOnce(new Runnable() {
                            @Override
                            public void run() {
                                Analytics.logEvent("Desktop_MainScreen_ShowedOver50Times");
                            }
                        }, "Desktop_MainScreen_ShowedOver50Times");
                    }
                    final GestureGuideTriggerView gestureGuideTriggerView = getGestureGuideTrigger();
                    if (gestureGuideTriggerView != null && gestureGuideTriggerView.isGuideEnabled()) {
                        gestureGuideTriggerView.resumeGuide();
                    }
                    showSellingPointAlert();

                    // The default-screen flag is restored only while the activity is alive and the
                    // workspace sits on its default page. onBackStarted cleared it.
                    if (!isDestroyed() && workspace.getCurrentPage() == workspace.getCurrentDefaultPage()) {
                        AppIconManager.getInstance().setOnDefaultScreen(true);
                    }

                    OccasionManager.getInstance().addOccasion(new FiveStarRateTip());
                    LauncherFlags.getInstance().put("back_to_desktop", true);
                    OccasionManager.getInstance().addOccasion(new SetDefaultBackTip());

                    long lastAppfolderFolderNumberTime = PreferenceStore.getInstance()
                            .getLong("appfolder_folders_number_last_record_time", 0L);
                    // The folder count is logged at most once per calendar day. The stored time
                    // starts at 0, so the first return logs it, but only when sharedFolder is
                    // non-null.
                    if (sharedFolder != null && !DateUtils2.isSameDay(
                            lastAppfolderFolderNumberTime,
                            System.currentTimeMillis())) {
                        Analytics.logEvent("AppFolder_Analysis",
                                "AppFolder_Folders_Number",
                                sharedFolder.getFolderNumber() + "");
                        PreferenceStore.getInstance().putLong(
                                "appfolder_folders_number_last_record_time",
                                System.currentTimeMillis());
                    }
                }
            });

            iconCache = dataManager.getIconCache();
            shakeDetector = new ShakeDetector(this);
            shakeDetector.addListener(this);
            hiddenAppsDragController = new HiddenAppsDragController(this);
            dataCoordinator = new DataCoordinator(this);
            stateTransitions = new LauncherStateTransitions(this);
            layoutInflater = getLayoutInflater();

            dragController = new DragController(this);
            pendingUpdates = dataManager.getPendingUpdates();
            appWidgetManagerHelper = AppWidgetManagerCompat.getInstance(this);
            // 1024 is the host id passed to the widget host.
            widgetHost = new LauncherAppWidgetHost(this, 1024);
            widgetHost.startListening();
            firstRun = false;

            WindowStyleHelper.restore(this);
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

            batteryReceiver = new BatteryReceiver();
            batteryReceiver.register(this);

            themeReceiver = new ThemeChangeReceiver();
            ReceiverRegistry.register(this, themeReceiver,
                    new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));
            iconBadgeManager = new IconBadgeManager();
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

            if (dumpDelegate != null) {
                dumpDelegate.onCreate(savedInstanceState);
                // The overlay stub is inflated only when the delegate provides an overlay. Both
                // contentFrame and listener stay null otherwise.
                if (dumpDelegate.shouldShowHint()) {
                    contentFrame = (InsettableFrameLayout) ((ViewStub)
                            findViewById(R.id.ad3)).inflate();
                    listener = dumpDelegate.createStateListener(contentFrame, touchBlocker);
                    workspace.setLauncherOverlay(listener);
                }
            }
            // Each registration here needs a matching removal when the activity goes away, or this
            // instance keeps receiving events.
            FlashlightController.getInstance().addListener(this);
            BoostManager.getInstance().addListener(this);
            BoostPlusCleaner.getInstance().setListener(this);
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

            TrendingWordsUpdater.updateIfDue();
            // Charging reports and the charging screen depend on this listener, which is added
            // only when both the config and the feature flag are on.
            if (ChargingShowConfig.isEnabled() && DefaultLauncherChecker.isFeatureEnabled()) {
                Logger.d(ChargingShowManager.TAG, "addChargingListener");
                BatteryChargingMonitor.getInstance().addListener(chargingListener);
            }

            BackgroundTasks.getInstance().start();
            // On this network type, background tasks are started and then disabled and hidden.
            if (NetworkUtils.isConnected(1)) {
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
            homeKeyWatcher = new HomeKeyWatcher(this);
            // onHomePressed rebuilds the menu and refreshes every home widget; onRecentAppsPressed does nothing.
            homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onHomePressed() {
                    showMenu();
                    HomeWidgets.refreshAll();
                }

                @Override
                public void onRecentAppsPressed() {

                }
            });
            homeKeyWatcher.startWatch();

            Analytics.logEvent("topic-701kwteal", "same_x", "1");
            // The first-open mark is written only while the flag still holds its default of true
            // and the feature is off. Storing false afterwards makes it a single event.
            if (PreferenceStore.getInstance().getBoolean("magic_finger_first_open", true)
                    && !DefaultLauncherChecker.isFeatureEnabled()) {
                MagicFingerStore.markFirstOpen();
                PreferenceStore.getInstance().putBoolean("magic_finger_first_open", false);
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

    // Launcher activity: event handling, the launcher state machine, boost and badge updates,
    // shortcut creation, overlays and page-scroll callbacks.
    @Override
    public void onEvent(String key, EventData data) {
        switch (key) {
            case "launch_boost_plus":
                startBoostPlusActivity((View) data.getObject("src_button"));
                break;
            case "all_apps_icon_changed":
                BubbleTextView allAppsIcon = (BubbleTextView) findItemViewById(19, -1, (FolderInfo) null);
                if (allAppsIcon != null) {
                    ShortcutInfo allAppsItem = (ShortcutInfo) allAppsIcon.getTag();
                    allAppsItem.setIcon(FeatureItemInfo.loadIcon(this,
                            "all.apps", UserHandle.myUserHandle()));
                    allAppsIcon.applyFromShortcutInfo(allAppsItem, AppIconManager.getInstance().getIconCache());
                } else {
                    AppIconManager.getInstance().getModel().forceReload();
                }

                break;
            case "avatar_icon_changed":
                BubbleTextView zmojiIcon = (BubbleTextView) findItemViewById(34, -1, (FolderInfo) null);
                if (zmojiIcon != null) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) zmojiIcon.getTag();
                    shortcutInfo.setIcon(FeatureItemInfo.loadIcon(this, "zmoji", UserHandle.myUserHandle()));
                    zmojiIcon.applyFromShortcutInfo(shortcutInfo, AppIconManager.getInstance().getIconCache());
                } else {
                    AppIconManager.getInstance().getModel().forceReload();
                }
                // falls through: the default page is refreshed as well
            case "launcher_refresh_default_page":
                if (workspace != null) {
                    workspace.refreshDefaultPage();
                    workspace.updatePageIndicator();
                }
                break;
            case "wallpaper.feature.used":
                BubbleTextView wallpaperIcon = (BubbleTextView) findItemViewById(2, -1, (FolderInfo) null);
                if (wallpaperIcon != null) {
                    FeatureItemInfo featureItemInfo = (FeatureItemInfo) wallpaperIcon.getTag();
                    final IconCallback iconLoader = AppIconManager.getInstance().getIconCache();
                    final UserHandle userHandle = UserHandle.myUserHandle();
                    final String wallpaperPkgName = "feature";
                    final String wallpaperClsName = "wallpaper";
                    final FeatureItemInfo wallpaperFeatureItem = featureItemInfo;
                    // The icon is refreshed asynchronously. The callback captures final locals and
                    // re-reads the bitmap from the icon cache when it runs.
                    iconLoader.updateIconAsync(new ComponentName(wallpaperPkgName, wallpaperClsName), userHandle, new Runnable() {

                        @Override
                        public void run() {
                            Bitmap bitmap = wallpaperFeatureItem.getIcon(iconLoader);
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            wallpaperIcon.setIconDrawable(drawable);
                        }
                    }, true);
                }
                break;
            case "user_present":
                Logger.d("Launcher", "Screen Receiver onReceiver screen present");
                isActive2 = true;
                updateAutoAdvanceState();
                break;
            case "notification.package.badge.enable.changed":
                String packageName = data.getString("key_badge_package_name");
                String category = data.getString("key_badge_class_name");
                int contentType = data.getInt("key_badge_enable_changed_content_type");
                updateBadgeFor(packageName, category, contentType);
                break;
            case "notification.badge.enable.closed":
                refreshAllFolders();
                break;
            case "notification.badge.count.update":
                String pkgName = data.getString("key_badge_package_name");
                String clsName = data.getString("key_badge_class_name");
                // A null package drops the update with a warning. A null class name is passed
                // through to ComponentNames.of.
                if (pkgName == null) {
                    Logger.w("Launcher", "Illegal pkg name : null!");
                    return;
                }
                int count = data.getInt("badge_count");
                updateBadge(ComponentNames.create(pkgName, clsName),
                        count);
                break;
            case "notification.featrue.badge.changed":
                int featureId = data.getInt("badge_feature_type");
                BadgeConfig info = (BadgeConfig) data.getObject("badge_info_object");
                FolderInfo folderInfo = dataModel.getFolderForFeature(featureId);
                BubbleTextView tv = (BubbleTextView) findItemViewById(featureId, -1, folderInfo);
                if (tv != null) {
                    // A null badge object falls back to the feature's default badge. The folder
                    // badge is refreshed even when the icon itself was not found.
                    if (info == null) {
                        info = FeatureItemInfo.getDefaultBadgeInfo(featureId);
                    }
                    tv.setBadgeInfo(info);
                }
                // the feature may sit inside a folder
                if (folderInfo != null) {
                    FolderIcon icon = findFolderIcon(folderInfo);
                    if (icon != null) {
                        icon.refreshBadge();
                    }
                }
                break;
            case "minus_one_page_enable":
                if (!isDestroyed()) {
                    // The view reset is posted to the main thread only when custom content exists
                    // and the handler is inactive. updateCustomContentToLeft runs whenever the
                    // activity is alive.
                    if (workspace != null && workspace.hasCustomContent() && !isHandlerActive()) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                final Hotseat hotseat = getHotseat();
                                if (hotseat != null) {
                                    hotseat.setTranslationX(0);
                                    // Alpha is restored only outside overview, so overview keeps
                                    // its own fading.
                                    if (!isOverviewShown()) {
                                        hotseat.setAlpha(1);
                                    }
                                }
                                View view = getDropTargetBar().getNormalView();
                                if (view != null) {
                                    // When search on home is disabled, the search bar is hidden
                                    // instead of being reset to full opacity.
                                    if (view instanceof SearchBar && !SearchPrefs.isSearchBarEnabled()) {
                                        view.setVisibility(View.INVISIBLE);
                                    } else {
                                        view.setTranslationX(0);
                                        view.setAlpha(1);
                                    }
                                }
                                final AdvancedPageIndicator indicator = workspace.getPageIndicator();
                                if (indicator != null) {
                                    indicator.setTranslationX(0);
                                    if (!isOverviewShown()) {
                                        indicator.setAlpha(1);
                                    }
                                }
                            }
                        });
                    }
                    updateCustomContentToLeft();
                }

                break;
            case "hotseat_app_label_visibility_changed":
                hotseat.refreshIcons();
                break;
            case "clean_center_changed":
                updateCustomContentToLeft();
                break;
            case "desktop_grid_changed":
                gridChanged = true;
                String grid = PreferenceStore.getInstance()
                        .getString("desktop_grid", "");
                onDesktopGridChanged(grid);
                break;
            case "selling_point_img_download_success":
                showSellingPointAlert();
                break;
            case "reset_wallpaper_location":
                // The flag is set only while hide apps is not active. A request that arrives
                // during hide apps is ignored.
                if (!mHideAppsActive) {
                    pendingBundleFlag = true;
                }
                break;
            case "add_new_feature_from_autopilot":
                if (data != null) {
                    FeatureItemInfo item = FeatureItemInfo.fromName(data.getString("feature_name"));
                    addFeature(new AppDrawerItem(item.getFeatureType(), item.getFeatureType(), item.title, item.getIntent(), true));
                }
                break;
            case "icon_settings_changed":
                dispatchToListeners();
                BatteryNotifier.update(this,
                        BatteryMonitor.getInstance().getLevel(), true);
                if (pageIndicator != null) {
                    // A black font gets the default font color for the indicator. Every other font
                    // color gets white.
                    if (IconSettings.getFontColor() == Color.BLACK) {
                        pageIndicator.setIndicatorColor(IconSettings.getDefaultFontColor());
                    } else {
                        pageIndicator.setIndicatorColor(Color.WHITE);
                    }
                }
                break;
            case "icon_pack_updated_icons":
                Object[] updatedIcons = (Object[]) data.getObject("updated_icons");
                List<IconPackInfo> updatedIconInfos = new ArrayList<>(updatedIcons.length);
                // Every element must be an IconPackInfo, because any other type throws
                // ClassCastException here. The list is presized to the array length.
                for (Object marker : updatedIcons) {
                    updatedIconInfos.add((IconPackInfo) marker);
                }
                updateIconPackIcons(updatedIconInfos);
                break;
            case "notification_boost_end":
                noOpHook();
                break;
            case "search.show.on.home.setting.changed":
                if (SearchPrefs.isSearchBarEnabled()) {
                    showSearchBar();
                } else {
                    hideSearchBar();
                }
                break;
            case "should_show_search":
                showSearch(dropTargetBar.getNormalView() instanceof SearchBar
                        ? ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord()
                        : "", false, false, false);
                break;
            // Both config events share one handler. The analytics event is keyed by
            // "IconPack_User", so runOnce logs it once, while the icon and checker refresh run
            // every time.
            case "hs.commons.config.CONFIG_LOAD_FINISHED":
            case "hs.commons.config.CONFIG_CHANGED":
                bindIconAt(8);
                PreferenceStore.getInstance()
                        .runOnce(new Runnable() {
                            public void run() {
                                Analytics.logEvent("IconPack_User", new String[] { "Type", LocalConfig.getString("", new String[] { "SegmentName" }) });
                            }
                        }, "IconPack_User");
                ConditionChecker.refresh();
                break;
            case "icon_font_lightness_changed":
                prepareTransition();
                break;
            case "autopilot_user_init_complete":
            default:
                break;

        }
    }

    private void showSellingPointAlert() {
        String sellingPointId = PreferenceStore.getInstance()
                .getString("selling_point_id", (String) null);

        // A null or empty id does nothing. An AlertType name that is not a TipType constant makes
        // valueOf throw; the exception is caught and logged the same way as a missing entry.
        if (!TextUtils.isEmpty(sellingPointId)) {
            try {
                String sellingPointAlertTypeName = LocalConfig.getString("SELLING_POINT_THEME",
                        new String[] { "Application", "SellingPointAlert", sellingPointId, "AlertType" });
                if (!TextUtils.isEmpty(sellingPointAlertTypeName)) {
                    TipManager.TipType type = TipManager.TipType.valueOf(sellingPointAlertTypeName);
                    TipManager.getInstance().showTip(this, type, new Object[0]);
                } else {
                    Logger.d("SellingPointTipInfo", "Plist does not contain id " + sellingPointId);
                }

            } catch (Exception e) {
                Logger.d("SellingPointTipInfo", "Plist does not contain id " + sellingPointId);
            }
        }
    }

    private void onDesktopGridChanged(String newGrid) {
        Logger.i("Launcher.Grid", "Update desktop to grid " + newGrid);
        sharedFolder.onGridChanged();
        if (hideAppsView != null) {
            hideAppsView.resetAdapterSelection();
        }
        showLoadingViewIfNeeded();
        // Folder and hide-apps views are reset and the loading view is shown first. The model
        // reload then runs through LauncherModel.execute.
        LauncherModel.execute(this, () -> {
            dataModel.reload();
        });
    }

    public boolean isState(LauncherState s) {
        return state == s;
    }

    public void setState(LauncherState s) {
        Logger.log("Launcher.State", "mState: " + state + " -> new state: " + s);
        // After destroy, the state is frozen and no transition side effects run.
        if (isDestroyed()) {
            return;
        }
        // Setting the same state again is a no-op, so the transition hooks fire only on an actual
        // change. The old value is captured before the field is overwritten.
        if (state != s) {
            LauncherState previous = state;
            state = s;
            onStateTransition(previous, state);
        }
    }

    public LauncherState getState() {
        return state;
    }

    private void onStateTransition(LauncherState prevState, LauncherState nextState) {
        // if transfer to workspace
        if (prevState != LauncherState.WORKSPACE
                && nextState == LauncherState.WORKSPACE
                && !stateManager.isShowing()) {
            prepareState(prevState);
            // The second argument is true for every previous state except MOMENT.
            handleResume(ResumeCause.CAUSED_BY_LAUNCHER_VIEW, (prevState != LauncherState.MOMENT));
        }

        // if transfer from workspace
        if (prevState == LauncherState.WORKSPACE
                && nextState != LauncherState.WORKSPACE) {
            onWorkspaceExit(nextState);
        }
    }

    private void prepareState(LauncherState state) {
        if (firstRunTask == null || firstRunTask.isReady()) {
            DefaultHomeChecker.onEnterWorkspace(this);
        }
    }

    private void onWorkspaceExit(LauncherState nextState) {
        // The leave notification is sent before the destroyed check, so it still happens after
        // destroy. The workspace is re-enabled only while alive.
        DefaultHomeChecker.onLeaveWorkspace(this);
        if (isDestroyed()) {
            return;
        }
        workspace.setPagesEnabled(true);
        workspace.setIconsEnabled(true);
        workspace.restoreState();
    }

    @Override
    public void onBoostChanged(BoostAppInfo boostApp) {
        // Boost changes that arrive while not idle are dropped here. They are picked up only when
        // refreshBoostState is called again.
        if (isIdle()) {
            refreshBoostState();
        }
    }

    public void refreshBoostState() {
        // This readiness gate recurs in prepareState and checkMagicFingerAnimation. Nothing runs
        // while firstRunTask is set and not ready.
        if (firstRunTask == null || firstRunTask.isReady()) {
            BoostAppInfo boostApp = BoostManager.getInstance().getPendingBoost();
            if (boostApp != null)
                updateBoostView(boostApp);
        }
    }

    public void updateBoostView(BoostAppInfo boostApp) {
        int[] type = new int[1];
        AnimatedBubbleTextView boostIconView = (AnimatedBubbleTextView) workspace.findBoostIcon(type);
        if (boostIconView != null) {
            // The pending boost is applied only when a boost icon exists. If none is found,
            // nothing is consumed or animated.
            BoostManager.getInstance().setBoost(boostApp, false);
            switch (boostApp) {
                case BATTERY:
                    boostIconView.setText(getString(com.easy.cool.next.home.screen.R.string.a4d));
                    break;
                case CPU_TEMPERATURE:
                    // The temperature is truncated to whole degrees before any conversion, and
                    // truncated again after Fahrenheit conversion; for example, 40 becomes 104.
                    int temperature = (int) BatteryMonitor.getInstance()
                            .getCpuTemperature();
                    String temperatureText;
                    if (TemperatureUnit.isFahrenheit()) {
                        temperature = (int) DefaultHomeChecker.celsiusToFahrenheit((float) temperature);
                        temperatureText = temperature + getString(com.easy.cool.next.home.screen.R.string.b81);
                    } else {
                        temperatureText = temperature + getString(com.easy.cool.next.home.screen.R.string.b80);
                    }
                    boostIconView.setText(String.format(getString(com.easy.cool.next.home.screen.R.string.a4e), temperatureText));
                    break;
                default:
                    break;
            }
            boostIconView.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
            AnimatedCircle icon = (AnimatedCircle) boostIconView.getAnimatedIcon();
            icon.setBoostType(boostApp);
            boostIconView.invalidate();
            // The end listener removes itself before restarting, so the animation plays exactly
            // twice: once from start() and once from the listener.
            Animator anim = AnimatorFactory.createBoostAnimator(boostIconView);
            final Animator finalAnim = anim;
            anim.addListener(new AnimatorEndListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    finalAnim.removeListener(this);
                    finalAnim.start();
                }
            });
            // findBoostIcon writes the boost icon's page into type[0]. When that page is not
            // current, the animation starts only after the snap completes.
            if (workspace.getCurrentPage() != type[0]) {
                workspace.snapToPage(type[0], new Runnable() {

                    @Override
                    public void run() {
                        finalAnim.start();
                    }
                });
            } else {
                anim.start();
            }
        }
    }

    @Override
    public void onBoostReset(BoostAppInfo boostApp) {
        if (isDestroyed()) {
            return;
        }
        AnimatedBubbleTextView boostIconView = (AnimatedBubbleTextView) workspace.findBoostIcon((int[]) null);
        if (boostIconView != null) {
            AnimatedCircle icon = (AnimatedCircle) boostIconView.getAnimatedIcon();
            icon.setBoostType(null);
            boostIconView.setText(FeatureItemInfo.loadTitle(this, "boost"));
            boostIconView.invalidate();
        }
    }

    private void addShortcuts() {
        int[] homeShortcutTitleArray = new int[] {com.easy.cool.next.home.screen.R.string.b7l,
                com.easy.cool.next.home.screen.R.string.kp};
        int[] homeShortcutIconArray = new int[] {com.easy.cool.next.home.screen.R.mipmap.ic_launcher,
                com.easy.cool.next.home.screen.R.drawable.ic_wallpaper};
        Class<?>[] homeShortcutClassArray = new Class<?>[] {LauncherExtension.class,
                CustomizeActivity.class};

        // Entry i of the three arrays describes one shortcut, so all three must keep the same
        // length. Java assertions are disabled unless the runtime enables them, so a mismatch may
        // instead surface as an index exception in the loop.
        assert homeShortcutTitleArray.length == homeShortcutIconArray.length;
        assert homeShortcutIconArray.length == homeShortcutClassArray.length;

        for (int i = 0; i < homeShortcutTitleArray.length; i++) {
            createShortcut(homeShortcutTitleArray[i], homeShortcutIconArray[i], homeShortcutClassArray[i]);
        }
    }

    private void createShortcut(int titleId, int iconId, Class<?> klass) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // The "duplicate" extra is set to false on the install-shortcut broadcast, so the
        // receiving launcher is asked not to add a second copy.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(titleId));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                this, iconId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(this, klass);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcut);
    }

    public void handleResume(ResumeCause cause, boolean isCauseByForceStop) {
        switch (cause) {
            case CAUSED_BY_ACTIVITY:
            case CAUSED_BY_LAUNCHER_VIEW:
                onBackNavigation(cause, isCauseByForceStop);
                // The default-page handling runs only when the current page equals the default
                // page at resume time.
                if (workspace.getCurrentPage() == workspace
                        .getCurrentDefaultPage()) {
                    onBackToHomeDefaultPage(cause);
                }
                break;
            case PAGE_CHANGE:
            case PAGE_RESUME:
                onPageChangeEvent(cause);
                break;
        }
        // The back_to_default_page flag is rewritten for every cause except PAGE_RESUME, which
        // leaves the previous value in place.
        if (cause != ResumeCause.PAGE_RESUME) {
            if (workspace.getCurrentPage() == workspace
                    .getCurrentDefaultPage()) {
                LauncherFlags.getInstance().put("back_to_default_page", true);
            } else {
                LauncherFlags.getInstance().put("back_to_default_page", false);
            }
        }
    }

    private void onBackNavigation(ResumeCause cause, boolean isCauseByForceStop) {
        Logger.d("Desktop.state", "back");
        lifecycleHelper.onBack(cause);
        switch (cause) {
            default:
                return;
        }
    }

    public void addOverlay(View view) {
        InsettableFrameLayout.LayoutParams lp = new InsettableFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Overlays fill the root view and use inset mode NONE.
        lp.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
        rootView.addView(view, lp);
    }

    public void removeOverlay(View view) {
        rootView.removeView(view);
    }

    /**
     * indexOfChild finds only direct children of rootView, so a view nested deeper reports as not
     * attached.
     */
    public boolean isOverlayAttached(View overlay) {
        return rootView.indexOfChild(overlay) != -1;
    }

    private void onPageChangeEvent(ResumeCause cause) {

        switch (cause) {
            case PAGE_CHANGE:

                if (workspace.getCurrentPage() == workspace.getCurrentDefaultPage()) {
                    showDefaultPageHint();
                }
                break;
        }
    }

    public void onBackToHomeDefaultPage(ResumeCause cause) {
        Logger.i("Launcher", "onBackToHomeDefaultPage");
        showDefaultPageHint();
        if (gestureGuideTrigger != null) {
            if (gestureGuideTrigger.shouldShow()) {
                gestureGuideTrigger.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDefaultPageHint() {
        // The visit counter is incremented on every call, even when no hint ends up shown. Guide
        // and tip selection see the new count.
        final int visitedCount = PreferenceStore.getInstance()
                .increment("default.screen.visit.count");
        Logger.d("Hint", String.format(Locale.US, "%d-th time visiting default page", visitedCount));

        // While the gesture guide view is visible, nothing else is shown. Otherwise, the guide
        // takes precedence, and a tip is considered only when the guide is not due.
        if (getGestureGuideTrigger().getVisibility() != View.VISIBLE) {
            if (!DefaultPageHints.shouldShowGuide(this, visitedCount)) {
                final TipManager.TipType tipType = DefaultPageHints.pickTip(this, visitedCount);
                if (tipType != null) {
                    gestureGuideTrigger.showTip(tipType);
                }
            } else {
                DefaultPageHints.showGuide(this);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        wallpaperLayout.onScrollStateChanged(state);
        // Hardware layers are enabled for the length of a scroll. onPageSettled switches them back
        // to LAYER_TYPE_NONE, so the two callbacks must stay paired.
        hotseat.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        dropTargetBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The result is discarded on purpose. The call refreshes the isActive field that
        // isBackPending() returns during the following onPageScrolled callbacks.
        isHandlerActive();
    }

    @Override
    public void onPageScrolled(int page, float offset) {
        wallpaperLayout.onPageScrolled(page, offset);
        // pageScroll is the fractional position; for example, page 0 with offset 0.3 gives 0.3.
        // scrolling is true only while that position lies within [0, 1], between the first two
        // pages.
        float pageScroll = page + offset;
        boolean scrolling = 0 <= pageScroll && pageScroll <= 1;
        // scrolling from the left back to the right again past the first page
        boolean scrollBackToLeftAgain = page == 1
                && (lastPageOffset < 0 && offset > 0);
        if (!isScreenManagerState() && workspace.getCustomContentCallbacks() != null) {
            // This reads the cached flag that onPageScrollStateChanged refreshes through
            // isHandlerActive(). It is not re-evaluated on each scroll frame.
            if (isBackPending()) {
                if ((scrolling || scrollBackToLeftAgain) && !dragController.isDragging()) {
                    // Worked values: page 0 with offset 0.3 gives 1 - 0.3 = 0.7. Page 1 with
                    // offset -0.2 gives 0.2. A crossing back past the first page forces 0.
                    float progress = scrollBackToLeftAgain ? 0 : offset;
                    progress = page == 1 ? -progress : 1 - progress;
                    workspace.setCustomContentProgress(progress);
                }
            }
        }
        // This is updated on every call, including when no progress was applied, so the next call
        // compares against the latest offset.
        lastPageOffset = offset;
    }

    @Override
    public void onPageSettled() {
        wallpaperLayout.onPageSettled();
        hotseat.setLayerType(View.LAYER_TYPE_NONE, null);
        dropTargetBar.setLayerType(View.LAYER_TYPE_NONE, null);
        if (workspace.getCurrentPage() == workspace.getCurrentDefaultPage()) {
            AppIconManager.getInstance().setOnDefaultScreen(true);
        } else {
            AppIconManager.getInstance().setOnDefaultScreen(false);
        }
        checkMagicFingerAnimation();
    }

    private void checkMagicFingerAnimation() {
        if (!MagicFingerSupport.isSupported()) {
            return;
        }
        boolean isClicked = PreferenceStore.getInstance()
                .getBoolean("pref_key_magic_finger_feature_clicked", false);
        // The invitation stops for good once the feature has been clicked. It is also limited to
        // the install window below and to once per calendar day.
        if (!isClicked) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - DefaultLauncherChecker.getInstallTime();
            if (diff < 259200000L) { // three days
                if (firstRunTask == null || firstRunTask.isReady()) {
                    // A missing timestamp defaults to 0L, so the first check always counts as a
                    // different day.
                    long lastAnimationTime = PreferenceStore.getInstance()
                            .getLong("magic_finger_icon_animation_time", 0L);
                    if (!DateUtils2.isSameDay(currentTime,
                            lastAnimationTime)) {
                        // choose magic finger icon from current workspace screen
                        View view = findItemViewById(43, getWorkspace().getCurrentPage(), (FolderInfo) null);
                        // The timestamp is saved only when the icon is on the current page.
                        // Settling on another page later that day can still trigger the animation.
                        if (view != null) {
                            TutorialHelper.playInvitationAnimation(view, 0);
                            PreferenceStore.getInstance()
                                    .putLong("magic_finger_icon_animation_time", currentTime);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (dumpDelegate != null) {
            dumpDelegate.onPostCreate(savedInstanceState);
        }
    }

    public boolean setDumpDelegate(DumpDelegate delegate) {
        dumpDelegate = delegate;
        dumpDelegate.onCustomData(new Object() {
            private boolean pending = false;
            private boolean dirty = false;
            private int lastIndex = 0;
            private int tapCount = 0;
        });
        return true;
    }

    public void onDumpRequested() {
        if (dumpDelegate != null) {
            dumpDelegate.dump();
        }
    }

    /**
     * This also refreshes the cached isActive field that isBackPending() returns. Without a
     * delegate, it is always false.
     */
    public boolean isHandlerActive() {
        if (dumpDelegate != null) {
            isActive = dumpDelegate.isReady();
        } else {
            isActive = false;
        }
        return isActive;
    }

    protected boolean isBackPending() {
        return isActive;
    }

    protected void inflateMinusOnePage() {
        if (!isDestroyed()) {
            View view = inflateView(com.easy.cool.next.home.screen.R.layout.l_);
            MinusOnePageController controller = new MinusOnePageController(this, (MinusOnePageView) view);

            if (view != null) {
                setupMinusOnePage(view, controller);
            }

            if (this.dumpDelegate != null) {
                this.dumpDelegate.onMinusOnePageCreated();
            }
        }
    }

    private View inflateView(int layoutId) {
        View view;
        try {
            // On an inflation failure, the custom-content screen is re-evaluated and null is
            // returned, so callers must handle a null view.
            view = getLayoutInflater().inflate(layoutId, this.workspace, false);
        } catch (InflateException e) {
            updateCustomContentToLeft();
            view = null;
        }
        return view;
    }

    protected void updateCustomContentToLeft() {
        this.pendingDropScreen = -1;

        // Does nothing while the workspace has no screens. Otherwise it adds or removes the
        // custom-content screen so its presence matches isHandlerActive().
        if (!isDestroyed() && !this.workspace.getScreenOrder().isEmpty()) {
            if (!this.workspace.hasCustomContent() && isHandlerActive()) {
                this.workspace.createCustomContentScreen("invalidateHasCustomContentToLeft");
                inflateMinusOnePage();
            } else if (this.workspace.hasCustomContent() && !isHandlerActive()) {
                this.workspace.removeCustomContentScreen("invalidateHasCustomContentToLeft");
            }
        }
    }

    public LayoutInflater getCachedInflater() {
        return this.layoutInflater;
    }

    public boolean canAcceptInput() {
        return !isWorkspaceReady();
    }


    @TargetApi(17)
    public static int generateUniqueViewId() {
        int generateViewId;
        if (FeatureFlags2.ATLEAST_JB_MR1) {
            generateViewId = View.generateViewId();
        } else {
            int next;
            // Compare-and-set loop: if another thread moved the counter between get and set, retry
            // with the fresh value. For example, a counter at 16777215 returns 16777215 and leaves
            // 1 behind.
            do {
                generateViewId = nextId.get();
                next = generateViewId + 1;
                // The counter wraps from 16777215 back to 1, so ids stay in 1..16777215 with a
                // zero top byte. This is the same range View.generateViewId keeps, and it stays
                // clear of build-time resource ids, whose top byte is nonzero.
                if (next > 16777215) {
                    next = 1;
                }
            } while (!nextId.compareAndSet(generateViewId, next));
        }
        return generateViewId;
    }

    public int viewIdFor(ItemInfo itemInfo) {
        // Keyed by the item id cast to int, that is, its low 32 bits. The first call for a key
        // stores a fresh view id, and every later call returns that same id.
        int key = (int) itemInfo.id;
        int viewId;
        if (this.viewIds.containsKey(key)) {
            viewId = this.viewIds.get(key).intValue();
        } else {
            viewId = generateUniqueViewId();
            this.viewIds.put(key, viewId);
        }
        return viewId;
    }


    private long applyPlacement(ItemPlacement placement) {
        long screenId = placement.itemId;
        // For container -100, the stored screen id may name a screen that no longer exists.
        // resolveScreenId then commits a new one, and that id is returned.
        if (placement.containerId == -100L) {
            screenId = resolveScreenId(placement.itemId);
        }
        // Type is the original request code. Codes other than 1, 5 and 13 place nothing, but the
        // menu is still dismissed.
        switch (placement.type) {
            case 1:
                completeAddShortcut(placement.data, placement.containerId, screenId, placement.cellX, placement.cellY);
                break;
            case 5:
                completeAddAppWidget(placement.cellIndex, placement.containerId, screenId, null, null);
                break;
            case REQUEST_BIND_APPWIDGET_WITH_AUTHORIZING:
                updateAppWidget(placement.cellIndex);
                break;
        }
        dismissMenu();
        return screenId;
    }

    public void applyLiveWallpaper(int id, boolean fromPreview) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        if (ResultCodes.isSuccess(this, id)) {
            String name = "";
            WallpaperInfo info = null;
            if (fromPreview) {
                name = PreferenceStore.getInstance().getString("preview_live_wallpaper_name", "");
                if (TextUtils.isEmpty(name)) {
                    return;
                }

                info = WallpaperInfo.findByName(name);
                if (info == null) {
                    return;
                }
                if (DefaultLauncherChecker.isNewUser()) {
                    Analytics.logEvent("NewUser_First_Started_Wallpaper_ClickToSet", new String[]{name, "true"});
                }
            }
            // With fromPreview false, name is still empty here, so a successful result returns without
            // saving the name, clearing the preview flag or sending the broadcast.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            Logger.d("SetLiveWallpaper", "Launcher, set " + name);
            prefs.putString("live_wallpaper_name", name);
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallpaper_info", info);
            EventResult.call(WallpaperProvider.CONTENT_URI, "applyWallpaper", "", bundle);
        } else if (DefaultLauncherChecker.isNewUser() && fromPreview) {
            String name = PreferenceStore.getInstance().getString("preview_live_wallpaper_name", "");
            if (!TextUtils.isEmpty(name)) {
                Analytics.logEvent("NewUser_First_Started_Wallpaper_ClickToSet", new String[]{name, "false"});
            }
        }
        prefs.putBoolean("live_wallpaper_is_preview_mode", false);
        // The Handler uses the calling thread's looper. The applied broadcast goes out 200 ms
        // after the preview flag is cleared.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent();
            intent.setAction("com.bravoria.live.wallpaper.applied");
            sendBroadcast(intent);
        }, 200L);
    }


    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        setWorkspaceLocked(false);
        // Read and reset before any branch, so a pending widget id serves at most one result. The
        // widget branches fall back to this copy when the returned Intent carries no id.
        int widgetId = pendingWidgetId;
        pendingWidgetId = -1;
        // Shows the workspace 300 ms after it runs. The flag is true for every result except
        // RESULT_CANCELED (0).
        final Runnable exitRunnable = new Runnable() {
            @Override
            public void run() {
                LauncherActivity.this.exitSpringLoaded(resultCode != Activity.RESULT_CANCELED, 300, null);
            }
        };
        if (requestCode == 3 && firstRunTask != null && !isNewWelcomeEnabled()) {
            applyLiveWallpaper(resultCode, firstRunTask.onActivityResult(requestCode, resultCode, data));
        } else if (requestCode == 3 && isNewWelcomeEnabled()) {
            applyLiveWallpaper(resultCode, false);
            if (ResultCodes.isSuccess(this, resultCode)) {
                Analytics.logEvent("B1Screen_Wallpaper_Apply");
                Analytics.logEvent("B1Screen_Analysis", "B1Screen_Wallpaper_Apply", "null");
            }
        } else if (requestCode == 16 && pendingCount == 1) {
            pendingCount = 0;
            showPendingPage();
        } else if (requestCode == REQUEST_BIND_APPWIDGET) {
            int appWidgetId;
            if (data != null) {
                appWidgetId = data.getIntExtra("appWidgetId", -1);
            } else {
                appWidgetId = -1;
            }

            // RESULT_CANCELED goes through bindWidgetView with 0, which deletes the allocated
            // widget id. RESULT_OK (-1) adds the widget. Any other code does nothing here.
            if (resultCode == Activity.RESULT_CANCELED) {
                bindWidgetView(Activity.RESULT_CANCELED, appWidgetId);
                workspace.removeExtraEmptyScreenDelayed(true, exitRunnable, 500);

            } else if (resultCode == Activity.RESULT_OK) {
                addAppWidget(appWidgetId, addItemInfo, null, pendingWidgetInfo, 500);
            }

        } else if (requestCode == REQUEST_BIND_APPWIDGET_AND_CREATE_CONFIGURATION) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Logger.i("Launcher", "Bind app widget request cancelled");
            } else if (resultCode == Activity.RESULT_OK) {
                PromoInfo tag = (PromoInfo) this.pendingWidgetView.getTag();
                // Clears only the lowest status bit and keeps the rest; for example, status 3
                // becomes 2. The cleared status is stored before the widget is added and bound.
                tag.restoreStatus &= -2;
                LauncherModel.updateItemInDatabase(this, tag);
                releaseWidgetView(tag);
                workspace.refreshPendingWidget(this.pendingWidgetView);
                bindAppWidget(tag);
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && isScreenManagerState()) {
                stateManager.show(false, dialogHolder);
            }
        } else if (requestCode != 18) {
            boolean widgetRequest = requestCode == 9 || requestCode == 5;
            boolean inAppLaunch = isWorkspaceReady();
            if (widgetRequest) {
                int appWidgetId;
                if (data != null) {
                    appWidgetId = data.getIntExtra("appWidgetId", -1);
                } else {
                    appWidgetId = -1;
                }
                if (appWidgetId < 0) {
                    appWidgetId = widgetId;
                }
                // A missing id, or a cancelled configuration, releases the id through
                // bindWidgetView(0, ...) and returns to the workspace without adding anything.
                if (appWidgetId < 0 || resultCode == Activity.RESULT_CANCELED) {
                    Logger.e("Launcher", "Error: appWidgetId (EXTRA_APPWIDGET_ID) was not returned from the widget configuration activity.");
                    bindWidgetView(Activity.RESULT_CANCELED, appWidgetId);
                    Runnable failureRunnable = new Runnable() {
                        @Override
                        public void run() {
                            LauncherActivity.this.exitSpringLoaded(false, 0, null);
                        }
                    };

                    if (inAppLaunch) {
                        workspace.postDelayed(failureRunnable, 500);
                    } else {
                        workspace.removeExtraEmptyScreenDelayed(true, failureRunnable, 500);
                    }
                } else if (!inAppLaunch) {
                    // Only for container -100 can the target screen be missing, so a new screen is
                    // created and its id is written back into addItemInfo.
                    if (addItemInfo.container == -100L) {
                        addItemInfo.screenId = resolveScreenId(addItemInfo.screenId);
                    }
                    final CellLayout cellLayout = workspace.getScreenWithId(addItemInfo.screenId);
                    // Marks the target cell layout as awaiting a drop until the widget is bound;
                    // completeRunnable clears the mark after extra empty screens are removed.
                    cellLayout.setDropPending(true);
                    final int finalId = appWidgetId;
                    Runnable completeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            LauncherActivity.this.bindWidgetView(resultCode, finalId);
                            cellLayout.setDropPending(false);
                        }
                    };
                    workspace.removeExtraEmptyScreenDelayed(true, completeRunnable, 500);
                } else {
                    // While isWorkspaceReady() holds, the result is not applied now. It is kept in
                    // the static pendingBindRequest, where a later request replaces it.
                    pendingBindRequest = buildPlacement(requestCode, data, appWidgetId, addItemInfo);
                }
            } else if (requestCode == REQUEST_BIND_APPWIDGET_WITH_AUTHORIZING) {
                if (resultCode == Activity.RESULT_OK) {
                    ItemPlacement placement = buildPlacement(requestCode, data, widgetId, addItemInfo);
                    if (inAppLaunch) {
                        pendingBindRequest = placement;
                    } else {
                        applyPlacement(placement);
                    }
                }
            } else {
                // Only RESULT_OK with a container other than -1 is placed. A cancel just removes
                // extra empty screens, and any other code leaves them.
                if (resultCode == Activity.RESULT_OK && addItemInfo.container != -1L) {
                    ItemPlacement placement = buildPlacement(requestCode, data, -1, addItemInfo);
                    if (isWorkspaceReady()) {
                        pendingBindRequest = placement;
                    } else {
                        applyPlacement(placement);
                        workspace.removeExtraEmptyScreenDelayed(true, exitRunnable, 500);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    workspace.removeExtraEmptyScreenDelayed(true, exitRunnable, 500);
                }
                dragLayer.clearAnimatedView();
                if (resultCode == Activity.RESULT_OK && requestCode == 17) {
                    Logger.log("speech result is " + VoiceInput.getResultText(data));
                    if (this.isSearchState()) {
                        this.searchContainer.setSearchText(VoiceInput.getResultText(data));
                    } else {
                        showSearch(VoiceInput.getResultText(data), true);
                    }
                }
                // Runs onOpeningViewed at most once per install, under the "welcome_dismiss" key,
                // and only while contentView is null.
                if (requestCode == 19 && contentView == null) {
                    PreferenceStore.getInstance().runOnce(new Runnable() {
                        @Override
                        public void run() {
                            LauncherActivity.this.onOpeningViewed();
                        }
                    }, "welcome_dismiss");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
        if (this.dumpDelegate != null) {
            this.dumpDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void applyPageTransition(boolean isRetry) {
        // A result of 0 completes the set-as-default flow at once. A nonzero result is kept in
        // pendingCount: 1 is consumed by the request-16 result, and 2 by the next onStart.
        int result = SetAsDefaultLauncher.start(this, 16, isRetry, true);
        if (result == 0) {
            SetAsDefaultManager.getInstance().finishRequest();
        } else {
            pendingCount = result;
        }
    }

    public static boolean areAnimationsEnabled() {
        return animationsEnabled;
    }

    public boolean isIdle() {
        // Idle requires initialized to be false, along with no open folder, panel, mode or dialog.
        return !this.initialized && !isDestroyed() && !this.sharedFolder.isOpen() && !isScreenManagerState() && !isAllAppsVisible() && !isWidgetsState() && !isSettingsState() && !isHideAppsState() && !isMenuState() && !isMenuPanelState() && !isCustomContentState() && !isSearchState() && !isMomentState() && !this.stateManager.isShowing();
    }

    private void performWelcomeActionOnce() {
        if (!isDestroyed()) {
            PreferenceStore prefs = PreferenceStore.getInstance();
            // The flag is saved before any action runs, so this welcome step happens at most once
            // even if the action that follows fails.
            if (!prefs.getBoolean("PREF_KEY_WELCOME_SHOWED", false)) {
                prefs.putBoolean("PREF_KEY_WELCOME_SHOWED", true);
                if (LauncherApplication.isLauncherZmoji()) {
                    openZmoji(true);
                } else if (LauncherApplication.isLauncherNut()) {
                    Analytics.logEvent("Opening_wallpaper_Live_3D_AutoShowed");
                    ActivityLauncher.start(this, CustomizeActivity.createIntent(this, "Auto start", 1));
                } else {
                    performAutoBoost();
                }
            }
        }
    }

    private void performAutoBoost() {
        // One-element array used as an out-parameter: findBoostIcon writes into it the page that
        // holds the icon.
        final int[] pageIndex = new int[1];
        final View boostView = this.workspace.findBoostIcon(pageIndex);
        if (boostView != null) {
            if (this.workspace.getCurrentPage() != pageIndex[0]) {
                Logger.d("AutoBoost", "Perform auto-boost when we are on the page with boost icon");
                this.workspace.moveToPage(pageIndex[0], new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("AutoBoost", "We're on the page with boost icon, perform auto-boost now");
                        LauncherActivity.this.launchFeatureIfReady(boostView, true);
                    }
                });
            } else {
                Logger.d("AutoBoost", "Perform auto-boost now");
                launchFeatureIfReady(boostView, true);
            }
            // Once the icon is found, any earlier deferred boost is dropped so the boost cannot
            // fire twice.
            this.mPendingBoostCallback = null;
            return;
        }
        Logger.d("AutoBoost", "Perform auto-boost once boost icon is bound");
        // No icon is bound yet, so the lookup is repeated when this callback runs and uses that
        // later page index.
        this.mPendingBoostCallback = new Runnable() {
            @Override
            public void run() {
                BubbleTextView bubbleTextView = LauncherActivity.this.workspace.findBoostIcon(pageIndex);
                LauncherActivity.this.launchFeatureIfReady(bubbleTextView, true);
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 14:
                if (pendingBindRequest != null) {

                    // A pending request of another type is left untouched. For type 14 the request
                    // is cleared before the outcome is known, so it is used only once.
                    if (pendingBindRequest.type == 14) {
                        CellLayout cellLayout = getCellLayout(pendingBindRequest.containerId, pendingBindRequest.itemId);
                        View view = cellLayout != null ? cellLayout.getChildAt(pendingBindRequest.cellX, pendingBindRequest.cellY) : null;
                        Intent intent = pendingBindRequest.data;
                        pendingBindRequest = null;
                        // An empty grantResults means the request was cancelled, so it is treated
                        // like a denial.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            startActivitySafely(view, intent, null);
                            break;
                        }
                        ToastUtil.show(com.easy.cool.next.home.screen.R.string.tn);
                    }
                }
                break;
            case 15:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WeatherManager.getInstance().setLocatorType(LocatorType.Mode.DEVICE);
                    break;
                }
                WeatherManager.getInstance().setLocatorType(LocatorType.Mode.IP);
                break;
        }
        // Every permission result is forwarded here, including codes 14 and 15 handled above.
        if (this.firstRunTask != null && !isNewWelcomeEnabled()) {
            this.firstRunTask.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (this.dumpDelegate != null) {
            this.dumpDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private ItemPlacement buildPlacement(int type, Intent data, int cellIndex, ItemInfo itemInfo) {
        // Copies the fields of addItemInfo now, because that shared object is reused for the next
        // add. The Intent reference is kept as is, and itemId holds the screen id.
        ItemPlacement placement = new ItemPlacement();
        placement.type = type;
        placement.data = data;
        placement.containerId = itemInfo.container;
        placement.itemId = itemInfo.screenId;
        placement.cellX = itemInfo.cellX;
        placement.cellY = itemInfo.cellY;
        placement.cellIndex = cellIndex;
        return placement;
    }

    private long resolveScreenId(long screenId) {
        // If no screen has this id, an extra empty screen is added and committed, and the id
        // returned by the commit replaces the requested one.
        if (workspace.getScreenWithId(screenId) == null) {
            workspace.addExtraEmptyScreen();
            screenId = workspace.commitExtraEmptyScreen("ensurePendingDropLayoutExists:" + screenId);
        }
        return screenId;
    }

    void bindWidgetView(final int resultCode, final int appWidgetId) {
        AppWidgetHostView view = null;
        final CellLayout layout = workspace.getScreenWithId(addItemInfo.screenId);
        int animationType = 0;
        Runnable runnable;
        // RESULT_OK creates the host view and adds it once the drop animation ends (type 3).
        // RESULT_CANCELED deletes the widget id and animates a failed drop (type 4).
        if (resultCode == Activity.RESULT_OK) {
            animationType = 3;
            final AppWidgetHostView hostView = widgetHost.createWidgetView(this, appWidgetId, pendingWidgetInfo);
            view = hostView;
            runnable = new Runnable() {
                @Override
                public void run() {
                    LauncherActivity.this.completeAddAppWidget(appWidgetId, LauncherActivity.this.addItemInfo.container, LauncherActivity.this.addItemInfo.screenId, hostView, null);
                    LauncherActivity.this.exitSpringLoaded(resultCode != Activity.RESULT_CANCELED, 300, null);
                }
            };
        } else if (resultCode == Activity.RESULT_CANCELED) {
            widgetHost.deleteAppWidgetId(appWidgetId);
            animationType = 4;
            runnable = null;
        } else {
            runnable = null;
        }

        // With a drag view still animating, the add waits for animateWidgetDrop. Otherwise it runs
        // at once, and a cancel only deletes the id.
        if (dragLayer.getAnimatedView() != null) {
            workspace.animateWidgetDrop(addItemInfo, layout, dragLayer.getAnimatedView(), runnable, animationType, view, true);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    protected void onStart() {
        if (firstRunTask != null) {
            firstRunTask.onEnter();
        }
        contentState.startListening();
        // A set initialized flag is cleared before onBackNavigation, so that call runs once per
        // start with CAUSED_BY_ACTIVITY.
        resumeFlag = false;
        if (initialized) {
            initialized = false;
            onBackNavigation(ResumeCause.CAUSED_BY_ACTIVITY, true);
        }
        // An IllegalArgumentException from super.onStart is printed and ignored, so the rest of
        // the start sequence still runs.
        try {
            super.onStart();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        ForegroundTracker.setForeground(true);
        refreshBoostState();
        StartupMonitor.getInstance().onStart();
        PreferenceStore.getInstance().putBoolean("live_wallpaper_is_preview_mode", false);

        if (pendingCount == 2) {
            pendingCount = 0;
            showPendingPage();
        }
        if (this.dumpDelegate != null) {
            this.dumpDelegate.onStart();
        }
        BubbleTextView view = findBadgeView("SMS");
        if (view != null && view.isBadgeShown() && NotificationCleanerUtils.canUseNotificationCleaner()) {
            view.clearBadge();
        }
    }

    void completeAddAppWidget(int appWidgetId, long container, long screenId, AppWidgetHostView hostView,
            LauncherAppWidgetProviderInfo appWidgetInfo) {
        ItemInfo pendingInfo = addItemInfo;
        // When no provider info is passed in, it is looked up by widget id. If the id has no
        // provider, nothing is added and the pending add info is left untouched.
        if (appWidgetInfo == null) {
            AppWidgetProviderInfo providerInfo = appWidgetManagerHelper.getAppWidgetInfo(appWidgetId);
            if (providerInfo == null) {
                return;
            }
            appWidgetInfo = LauncherAppWidgetProviderInfo.fromProviderInfo(this, providerInfo);
        }
        if (appWidgetInfo.isCustomWidget) {
            // Custom widgets share one fixed widget id.
            appWidgetId = -100;
        }
        PromoInfo widgetInfo = new PromoInfo(appWidgetId, appWidgetInfo.provider);
        // Spans and cell position come from addItemInfo, which must be filled in before this call.
        widgetInfo.spanX = pendingInfo.spanX;
        widgetInfo.spanY = pendingInfo.spanY;
        widgetInfo.minSpanX = pendingInfo.minSpanX;
        widgetInfo.minSpanY = pendingInfo.minSpanY;
        widgetInfo.user = appWidgetManagerHelper.getUser(appWidgetInfo);
        // The item is written to the database even under a restriction. Only creating and placing
        // the view is skipped.
        LauncherModel.addItemToDatabase(this, widgetInfo, container, screenId, pendingInfo.cellX, pendingInfo.cellY);
        if (!hasRestriction) {
            if (hostView == null) {
                widgetInfo.hostView = widgetHost.createView(this, appWidgetId, appWidgetInfo);
            } else {
                widgetInfo.hostView = hostView;
            }
            widgetInfo.hostView.setTag(widgetInfo);
            widgetInfo.hostView.setVisibility(View.VISIBLE);
            widgetInfo.onBindAppWidget(this);
            workspace.addInScreen(widgetInfo.hostView, container, screenId, pendingInfo.cellX, pendingInfo.cellY,
                    widgetInfo.spanX, widgetInfo.spanY, isWorkspaceLocked());
            addWidgetToAutoAdvanceIfNeeded(widgetInfo.hostView, appWidgetInfo);
        }
        // Cleared last, because every step above reads the pending add info.
        dismissMenu();
    }

    @Override
    public void onAttachedToWindow() {
        // Cleared before super so listeners notified by the attach already see the view as
        // attached.
        detachedFromWindow = false;
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("unordered_screen_off");
        filter.addAction("unordered_screen_on");
        ReceiverRegistry.register(this, screenReceiver, filter);
        FirstFrameAnimatorHelper.initializeDrawListener(getWindow().getDecorView());
        // Startup tasks wait while a first-run flow is present and not yet completed.
        if (firstRunTask == null || Welcome.isCompleted()) {
            TaskRunner.runDelayedTasks();
        }
        // Marks the receiver as registered so detach unregisters it only once.
        attached = true;
        searchOpen = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marking the launcher hidden before updating stops widget auto-advance while detached.
        searchOpen = false;
        if (attached) {
            ReceiverRegistry.unregister(this, screenReceiver);
            attached = false;
        }
        updateAutoAdvanceState();
    }

    public void onLauncherVisibilityChanged(int visibility) {
        searchOpen = visibility == View.VISIBLE;
        updateAutoAdvanceState();
        if (searchOpen) {
            // The delayed workspace refresh is skipped on the first run.
            if (!firstRunFlag) {
                workspace.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                    private boolean started = false;

                    @Override
                    public void onDraw() {
                        // The started flag makes the listener act only on its first draw, even
                        // though more frames can draw before the removal runs.
                        if (!started && !LauncherActivity.this.isDestroyed()) {
                            started = true;
                            LauncherActivity.this.workspace.postDelayed(LauncherActivity.this.refreshRunnable, 500L);
                            final ViewTreeObserver.OnDrawListener listener = this;
                            // The listener is removed in a posted runnable, because
                            // ViewTreeObserver does not allow removing an OnDrawListener from
                            // inside onDraw.
                            LauncherActivity.this.workspace.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!LauncherActivity.this.isDestroyed()
                                            && LauncherActivity.this.workspace.getViewTreeObserver() != null) {
                                        LauncherActivity.this.workspace.getViewTreeObserver()
                                                .removeOnDrawListener(listener);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            clearSearchText();
        }
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        DragEffects.onDragStarted(this);
        OverlayController.hide(this);
    }

    @Override
    public void onDragEnd() {
        // -1 means no drop screen is pending.
        pendingDropScreen = -1;
        DragEffects.onDragEnded(this);
        if (shouldShowOverlay()) {
            OverlayController.show(this);
        }
    }

    /**
     * Only one advance message is kept pending at a time. The send time is recorded so a later
     * stop can work out the time left.
     */
    void sendAdvanceMessage(long delay) {
        autoAdvanceHandler.removeMessages(1);
        Message message = autoAdvanceHandler.obtainMessage(1);
        autoAdvanceHandler.sendMessageDelayed(message, delay);
        lastStateChangeTime = System.currentTimeMillis();
    }

    /**
     * Auto-advance runs only while the launcher is visible, isActive2 is set and at least one
     * widget is registered. Work is done only when that combined state flips, so repeated calls
     * with the same state neither restart nor cancel the timer.
     */
    void updateAutoAdvanceState() {
        boolean autoAdvanceRunning = searchOpen && isActive2 && !widgetInfoByView.isEmpty();
        if (autoAdvanceRunning != pendingUpdate) {
            pendingUpdate = autoAdvanceRunning;
            if (autoAdvanceRunning) {
                // The first start waits the full 20000 ms. Later starts wait only the time that
                // was left when advancing last stopped.
                sendAdvanceMessage(lastAnimationId == -1L ? 20000L : lastAnimationId);
            } else {
                if (!widgetInfoByView.isEmpty()) {
                    // Saves the time left in the 20000 ms period, clamped at zero. For example, a
                    // message scheduled at t=0 and stopped at t=15000 leaves 5000 ms. A stop after
                    // more than 20000 ms leaves 0.
                    lastAnimationId = Math.max(0L, 20000L - (System.currentTimeMillis() - lastStateChangeTime));
                }
                autoAdvanceHandler.removeMessages(1);
                autoAdvanceHandler.removeMessages(0);
            }
        }
    }

    void addWidgetToAutoAdvanceIfNeeded(View hostView, AppWidgetProviderInfo appWidgetInfo) {
        // Widgets are registered only when they declare an auto-advance view id and that view is
        // Advanceable. Others are ignored.
        if (appWidgetInfo != null && appWidgetInfo.autoAdvanceViewId != -1) {
            View advanceView = hostView.findViewById(appWidgetInfo.autoAdvanceViewId);
            if (advanceView instanceof Advanceable) {
                widgetInfoByView.put(hostView, appWidgetInfo);
                ((Advanceable) advanceView).fyiWillBeAdvancedByHostKThx();
                updateAutoAdvanceState();
            }
        }
    }

    void removeWidgetToAutoAdvance(View hostView) {
        // Unknown views are a no-op, so the auto-advance state is not recomputed needlessly.
        if (widgetInfoByView.containsKey(hostView)) {
            widgetInfoByView.remove(hostView);
            updateAutoAdvanceState();
        }
    }

    public void releaseWidgetView(PromoInfo promoInfo) {
        // Drops the view from auto-advance before clearing the reference, so the map never holds a
        // detached host view.
        removeWidgetToAutoAdvance(promoInfo.hostView);
        promoInfo.hostView = null;
    }

    public void showToggleToast(boolean enabled) {
        ToastUtil.show(enabled ? R.string.pv : R.string.vq);
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    public AllAppsContainerView getAllAppsView() {
        return allAppsView;
    }

    public AllWidgetsContainerView getWidgetsView() {
        // Inflated lazily once. It is added invisible, and later calls return the same instance.
        if (this.widgetsView != null) {
            return this.widgetsView;
        }
        this.widgetsView = (AllWidgetsContainerView) getCachedInflater().inflate(R.layout.qh, this.dragLayer, false);
        this.widgetsSpring = new WidgetsContainerAnimator(this);
        this.dragLayer.addView(this.widgetsView);
        this.widgetsView.setVisibility(View.INVISIBLE);
        this.dataModel.registerCallbacks((LauncherModel.Callbacks) this, false);
        return this.widgetsView;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public DialogQueue getStateManager() {
        return stateManager;
    }

    public Hotseat getHotseat() {
        return hotseat;
    }

    public SharedFolder getSharedFolder() {
        return sharedFolder;
    }

    public GestureGuideTriggerView getGestureGuideTrigger() {
        if (gestureGuideTrigger == null) {
            // Inflating with attach set to true returns the drag layer, so the trigger is looked
            // up inside it.
            gestureGuideTrigger = getCachedInflater().inflate(R.layout.g7, dragLayer, true)
                    .findViewById(R.id.a7e);
        }
        return gestureGuideTrigger;
    }

    public boolean hasGestureGuide() {
        // True only after getGestureGuideTrigger has inflated the view at least once.
        return gestureGuideTrigger != null;
    }

    public ScreenManagerHint getScreenManagerHint() {
        if (screenManagerHint == null) {
            screenManagerHint = getCachedInflater().inflate(R.layout.o5, dragLayer, true)
                    .findViewById(R.id.acy);
            // The layout params exist only after the view is attached, so they are adjusted after
            // inflation. The hint is centred at the top, 20 dp down.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) screenManagerHint.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            layoutParams.topMargin = DisplayUtils.dpToPx(20F);
        }
        return screenManagerHint;
    }

    public AlternativeDropTargetBar getDropTargetBar() {
        return dropTargetBar;
    }

    public LauncherAppWidgetHost getWidgetHost() {
        return widgetHost;
    }

    public LauncherModel getDataModel() {
        return dataModel;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    /**
     * Refreshes all folder icons on the workspace pages and the hotseat.
     */
    public void refreshFolderIcons() {
        List<FolderIcon> iconList = collectFolderIcons();
        for (FolderIcon icon : iconList) {
            icon.refreshBadge();
        }
    }

    public FolderIcon findFolderIcon(FolderInfo folderInfo) {
        // The loop runs one step past the last page. At index childCount the hotseat layout is
        // visited instead of a workspace page.
        for (int i = 0; i <= workspace.getChildCount(); ++i) {
            CellLayout layoutParent = i < workspace.getChildCount()
                    ? (CellLayout) workspace.getPageAt(i)
                    : (CellLayout) hotseat.getChildAt(0);

            if (layoutParent.isWorkspacePage() || layoutParent.isHotseatPage()) {
                FolderIcon folderIcon = layoutParent.findFolderIcon(folderInfo);
                if (folderIcon != null) {
                    return folderIcon;
                }
            }
        }
        return null;
    }

    private List<FolderIcon> collectFolderIcons() {
        List<FolderIcon> iconList = new ArrayList<FolderIcon>();
        // Same page-then-hotseat walk as findFolderIcon.
        for (int i = 0; i <= workspace.getChildCount(); ++i) {
            CellLayout layoutParent = i < workspace.getChildCount()
                    ? (CellLayout) workspace.getPageAt(i)
                    : (CellLayout) hotseat.getChildAt(0);

            if (layoutParent.isWorkspacePage() || layoutParent.isHotseatPage()) {
                List<FolderIcon> childIcons = layoutParent.getFolderIcons();
                if (childIcons.size() > 0) {
                    iconList.addAll(childIcons);
                }
            }
        }
        return iconList;
    }

    public List<FolderInfo> findAllFolderInfos() {
        List<FolderInfo> folderInfoList = new ArrayList<>();
        // Returns an empty list rather than touching views of a destroyed activity.
        if (isDestroyed()) {
            Logger.w(TAG, "Launcher destroyed, findAllFolderInfos() returns empty list");
            return folderInfoList;
        }
        for (int i = 0; i <= workspace.getChildCount(); ++i) {
            CellLayout layoutParent = i < workspace.getChildCount()
                    ? (CellLayout) workspace.getPageAt(i)
                    : (CellLayout) hotseat.getChildAt(0);

            if (layoutParent.isWorkspacePage() || layoutParent.isHotseatPage()) {
                List<FolderInfo> childFolderList = layoutParent.getFolderInfos();
                if (childFolderList.size() > 0) {
                    folderInfoList.addAll(childFolderList);
                }
            }
        }
        return folderInfoList;
    }

    public void showBadgeFeatureHintIfNeed() {
        Logger.d(TAG, "showBadgeFeatureHintIfNeed()");
        if (BadgePackageFilter.isEnabled()
                && !PreferenceStore.getInstance()
                .getBoolean("PREF_KEY_BADGE_HINT_CLICKED", false)
                && !NotificationCleanerUtils.isNotificationAccessGranted(this)) {

            int type = 1;
            BubbleTextView badgeView = findBadgeView("SMS");
            // The SMS icon is preferred, with Dialer as a fallback. Type 1 is logged as Message
            // and type 0 as Phone.
            if (badgeView == null) {
                badgeView = findBadgeView("Dialer");
                type = 0;
            }
            if (badgeView != null) {
                badgeView.showBadgeHint();
                Analytics.logEvent("Desktop_UnreadMessage_Badge_Guide_showed",
                        new String[]{"type", type != 0 ? "Message" : "Phone"});
                Analytics.logEvent("Badge_Icon_Showed", true);
            }
        }
    }

    private void updateBadge(ComponentName cn, int num) {
        Logger.d(TAG, "Start searching badge view for " + cn);
        boolean isClearOnClick = BadgePackageFilter.isClearOnClick(cn);
        List<BubbleTextView> viewList = findViewsByComponent(0, cn);
        boolean isWhiteListApp = BadgePackageFilter.isWhiteListed(cn.getPackageName());
        boolean hasFolderIcon = false;

        for (BubbleTextView badgeView : viewList) {
            // Whitelisted apps get a numeric badge and their badge text is stored in the model.
            // Other apps get only a dot when num is above zero, and are cleared otherwise.
            if (isWhiteListApp) {
                badgeView.setBadgeNum(num);
                badgeView.setBadgeClearOnClick(isClearOnClick);
                Logger.d(TAG, "Update badge view for " + cn + ", num = " + num);
                dataModel.updateBadge(cn.flattenToString(), BadgeConfig.badgeText(num));
            } else if (num > 0) {
                badgeView.setBadgeInfo(BadgeConfig.dotBadge());
                badgeView.setBadgeClearOnClick(isClearOnClick);
            } else {
                badgeView.clearBadge();
            }
            hasFolderIcon |= badgeView.placement == BubbleTextView.Placement.FOLDER;
        }
        if (hasFolderIcon) {
            refreshFolderIcons();
        }
    }

    private void updateBadgeFor(String packageName, String className, int num) {
        ComponentName cn = ComponentNames.create(packageName, className);
        // Tracked components are re-registered and refreshed. Untracked ones have their badges
        // cleared and are unregistered.
        if (BadgePackageFilter.isSupported(cn)) {
            badgeHelper.register(cn);
            badgeHelper.refresh(cn);
        } else {
            List<BubbleTextView> viewList = findViewsByComponent(0, cn);
            for (BubbleTextView badgeView : viewList) {
                // The stored badge text is reset only when a badge was actually cleared.
                if (badgeView.clearBadge() != null) {
                    dataModel.updateBadge(cn.flattenToString(), "");
                }
                Logger.d(TAG, "Clear badge view for " + cn);
            }
            refreshFolderIcons();
            badgeHelper.unregister(cn);
        }
    }

    public void refreshAllFolders() {
        for (int i = 0; i <= workspace.getChildCount(); ++i) {
            CellLayout layoutParent = i < workspace.getChildCount()
                    ? (CellLayout) workspace.getPageAt(i)
                    : (CellLayout) hotseat.getChildAt(0);

            if (layoutParent.isWorkspacePage() || layoutParent.isHotseatPage()) {
                layoutParent.refreshContents();
            }
        }
        sharedFolder.refreshContents();
        refreshFolderIcons();
    }

    public BubbleTextView findBadgeView(String packageName) {
        TagIndexFilter<BubbleTextView> filter = new TagIndexFilter<>(3, false, packageName);
        forEachMatch(filter);
        BubbleTextView badgeView = filter.getFirst();
        // A match without shortcut info is treated as not found.
        if (badgeView == null || badgeView.getShortcutInfo() == null) {
            return null;
        }
        return badgeView;
    }

    public List<BubbleTextView> findViewsByTag(String tag) {
        return findViewsByTagIndex(4, tag);
    }

    public BubbleTextView findViewByType(int type, int screenId) {
        ItemTypeFilter<BubbleTextView> filter = new ItemTypeFilter<>(type, true, screenId);
        forEachMatch(filter);
        return filter.getFirst();
    }

    public List<BubbleTextView> findViewsByTagIndex(int index, String tag) {
        StringTagFilter<BubbleTextView> filter = new StringTagFilter<>(index, true, tag);
        forEachMatch(filter);
        return filter.getItems();
    }

    public List<BubbleTextView> findViewsByComponents(List<ComponentName> compList) {
        ComponentNameFilter<BubbleTextView> filter = new ComponentNameFilter<>(7, true, compList);
        forEachMatch(filter);
        return filter.getItems();
    }

    private List<BubbleTextView> findViewsByComponent(int type, ComponentName cn) {
        // A type of zero or less means search everywhere. 15 is 1|2|4|8: workspace, hotseat,
        // folders and hidden apps.
        if (type <= 0) {
            type = 15;
        }
        ComponentNameFilter<BubbleTextView> filter = new ComponentNameFilter<>(type, true, cn);
        forEachMatch(filter);
        return filter.getItems();
    }

    private boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set in flags.
        return (flags & flag) == flag;
    }

    /**
     * View-type flags: 1 covers workspace pages, 2 the hotseat, 4 folder contents and 8 the
     * hidden-apps list. A destroyed activity is a no-op.
     */
    public void forEachMatch(final ViewFilter filter) {
        if (isDestroyed()) {
            return;
        }

        final int viewType = filter.index();

        if (hasFlag(viewType, 1)) {
            for (int i = 0; i < workspace.getChildCount(); ++i) {
                CellLayout layoutParent = (CellLayout) workspace.getPageAt(i);
                if (layoutParent.isWorkspacePage()) {
                    layoutParent.applyFilter(filter);
                }
            }
        }

        if (hasFlag(viewType, 2)) {
            ((CellLayout) hotseat.getChildAt(0)).applyFilter(filter);
        }

        if (hasFlag(viewType, 4)) {
            for (FolderInfo folderInfo : findAllFolderInfos()) {
                sharedFolder.applyFilter(folderInfo, filter);
            }
        }

        // The hidden-apps list is searched only once its view exists. The search stops at the
        // first child the filter accepts.
        if (hasFlag(viewType, 8) && hideAppsView != null) {
            HideRecyclerView appsList = (HideRecyclerView) ViewUtils.findView(hideAppsView, R.id.aaz);
            for (int i = 0; i < appsList.getChildCount(); ++i) {
                if (filter.accept(appsList.getChildAt(i))) {
                    break;
                }
            }
        }
    }

    public View findItemView(ShortcutInfo info, int screenId, FolderInfo folderInfo) {
        View v = null;

        if (folderInfo == null) {
            // The hinted screen is checked first, then every page (the hint included again), and
            // the hotseat last.
            if (screenId >= 0) {
                v = ((CellLayout) workspace.getPageAt(screenId)).findShortcutView(info);
                if (v != null) {
                    return v;
                }
            }
            for (int i = 0; i < workspace.getChildCount(); ++i) {
                v = ((CellLayout) workspace.getPageAt(i)).findShortcutView(info);
                if (v != null) {
                    return v;
                }
            }
            return hotseat.getLayout().findShortcutView(info);
        } else {
            return sharedFolder.findShortcutView(info, folderInfo);
        }
    }

    public View findItemViewById(int itemId, int screenId, FolderInfo folderInfo) {
        View v = null;

        if (isDestroyed()) {
            return null;
        }

        if (folderInfo != null) {
            return sharedFolder.findViewByItemId(itemId, folderInfo);
        }

        if (screenId >= 0) {
            CellLayout layout = (CellLayout) workspace.getPageAt(screenId);
            if (layout != null) {
                v = layout.findViewByItemId(itemId);
                if (v != null) {
                    return v;
                }
            } else {
                Logger.w(TAG, "Feature exists on model but cannot be found on view, UI may have not been bound yet");
            }
        }
        for (int i = 0; i < workspace.getChildCount(); ++i) {
            if (i == screenId) {
                // Skip the screen if it has already been checked above.
                continue;
            }
            v = ((CellLayout) workspace.getPageAt(i)).findViewByItemId(itemId);
            if (v != null) {
                return v;
            }
        }
        return hotseat.getLayout().findViewByItemId(itemId);
    }

    public View findWeatherClockView(int screenId) {
        if (isDestroyed()) {
            return null;
        }

        CellLayout layout = (CellLayout) workspace.getPageAt(screenId);
        View v = null;
        // Returns null when the page does not exist.
        if (layout != null) {
            v = layout.findViewOfType(WeatherClockWidget.class);
        }
        return v;
    }

    public boolean removeItem(ItemInfo item, View animateView) {
        if (item instanceof ShortcutInfo) {
            // An id of -1 means the shortcut has no database row, so every shortcut for its target
            // component is deleted instead.
            if (item.id != -1L) {
                LauncherModel.deleteItemFromDatabase(this, item);
            } else {
                LauncherModel.deleteShortcutsFor(this, ((ShortcutInfo) item).getTargetComponent(), UserHandle.myUserHandle());
            }

            // Remove the shortcut from the shared folder if it is inside a folder.
            if (item.isInFolder() || item.id == -1L) {
                // Reorder animation is turned off only for the removal and turned back on
                // afterwards.
                sharedFolder.setAnimateReorderEnabled(false);
                sharedFolder.removeShortcut((ShortcutInfo) item, item.id != -1L);
                sharedFolder.setAnimateReorderEnabled(true);
            }
        } else if (item instanceof FolderInfo) {
            final FolderInfo folderInfo = (FolderInfo) item;
            // The folder's info is removed before the folder and its contents are deleted from the
            // database.
            removeFolderInfo(folderInfo);
            // Delete folder
            LauncherModel.deleteFolderAndContents(this, folderInfo);
        } else if (item instanceof PromoInfo) {
            final PromoInfo promoInfo = (PromoInfo) item;
            // The view is released first, so the widget leaves auto-advance before its row is
            // deleted.
            releaseWidgetView(promoInfo);
            LauncherModel.deleteItemFromDatabase(this, promoInfo);

            final LauncherAppWidgetHost host = getWidgetHost();
            // Custom widgets share one fixed id and are never deallocated. Only an allocated id is
            // freed, on a background thread.
            if (host != null
                    && !promoInfo.isCustomWidget()
                    && promoInfo.isWidgetIdAllocated()) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        host.deleteAppWidgetId(promoInfo.appWidgetId);
                    }
                });
            }
        } else {
            return false;
        }
        if (animateView != null && workspace != null) {
            workspace.removeItemView(animateView);
        }
        return true;
    }

    /**
     * The all-apps list is updated at once on the calling thread, and the model change runs on a
     * background thread. The component is recorded in the removed.feature.component set by its
     * flattened short name.
     */
    public void removeFeature(final AppInfo shortcutInfo) {
        List<AppInfo> list = new ArrayList<>(1);
        list.add(shortcutInfo);
        allAppsView.removeApps(list);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                dataModel.removeFeatureItem(shortcutInfo);
            }
        });
        PreferenceStore.getInstance().addToSet("removed.feature.component", shortcutInfo.componentName.flattenToShortString());
    }

    /**
     * This mirrors removeFeature(). The same short-name key is removed from the set, so an add
     * after a remove restores the component.
     */
    public void addFeature(final AppInfo shortcutInfo) {
        List<AppInfo> list = new ArrayList<>(1);
        list.add(shortcutInfo);
        allAppsView.addApps(list);
        PreferenceStore.getInstance().removeFromSet("removed.feature.component", shortcutInfo.componentName.flattenToShortString());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                dataModel.restoreFeatureItem(shortcutInfo);
            }
        });
    }

    /**
     * Clears only mStartedFlag, so the workspace stays locked if firstRunFlag is still set.
     */
    public void closePanels() {
        getWindow().closeAllPanels();
        setWorkspaceLocked(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Cleared before the destroyed check, so a stale reset request never carries over into a
        // later intent.
        forceReset = false;
        if (isDestroyed()) {
            return;
        }
        super.onNewIntent(intent);
        launchIntent = intent;
        if (launchIntent.getBooleanExtra("PREF_KEY_GDPR_NOTIFICATION_CLICKED", false)) {
            GdprConsentManager.showConsentAlert(this, GdprConsentManager.AlertStyle.AGREE_STYLE,
                    LocalConfig.getString("", "Application", "PrivacyPolicyURL"),
                    new GdprConsentManager.GdprAlertCallback() {
                        @Override
                        public void onAccept() {
                            Analytics.logEvent("GDPR_Access_Gain");
                            GdprConsentHelper.setConsent(true);
                        }

                        @Override
                        public void onDecline() {
                            Analytics.logEvent("GDPR_Access_Decline");
                        }
                    });
            Analytics.logEvent("GDPR_Access_Alert_Shown");
        }
        runFirstRunSetup();
        SetAsDefaultManager manager = SetAsDefaultManager.getInstance();
        // If the settings screen was driving the set-as-default flow, control moves to this
        // activity. A callback built with false never adds the shortcut.
        if (manager.getActor() instanceof LauncherSettingsActivity) {
            manager.setActivity(this);
            manager.switchActor(new DefaultLauncherCallback(this, false));
        }
        if (launchIntent.hasExtra("show.set.default.source")) {
            showSetAsDefaultDialog(SetAsDefaultManager.SetAsDefaultSource.fromOrdinal(
                    launchIntent.getIntExtra("show.set.default.source", 0)));
        }
        // While the overview is showing, the intent only closes it. None of the home handling
        // below runs, and finish_clear_default_activity is not posted.
        if (hiddenAppsDragController.isShowing()) {
            closeOpenPanels();
        } else {
            SharedFolder openFolder = workspace.getOpenFolder();
            // Pressing Home while the launcher already has focus arrives without BROUGHT_TO_FRONT.
            // That case counts as already on home, and it drives the move to the default screen.
            boolean alreadyOnHome = hasWindowFocus &&
                    ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=
                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            boolean internalStateTransition = Intent.ACTION_MAIN.equals(intent.getAction());
            boolean isTargetCustomContent = workspace.isOnCustomContentPage();
            boolean alreadyInStandBy = isAllAppsState();
            if (internalStateTransition) {
                closePanels();
                workspace.cancelPendingActions();
                exitSpringLoadedAllApps();
                if (intent.getExtras() != null && intent.getExtras().containsKey("reset.launcher.view")) {
                    forceReset = true;
                } else {
                    Overlay dialog = stateManager.getCurrentPanel();
                    if (dialog instanceof CustomContentView) {
                        CustomContentView cccFromStandby = (CustomContentView) dialog;
                        cccFromStandby.onHomePressed();
                    }
                    stateManager.dismissAll(alreadyOnHome);
                }
                if (launchIntent.hasExtra("show.all.apps")
                        && launchIntent.getBooleanExtra("show.all.apps", false)) {
                    // The flag is cleared on the stored intent so that reading launchIntent again
                    // does not reopen all apps. pendingState records the request instead.
                    launchIntent.putExtra("show.all.apps", false);
                    pendingState = LauncherState.ALL_APPS;
                } else if (launchIntent.hasExtra("show.search.layout")
                        && launchIntent.getBooleanExtra("show.search.layout", false)) {
                    launchIntent.putExtra("show.search.layout", false);
                    pendingState = LauncherState.SEARCH;
                }
                View v = getWindow().peekDecorView();
                if (v != null && v.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // All apps and widgets are reset only when arriving from elsewhere. A repeat Home
                // press keeps their scroll position.
                if (!alreadyOnHome) {
                    if (allAppsView != null) {
                        allAppsView.reset();
                    }
                    if (widgetsView != null) {
                        widgetsView.reset();
                    }
                }
                if (dumpDelegate != null) {
                    dumpDelegate.onHomeIntent();
                }
            }
            if (dumpDelegate != null) {
                dumpDelegate.onNewIntent(intent);
            }
            if (internalStateTransition) {
                boolean clearFolder = (dumpDelegate == null || dumpDelegate.shouldMoveToDefaultScreen());
                if (alreadyOnHome
                        && state == LauncherState.WORKSPACE
                        && !workspace.isSwitchingState()
                        && openFolder == null
                        && !isTargetCustomContent
                        && !alreadyInStandBy
                        && clearFolder) {
                    // The move is posted to run after the current layout pass. Inside the
                    // runnable, it is skipped if the activity was destroyed or the welcome flow is
                    // still running.
                    final boolean stateIsUnchanged = alreadyOnHome;
                    workspace.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                if (firstRunTask != null && !Welcome.isCompleted()) {
                                    return;
                                }
                                workspace.moveToDefaultScreen(stateIsUnchanged);
                            }
                        }
                    });
                }
            }
            if (LauncherFloatWindowManager.getInstance().isShowingGuide()) {
                LauncherFloatWindowManager.getInstance().release();
            }
            if (LauncherFloatWindowManager.getInstance().isMonitoringGuide()) {
                LauncherFloatWindowManager.getInstance().clearGuideMonitor();
            }
            if (getDataCoordinator().shouldShowGuide()) {
                getGestureGuideTrigger().show();
                getDataCoordinator().setGuideShown(true);
            }

            EventBus.post("finish_clear_default_activity");
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        try {
            super.onRestoreInstanceState(savedState);
            for (Integer id : mRemovedScreenIds) {
                workspace.restoreInstanceStateForChild(id.intValue());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current screen is saved only when the workspace has pages. Otherwise the key is
        // absent.
        if (workspace.getChildCount() > 0) {
            outState.putInt("launcher.current_screen", workspace.getCurrentPageOffsetFromCustomContent());
        }
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
        int stateOrdinal = state.ordinal();
        // A pending set-as-default count forces the saved state to WORKSPACE, whatever the current
        // state is, and also saves the count.
        if (pendingCount != 0) {
            stateOrdinal = LauncherState.WORKSPACE.ordinal();
            outState.putInt("launcher.set_as_default_result", pendingCount);
        }
        outState.putInt("launcher.state", stateOrdinal);
        // A pending add is saved only if dismissMenu()'s -1 sentinels were replaced and a result
        // is still awaited. Otherwise a recreated activity would restore a stale drop target.
        if (addItemInfo.container != -1L && addItemInfo.screenId > -1L && mStartedFlag) {
            outState.putLong("launcher.add_container", addItemInfo.container);
            outState.putLong("launcher.add_screen", addItemInfo.screenId);
            outState.putInt("launcher.add_cell_x", addItemInfo.cellX);
            outState.putInt("launcher.add_cell_y", addItemInfo.cellY);
            outState.putInt("launcher.add_span_x", addItemInfo.spanX);
            outState.putInt("launcher.add_span_y", addItemInfo.spanY);
            outState.putParcelable("launcher.add_widget_info", pendingWidgetInfo);
            outState.putInt("launcher.add_widget_id", pendingWidgetId);
        }
        // HashMap is Serializable, so the whole id map goes into the bundle as it stands.
        outState.putSerializable("launcher.view_ids", viewIds);
        // No snapshot is taken mid-transition or while the shared folder or hide-apps view is
        // open. A null hideAppsView also skips it.
        if (!workspace.isInTransition()
                && !sharedFolder.isOpen()
                && hideAppsView != null
                && !hideAppsView.isOpen()
                && !resumeFlag) {
            persistLauncherState();
        }
        if (dumpDelegate != null) {
            dumpDelegate.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStop() {
        initialized = true;
        mHideAppsActive = false;
        // An IllegalArgumentException from the platform's onStop is logged rather than thrown, so
        // the cleanup below still runs.
        try {
            super.onStop();
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Moving the count from 1 to 2 means the restart check runs on only one stop. After that,
        // pendingCount is no longer 1.
        if (pendingCount == 1) {
            pendingCount++;
            if (LocalConfig.getBoolean(false, "Application", "RestartWhenNotDefault")) {
                SetAsDefaultManager.getInstance().cancelRequest();
                FeatureFlags2.restartLauncher(getApplicationContext());
            }
        }
        DefaultLauncherChecker.onLauncherStop(this);
        ForegroundTracker.setForeground(false);
        LauncherFloatWindowManager.getInstance().onHide();
        if (!resumeFlag) {
            persistLauncherState();
        }
        if (dumpDelegate != null) {
            dumpDelegate.onStop();
        }
        contentState.stopListening();
    }

    /**
     * Sets resumeFlag even when the save is skipped because loading or the call state is active.
     * Until resumeFlag is cleared, later calls from onStop and onSaveInstanceState do nothing.
     */
    private void persistLauncherState() {
        resumeFlag = true;
        LauncherHolder holder = ((LauncherApplication) getApplication()).getActivityCallbacks();
        if (holder != null && !holder.isLoading() && !contentState.isInCall()) {
            lifecycleHelper.saveState();
            stateManager.saveState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.w("Launcher", "Launcher " + this + " onDestroy");
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
            homeKeyWatcher = null;
        }
        lifecycleHelper.destroy();
        stateManager.destroy();
        LayoutCache.getInstance().clear();
        sharedFolder.release();
        if (settingsView != null) {
            settingsView.release();
        }
        if (hideAppsView != null) {
            hideAppsView.release();
        }
        if (searchContainer != null) {
            searchContainer.release();
        }
        if (momentLayout != null) {
            momentLayout.release();
        }
        if (gestureGuideTrigger != null && gestureGuideTrigger.isShowing()) {
            gestureGuideTrigger.dismiss();
        }
        EventBus.post("launcher.destroy");
        EventBus.unregister(this);
        if (rootView != null) {
            rootView.resetTouchHandler();
        }
        BatteryChargingMonitor.getInstance().removeListener(chargingListener);
        if (hiddenAppsDragController != null) {
            hiddenAppsDragController.removeListener(this);
            hiddenAppsDragController = null;
        }
        // Both auto-advance message codes are removed so that no handler message reaches views
        // after teardown.
        autoAdvanceHandler.removeMessages(1);
        autoAdvanceHandler.removeMessages(0);
        workspace.removeCallbacks(refreshRunnable);
        AppIconManager themeManager = AppIconManager.getInstance();
        // The theme manager's launcher is cleared only while the model is still bound to this
        // instance. The check also skips the call when dataModel is null.
        if (!((dataModel == null) || !dataModel.isCurrentCallbacks(this))) {
            themeManager.setLauncher((LauncherActivity) null);
        }
        WeatherManager.getInstance().setLauncher((LauncherActivity) null);
        // A NullPointerException here, including when widgetHost is null, is logged so the rest of
        // teardown still runs.
        try {
            widgetHost.stopListening();
        } catch (NullPointerException e) {
            Logger.w("Launcher", "problem while stopping AppWidgetHost during Launcher destruction:" + e);
        }
        widgetHost = null;
        widgetInfoByView.clear();
        TextKeyListener.getInstance().release();
        FlashlightController.getInstance().removeListener(this);
        BoostManager.getInstance().removeListener(this);
        BoostPlusCleaner.getInstance().setListener(null);
        dragLayer.release();
        workspace.release();
        // From here isDestroyed() returns true, so this must stay after every other use of
        // workspace in this method, including removeCallbacks and release above.
        workspace = null;
        iconBadgeManager.cancelAll();
        AnimatorFactory.cancelAll();
        if (dumpDelegate != null) {
            dumpDelegate.onDestroy();
        }
        if (batteryReceiver != null) {
            batteryReceiver.unregister();
            batteryReceiver = null;
        }
        if (themeReceiver != null) {
            ReceiverRegistry.unregister(this, themeReceiver);
            themeReceiver = null;
        }
        badgeHelper.close();
        TipsManager.getInstance().cancel("show_return_to_default_page_tips");
    }

    /**
     * The activity counts as destroyed once onDestroy has nulled workspace, so posted runnables
     * and refreshRunnable check this before touching views that have been released.
     */
    @Override
    public boolean isDestroyed() {
        return (workspace == null);
    }

    public HiddenAppsDragController getHiddenAppsDragController() {
        return hiddenAppsDragController;
    }

    public DataCoordinator getDataCoordinator() {
        return dataCoordinator;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        setWaitingForResult(requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) {
        setWaitingForResult(requestCode);
        try {
            // SendIntentException is rethrown as ActivityNotFoundException, so callers handle the
            // same failure for both start methods.
            super.startIntentSenderForResult(intent, requestCode, fillInIntent,
                    flagsMask, flagsValues, extraFlags, options);
        } catch (IntentSender.SendIntentException e) {
            throw new ActivityNotFoundException();
        }
    }

    /**
     * Negative request codes do not lock the workspace. Any code of 0 or more does, until
     * closePanels() unlocks it.
     */
    private void setWaitingForResult(int requestCode) {
        if (requestCode >= 0) {
            setWorkspaceLocked(true);
        }
    }

    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        if (initialQuery == null) {
            initialQuery = getSearchText();
        }
        if (appSearchData == null) {
            appSearchData = new Bundle();
            appSearchData.putString("source", "launcher-search");
        }
        // If there is no drop-target bar, an empty rect is passed as the source bounds.
        Rect sourceBounds = new Rect();
        if (performSearch(initialQuery, selectInitialQuery, appSearchData, dropTargetBar != null ? dropTargetBar.getNormalViewBounds() : sourceBounds)) {
            clearSearchText();
        }
        // The workspace is shown whether or not the search started.
        showWorkspace(true);
    }

    /**
     * The global-search path always returns false. The search text is cleared only when the
     * listener provides search and reports success.
     */
    public boolean performSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, Rect sourceBounds) {
        boolean handled = false;
        if (dumpDelegate != null && dumpDelegate.isSearchActive()) {
            return dumpDelegate.onSearch(initialQuery, selectInitialQuery, appSearchData, sourceBounds);
        }
        launchGlobalSearch(initialQuery, selectInitialQuery, appSearchData, sourceBounds);
        return handled;
    }

    private void launchGlobalSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, Rect sourceBounds) {
        ComponentName globalSearchActivity = ((SearchManager) getSystemService(SEARCH_SERVICE)).getGlobalSearchActivity();
        if (globalSearchActivity == null) {
            Logger.w("Launcher", "No global search activity found.");
            return;
        }
        Intent intent = new Intent("android.search.action.GLOBAL_SEARCH");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(globalSearchActivity);
        Bundle mergedSearchData;
        if (appSearchData == null) {
            mergedSearchData = new Bundle();
        } else {
            // The bundle is copied so that adding "source" never changes the caller's bundle.
            mergedSearchData = new Bundle(appSearchData);
        }
        // startSearch() already sets "launcher-search" when it is given no bundle. This fallback
        // applies only to caller bundles that lack "source".
        if (!mergedSearchData.containsKey("source")) {
            mergedSearchData.putString("source", getPackageName());
        }
        intent.putExtra("app_data", mergedSearchData);
        if (!TextUtils.isEmpty(initialQuery)) {
            intent.putExtra(SearchManager.QUERY, initialQuery);
        }
        if (selectInitialQuery) {
            intent.putExtra(SearchManager.EXTRA_SELECT_QUERY, selectInitialQuery);
        }
        intent.setSourceBounds(sourceBounds);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("Launcher", "Global search activity not found: " + globalSearchActivity);
        }
    }

    public boolean checkWorkspaceReady() {
        return workspace.isReady();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        workspace.cancelPendingActions();
        // Without a listener this returns false, so Android does not show the options menu.
        return dumpDelegate != null ? dumpDelegate.onPrepareOptionsMenu(menu) : false;
    }

    @Override
    public boolean onSearchRequested() {
        startSearch(null, false, null, true);
        return true;
    }

    /**
     * Locked while either flag is set: firstRunFlag, or mStartedFlag while a result is pending.
     * Clearing one flag does not unlock while the other is still set.
     */
    public boolean isWorkspaceLocked() {
        return (firstRunFlag || mStartedFlag);
    }

    public boolean isWorkspaceReady() {
        return firstRunFlag;
    }

    private void setWorkspaceUnlocked(boolean unlocked) {
        boolean wasLocked = isWorkspaceLocked();
        firstRunFlag = unlocked;
        if (wasLocked != isWorkspaceLocked()) {
            onWorkspaceLockChanged();
        }
    }

    /**
     * Listeners are told only when the combined lock changes. Setting mStartedFlag while
     * firstRunFlag already locks the workspace sends nothing.
     */
    private void setWorkspaceLocked(boolean locked) {
        boolean wasLocked = isWorkspaceLocked();
        mStartedFlag = locked;
        if (wasLocked != isWorkspaceLocked()) {
            onWorkspaceLockChanged();
        }
    }

    protected void onWorkspaceLockChanged() {
        Logger.d("Launcher.Folder", "onWorkspaceLockedChanged");
        if (dumpDelegate != null) {
            dumpDelegate.onWorkspaceLockedChanged();
        }
    }

    /**
     * Resets the pending-add placement to the -1 sentinels that onSaveInstanceState checks before
     * saving. Minimum spans go back to 1, not -1.
     */
    protected void dismissMenu() {
        addItemInfo.container = -1L;
        addItemInfo.screenId = -1L;
        addItemInfo.cellX = addItemInfo.cellY = -1;
        addItemInfo.spanX = addItemInfo.spanY = -1;
        addItemInfo.minSpanX = addItemInfo.minSpanY = 1;
        addItemInfo.dropPos = null;
    }

    void addAppWidget(int appWidgetId, ItemInfo itemInfo, AppWidgetHostView hostView, LauncherAppWidgetProviderInfo appWidgetInfo) {
        addAppWidget(appWidgetId, itemInfo, hostView, appWidgetInfo, 0);
    }

    /**
     * A null provider info adds nothing. Providers with a configure activity are only recorded and
     * launched with request code 5. The pending id and info are what onSaveInstanceState saves, so
     * they survive recreation while the configure screen is up.
     */
    void addAppWidget(int appWidgetId, ItemInfo itemInfo, AppWidgetHostView hostView, LauncherAppWidgetProviderInfo appWidgetInfo, int duration) {
        if (appWidgetInfo != null) {
            if (appWidgetInfo.configure != null) {
                pendingWidgetInfo = appWidgetInfo;
                pendingWidgetId = appWidgetId;
                appWidgetManagerHelper.startConfigActivity(appWidgetInfo, appWidgetId, this, widgetHost, 5);
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    exitSpringLoaded(true, 300, null);
                }
            };
            // The widget is placed first. Extra empty screens are removed after duration ms (0
            // from the short overload), and spring-loaded mode is then exited with a 300 ms delay.
            completeAddAppWidget(appWidgetId, itemInfo.container, itemInfo.screenId, hostView, appWidgetInfo);
            workspace.removeExtraEmptyScreenDelayed(true, runnable, duration);
        }
    }

    public void bindItem(final ComponentItemInfo item, long container, long screenId, final int[] pos, int spanX, int spanY) {
        // Types 1, 6 and 7 go through the shortcut drop path. Types 4 and 5 must be
        // PendingAddWidgetInfo instances. Any other type throws.
        switch (item.itemType) {
            case 1:
            case 6:
            case 7:
                addShortcut(item.componentName, container, screenId, pos);
                return;
            case 4:
            case 5:
                int[] spans = new int[] {spanX, spanY};
                addAppWidget((PendingAddWidgetInfo) item, container, screenId, pos, spans);
                return;
            default:
                throw new IllegalStateException("Unknown item type: " + item.itemType);
        }
    }

    /**
     * The widget host may not exist yet, so this call is a no-op until it does.
     */
    @Override
    public void startWidgetListening() {
        if (this.widgetHost != null) {
            this.widgetHost.startListening();
        }
    }

    /**
     * Stages the placement in the shared addItemInfo, then asks the chosen component to create a
     * shortcut. A later add overwrites the staged values.
     */
    private void addShortcut(ComponentName componentName, long container, long screenId,
                       int[] cell) {
        dismissMenu();
        this.addItemInfo.container = container;
        this.addItemInfo.screenId = screenId;
        // Reset so that a drop position left by an earlier add is not carried over.
        this.addItemInfo.dropPos = null;
        // With a null cell, cellX and cellY keep the values left by the previous request.
        if (cell != null) {
            this.addItemInfo.cellX = cell[0];
            this.addItemInfo.cellY = cell[1];
        }
        Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
        intent.setComponent(componentName);
        ActivityLauncher.startActivityForResultSafely(this, intent, 1, R.string.dm);
    }

    /**
     * Adds a widget by one of three paths: reuse an already bound host view, bind silently when
     * allowed, or ask the user to approve the bind.
     */
    private void addAppWidget(final PendingAddWidgetInfo pendingInfo,
                       final long container, final long screenId, final int[] cell,
                       final int[] span) {
        dismissMenu();
        this.addItemInfo.container = (pendingInfo.container = container);
        this.addItemInfo.screenId = (pendingInfo.screenId = screenId);
        this.addItemInfo.dropPos = null;
        this.addItemInfo.minSpanX = pendingInfo.minSpanX;
        this.addItemInfo.minSpanY = pendingInfo.minSpanY;
        if (cell != null) {
            this.addItemInfo.cellX = cell[0];
            this.addItemInfo.cellY = cell[1];
        }
        if (span != null) {
            this.addItemInfo.spanX = span[0];
            this.addItemInfo.spanY = span[1];
        }
        AppWidgetHostView hostView = pendingInfo.boundWidget;
        if (hostView != null) {
            addAppWidget(hostView.getAppWidgetId(), pendingInfo, hostView,
                    pendingInfo.providerInfo);
            // Cleared so that the same bound view is not added a second time.
            pendingInfo.boundWidget = null;
        } else {
            int widgetId = getWidgetHost().allocateAppWidgetId();
            Bundle bundle = pendingInfo.bindOptions;
            // Binds without asking only when permitted. Otherwise the provider is kept in
            // pendingWidgetInfo and the user is sent to the system bind screen.
            if (this.appWidgetManagerHelper
                    .bindAppWidgetIdIfAllowed(widgetId, pendingInfo.providerInfo, bundle)) {
                addAppWidget(widgetId, pendingInfo, null, pendingInfo.providerInfo);
            } else {
                pendingWidgetInfo = pendingInfo.providerInfo;
                requestBindAppWidget(widgetId, pendingInfo.componentName, pendingWidgetInfo,
                        REQUEST_BIND_APPWIDGET);
            }
        }
    }

    /**
     * Creates a folder in the database and in the given workspace cell. An empty description falls
     * back to the shared folder's automatic name.
     */
    public FolderIcon addFolder(CellLayout layout, long container, long screenId,
                                   int x, int y, String folderDescription) {
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.bindSharedFolder(sharedFolder);
        if (TextUtils.isEmpty(folderDescription)) {
            folderDescription = sharedFolder.getAutoDefaultFolderName();
        }
        folderInfo.title = folderDescription;
        folderInfo.setOption(64, true);
        LauncherModel.addItemToDatabase(this, folderInfo, container,
                screenId, x, y);
        folderInfos.put(folderInfo.id, folderInfo);

        FolderIcon folderIcon = FolderIcon.fromXml(
                R.layout.hg,
                this, layout, folderInfo);
        // The folder always takes a single 1x1 cell.
        workspace.addInScreen(folderIcon, container, screenId, x, y, 1, 1,
                isWorkspaceLocked());
        CellLayout cellLayout = workspace
                .getParentCellLayout(folderIcon);
        // Measured right away so the returned icon already has a size when the caller gets it.
        cellLayout.getShortcutsAndWidgets().measureChild(folderIcon);
        return folderIcon;
    }

    public int getNewFolderIndex() {
        // Falls back to index 1 when no shared folder is bound.
        if (sharedFolder != null) {
            return sharedFolder.getNewFolderIndex();
        }
        return 1;
    }

    public void removeFolderInfo(FolderInfo info) {
        folderInfos.remove(info.id);
        sharedFolder.removeFolder(info);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is ACTION_DOWN, action 1 is ACTION_UP and key code 3 is KEYCODE_HOME. Both
        // halves of a Home press are consumed here, so super never sees them. Every other key
        // passes through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                    return true;
                default:
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back is offered to each handler in turn, and the first one that takes it ends the chain. The
     * order is: completed first-run task, pending feature state, dumpDelegate, drag controller,
     * floating guide, state manager, popup, then the workspace reset.
     */
    @Override
    public void onBackPressed() {
        Logger.i(TAG, "onBackPressed");

        if (this.firstRunTask != null) {
            // Once the first-run task is complete, every Back press is swallowed here.
            if (this.firstRunTask.isComplete()) {
                return;
            }
        }

        if (getDataCoordinator().isEnabled()) {
            // A pending feature state takes one Back press to clear. Otherwise the feature state
            // is reset and Back keeps going down the chain.
            if (getDataCoordinator().isPending()) {
                getDataCoordinator().setPending(false);
                return;
            } else {
                getDataCoordinator().reset(true);
                getGestureGuideTrigger().update();
            }
        }

        if (this.dumpDelegate != null && this.dumpDelegate.onBackPressed()) {
            return;
        }

        if (this.hiddenAppsDragController.isDragging()) {
            closeOpenPanels();
        } else if (!this.hiddenAppsDragController.onBackPressed()) {
            // While a floating guide is showing, Back never reaches the workspace. It either opens
            // the boost screen, when the clean dialog is up, or releases the guide.
            if (LauncherFloatWindowManager.getInstance().isShowingGuide()) {
                if (FloatWindowManager.get().isShowing(
                        BoostPlusCleanDialog.class)) {
                    dismissBoostPlusCleanDialog();
                    startActivity(new Intent(this, BoostPlusActivity.class));
                } else {
                    LauncherFloatWindowManager.getInstance().release();
                }
                return;
            }
            if (this.stateManager.handleBack()) {
                return;
            }
            if (this.uninstallPopup != null && isOverlayAttached(this.uninstallPopup)) {
                this.uninstallPopup.dismiss(true);
                this.uninstallPopup = null;
            } else {
                Logger.v("CleanCenter",
                        "onBackPressed c == " + this.workspace.getCleanCenterState());
                if (workspace.isCleanEffectShown()) {
                    workspace.hideCleanEffect(true);
                }
                workspace.resetOnBack();
                getDataCoordinator().reset(true);
                if (findOpenActionSheet() != null) {
                    closeActionSheet();
                }
            }
        }
    }

    /**
     * Both branches mark the hint as clicked and hide it. Only when notification access is missing
     * is the permission guide opened first.
     */
    private void onBadgeHintClick(final BubbleTextView badgeView) {
        if (NotificationCleanerUtils.isNotificationAccessGranted(this) == false) {
            Intent intent = new Intent(this, SettingLauncherPadActivity.class);
            intent.putExtra("setting_type", SettingLauncherPadActivity.TYPE_NOTIFICATION_ACCESS);
            intent.putExtra("EXTRA_START_FROM",
                    "unread_message_desktop_badge");

            startActivity(intent);

            PreferenceStore.getInstance().putBoolean(
                    "PREF_KEY_BADGE_HINT_CLICKED", true);
            badgeView.hideBadgeHint();

        } else {
            PreferenceStore.getInstance().putBoolean(
                    "PREF_KEY_BADGE_HINT_CLICKED", true);
            badgeView.hideBadgeHint();
        }
    }

    /**
     * Created and added to the root view once, then reused. It starts INVISIBLE, so the caller has
     * to reveal it.
     */
    SettingsFeatureView getSettingsView() {
        if (null != settingsView) {
            return settingsView;
        }
        settingsView = (SettingsFeatureView) getCachedInflater().inflate(R.layout.h4, null);
        InsettableFrameLayout.LayoutParams lp = new InsettableFrameLayout.LayoutParams(InsettableFrameLayout.LayoutParams.MATCH_PARENT, InsettableFrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = DisplayUtils.dpToPx(36.0F);
        // The bottom margin clears the navigation bar: 12dp plus the bar height.
        lp.bottomMargin = DisplayUtils.dpToPx(12.0F) + DisplayUtils.getNavigationBarHeight(this);
        rootView.addView(settingsView, lp);

        settingsView.setVisibility(View.INVISIBLE);
        return settingsView;
    }

    /**
     * Inflates the hide-apps view on first use.
     */
    public void inflateHideAppsView() {
        if (hideAppsView == null) {
            // With attachToRoot set, inflate returns dragLayer itself, so the lookup searches the
            // whole drag layer.
            final View root = getCachedInflater().inflate(R.layout.h3, dragLayer, true);
            hideAppsView = root.findViewById(R.id.a8z);
            hideAppsView.setDragController(hiddenAppsDragController);
        }
    }

    public HideAppsFeatureView getHideAppsView() {
        return hideAppsView;
    }

    /**
     * Inflates the menu layout on first use.
     */
    public MenuLayout getMenuLayout() {
        if (menuLayout == null) {
            final View root = getCachedInflater().inflate(R.layout.kl, dragLayer, true);
            menuLayout = root.findViewById(R.id.ahn);
        }
        return menuLayout;
    }

    public MenuPanel getMenuPanel() {
        if (menuPanel == null) {
            final View root = getCachedInflater().inflate(R.layout.km, dragLayer, true);
            menuPanel = root.findViewById(R.id.eg);
        }
        return menuPanel;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes a touch, so click and long-click handling still runs.
        return false;
    }

    @Override
    public void onClick(final View v) {

        // Ignores clicks from views that are detached from a window, or that arrive after the
        // activity is destroyed.
        if (v.getWindowToken() == null || isDestroyed()) return;

        // No click is handled until the workspace reports it is ready.
        if (this.workspace.isReadyForClick()) {
            if (v instanceof Workspace) {
                if (this.isScreenManagerState()) {
                    Analytics.logEvent("Menu_Thumbnail_Clicked");
                    this.stateManager.dismiss(true, this.dialogHolder);
                }
            } else if (v instanceof SearchBar) {
                SearchBar searchBar = (SearchBar) v;
                if (searchBar.isOnMinusOnePage()) {
                    Analytics.logEvent("B1Screen_Search_Click");
                    Analytics.logEvent("B1Screen_Card_Click", "card", "search");
                    if (LauncherApplication.isLauncherFlash()) {
                        Analytics.logEvent("B1Screen_Card_Clicked_For_Flash", "card_name", "search");
                    }
                    Analytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "search");
                    PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
                    showSearch(searchBar.getDisplayTrendingWord(), false, true, true);
                } else {
                    // Stays empty unless the drop target bar's normal view is a SearchBar.
                    String defaultQuery = "";
                    if (dropTargetBar.getNormalView() instanceof SearchBar) {
                        defaultQuery = ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord();
                    }
                    showSearch(defaultQuery, false);
                }
                Analytics.logEvent("Search_Opened", true, "type", "Click");
            } else if (v.getId() == R.id.af) {
                ViewParent parent = v.getParent();
                if (parent instanceof SearchBar) {
                    SearchBar searchBar = (SearchBar) parent;
                    if (searchBar.isOnMinusOnePage()) {
                        String defaultQuery = searchBar.getDisplayTrendingWord();
                        if (defaultQuery.trim().equals(getResources().getString(R.string.yg))) {
                            showSearch(defaultQuery, false, true, true);
                        } else {
                            showSearch(defaultQuery, true, true, true);
                        }
                    } else {
                        String defaultQuery = "";
                        if (dropTargetBar.getNormalView() instanceof SearchBar) {
                            defaultQuery = ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord();
                        }
                        if (defaultQuery.trim().equals(getResources().getString(R.string.yg))) {
                            showSearch(defaultQuery, false);
                        } else {
                            showSearch(defaultQuery, true);
                        }
                    }
                } else {
                    String defaultQuery = "";
                    if (dropTargetBar.getNormalView() instanceof SearchBar) {
                        defaultQuery = ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord();
                    }
                    if (defaultQuery.trim().equals(getResources().getString(R.string.yg))) {
                        showSearch(defaultQuery, false);
                    } else {
                        showSearch(defaultQuery, true);
                    }
                }
                Analytics.logEvent("Search_SearchBar_SearchIcon_Clicked", "type", "From Widget");
            } else if (v.getId() == R.id.arc) {
                if (SpeechSearch.shouldRequestPermission(this)) {
                    SpeechSearch.requestPermission(this, 17);
                } else {
                    ActivityLauncher.startActivityForResultSafely(this, new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 17, 0);
                }
                Analytics.logEvent("Search_Speech_OpenFrom", "type", "From SearchBar");
            } else {
                // There is no early return here, so the checks below still run for these views.
                if (v.getId() == R.id.yg || v.getId() == R.id.yi) {
                    Analytics.logEvent("SetAsHome_AppDrawer_Click", true);
                    Analytics.logEvent("AppDrawer_Analysis", "AppDrawer_SetAsHome_Click", "Null_Value");
                    SetAsHomeAnalytics.logEvent("AppDrawer", "SetAsHome_AppDrawer_Click");
                    SetAsDefaultManager.SetAsDefaultSource source = SetAsDefaultManager.SetAsDefaultSource.ALL_APPS_BANNER;
                    showSetAsDefaultDialog(source);
                }
                if (v instanceof ScreenManagerLayer && this.isScreenManagerState()) {
                    // The thumbnail's parent position in the workspace picks the screen that is
                    // selected on exit.
                    int allScreenInThumbnailsPosition = this.workspace.indexOfChild((View) v.getParent());
                    this.dialogHolder.setSelectedScreen(allScreenInThumbnailsPosition);
                    this.stateManager.dismiss(true, this.dialogHolder);
                }

                BadgeConfig badgeConfig = null;
                if (v instanceof BubbleTextView) {
                    final BubbleTextView badgeView = (BubbleTextView) v;
                    badgeConfig = badgeView.getBadgeConfig();
                    if (badgeConfig != null) {
                        refreshFolderIcons();
                    }
                    if (badgeView.hasShortcutInfo()) {
                        BadgePackageFilter.shortcutStats.recordClick(badgeView.getShortcutInfo());
                    }
                }

                final Object tag = v.getTag();
                // Feature items and game shortcuts are excluded so that they reach their own
                // branches below.
                if (tag instanceof ShortcutInfo && !(tag instanceof FeatureItemInfo) && !(tag instanceof GameShortcut)) {
                    // Start Game Analytics
                    ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
                    if (sharedFolder != null && sharedFolder.isSmartFolderEnabled()) {
                        if ("ENTERTAINMENT,GAME,GAME_ACTION,GAME_ADVENTURE,GAME_ARCADE,GAME_BOARD,GAME_CARD,GAME_CASINO,GAME_CASUAL,GAME_EDUCATIONAL,GAME_MUSIC,GAME_PUZZLE,GAME_RACING,GAME_ROLE_PLAYING,GAME_SIMULATION,GAME_SPORTS,GAME_STRATEGY,GAME_TRIVIA,GAME_WORD,BEAUTY"
                                .equals(shortcutInfo.category)) {
                            Analytics.logEvent("SmartFolder_Game_App_Click", true);
                        }
                    }
                    // End Game Analytics

                    String packageName = ((ShortcutInfo) tag).getPackageName();
                    // Two ways to clear a badge, chosen by feature flag: broadcast a clear
                    // command, or clear the icon in place. Both also reset the model's badge to an
                    // empty string.
                    if (FeatureFlags2.CLEAR_BADGE_BY_BROADCAST && BadgePackageFilter.isEnabled() && BadgeDatabase.hasBadge(packageName) && BadgePackageFilter.isSupported(ComponentNames.create(packageName, null))) {
                        // send broadcast to broadcast receiver
                        Intent badgeClickIntent = new Intent("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_CLEAR");
                        badgeClickIntent.putExtra("key_badge_package_name", packageName);
                        sendBroadcast(badgeClickIntent);

                        dataModel.updateBadge(((ShortcutInfo) tag).getComponentKey(), "");
                    } else if (FeatureFlags2.CLEAR_BADGE_IN_PLACE && BadgePackageFilter.isEnabled() && v instanceof BubbleTextView &&
                            BadgeDatabase.hasBadge(packageName)) {
                        ((BubbleTextView) v).clearBadge();
                        dataModel.updateBadge(((ShortcutInfo) tag).getComponentKey(), "");
                        refreshFolderIcons();
                    }
                    handleShortcutClick(v);
                } else if (tag instanceof FolderInfo) {
                    if (v instanceof FolderIcon) {
                        this.onFolderClick(v);
                    }
                } else if (tag instanceof AppInfo) {
                    // Floating windows are hidden before the app launches, and the app is marked
                    // launched afterwards.
                    LauncherFloatWindowManager.getInstance().notifyNormalGuide(true, false);
                    this.handleAllAppsClick(v);
                    ((AppInfo) tag).markLaunched();
                } else if (tag instanceof PromoInfo) {
                    if (v instanceof PendingWidgetView) {
                        onClickPendingWidget((PendingWidgetView) v);
                    }
                } else if (tag instanceof FeatureItemInfo) {
                    handleFeatureClick(v, badgeConfig);
                } else if (tag instanceof GameShortcut) {
                    // Tracker state is reset only when this shortcut's key matches the tracker's
                    // current key.
                    if (TextUtils.equals(((GameShortcut) tag).gameId, AdStateTracker.getCurrentKey())) {
                        AdStateTracker.reset();
                    }
                    ActionDispatcher.getInstance().dispatch(((GameShortcut) tag).gameId, 6);
                }
            }
        }
    }


    /**
     * Handles a tap on a pending widget. It needs configuration, needs a rebind, or needs
     * restoring, in that order of checks. With a restriction in place, only a toast is shown.
     */
    public void onClickPendingWidget(final PendingWidgetView v) {
        if (hasRestriction) {
            ToastUtil.show(R.string.ya);
            return;
        }
        final PromoInfo promoInfo = (PromoInfo) v.getTag();
        if (v.needsConfiguration()) {
            int appWidgetId = promoInfo.appWidgetId;
            AppWidgetProviderInfo appWidget = appWidgetManagerHelper
                    .getAppWidgetInfo(appWidgetId);
            // If the widget id has no provider info, the tap does nothing.
            if (appWidget != null) {
                pendingWidgetInfo = LauncherAppWidgetProviderInfo
                        .fromProviderInfo(this, appWidget);
                // The placement and id are staged before the configuration activity starts.
                addItemInfo.copyFrom(promoInfo);
                pendingWidgetId = appWidgetId;
                AppWidgetManagerCompat.getInstance(this).startConfigActivity(
                        appWidget, appWidgetId,
                        this,
                        widgetHost,
                        REQUEST_BIND_APPWIDGET_WITH_AUTHORIZING);
            }
        } else if (v.needsRebind()) {
            // The old info and view are removed before rebinding, so the rebound widget replaces
            // them rather than duplicating them.
            releaseWidgetView(promoInfo);
            this.workspace.removeWidgetView(v);
            bindAppWidget(promoInfo);
            Object appWidgetView = promoInfo.hostView;
            // Permission is requested only if the rebound host is still a pending view and its
            // provider can be found.
            if (appWidgetView instanceof PendingWidgetView) {
                final PendingWidgetView appWidgetHostView = (PendingWidgetView) appWidgetView;
                ComponentName componentName = promoInfo.providerName;
                LauncherAppWidgetProviderInfo provider = LauncherModel
                        .findAppWidgetProvider(this, componentName, promoInfo.user);
                if (provider != null) {
                    pendingWidgetInfo = LauncherAppWidgetProviderInfo
                            .fromProviderInfo(this, provider);
                    pendingWidgetView = appWidgetHostView;
                    requestBindAppWidget(promoInfo.appWidgetId, componentName,
                            v.getLauncherAppWidgetProviderInfo(),
                            REQUEST_BIND_APPWIDGET_AND_CREATE_CONFIGURATION);
                }
            }
        } else {
            // A negative restore status shows the unavailable-app dialog first, and restoring then
            // waits for its positive button.
            if (promoInfo.restoreStatus < 0) {
                final String packageName = promoInfo.providerName.getPackageName();
                showUnavailableAppDialog(packageName,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivitySafely(v,
                                        LauncherModel
                                                .lookupPackage(packageName),
                                        promoInfo);
                            }
                        });
                return;
            }
            startActivitySafely(v, LauncherModel
                    .lookupPackage(promoInfo.providerName.getPackageName()), promoInfo);
        }
    }

    /**
     * Opens all apps, animated from the centre of the tapped view. For example, a view at (100,
     * 200) in drag-layer coordinates with size 80x40 gives (140, 220).
     */
    protected void onAllAppsButtonClick(View src) {
        Logger.v(TAG, "onClickAllAppsButton");

        int[] srcCoord = new int[2];
        DefaultLauncherChecker.getDescendantCoordRelativeToAncestor(src, getDragLayer(), srcCoord, false);
        srcCoord[0] += (src.getWidth() / 2);
        srcCoord[1] += (src.getHeight() / 2);

        getAllAppsView().setOpenWay("Click");
        showAllApps(true, true, srcCoord);
        if (this.dumpDelegate != null) {
            this.dumpDelegate.onAllAppsClick(src);
        }
    }

    /**
     * Starts the system bind-permission screen. The provider's user profile goes into the intent
     * so that widgets from another profile can be bound.
     */
    private void requestBindAppWidget(final int appWidgetId, ComponentName componentName, LauncherAppWidgetProviderInfo provider, int requestCode) {
        final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, componentName);
        appWidgetManagerHelper
                .getUser(provider)
                .addToIntent(intent,
                        AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE);
        ActivityLauncher.startActivityForResultSafely(this, intent, requestCode, 0);
    }

    private void showUnavailableAppDialog(final String packageName, DialogInterface.OnClickListener listener) {
        // No dialog is shown when the activity is no longer valid.
        if (!WindowStyler.isActivityInvalid(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(
                            R.string.b_)
                    .setMessage(
                            R.string.b9)
                    .setPositiveButton(
                            R.string.ba, listener)
                    .setNeutralButton(R.string.b8, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The neutral button removes the package's items for the current user
                            // only, then refreshes the layout.
                            final UserHandle user = UserHandle.myUserHandle();
                            workspace.removeItemsByPackage(packageName, user);
                            workspace.refreshLayout();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void prepareTransition() {
        // setSystemUiVisibility replaces the whole flag set, so both branches also clear any other
        // system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View decorView = getWindow().getDecorView();
            // Dark status bar icons unless the font color is light
            if (!IconSettings.isFontColorLight()) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * Handles a desktop or folder shortcut tap. Flag 64 on a BubbleTextView goes to the bubble
     * handler instead of launching.
     */
    protected void handleShortcutClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof ShortcutInfo)) {
            throw new IllegalArgumentException("Input must be a Shortcut");
        }
        ShortcutInfo shortcut = (ShortcutInfo)tag;
        if (shortcut.hasFlag(256)) {
            Analytics.logEvent("system_icon_click_sms");
        }
        PreferenceStore.getInstance();
        if (shortcut.hasFlag(512)) {
            Analytics.logEvent("system_icon_click_contacts");
        }
        if (shortcut.hasFlag(128)) {
            Analytics.logEvent("system_icon_click_dialer");
        }
        // Flag analytics above run before this check, so a disabled SMS, contacts or dialer
        // shortcut still logs its click. Disabled bit 1 picks the y_ message; any other disabled
        // bit picks dl.
        if (shortcut.disabledFlags != 0) {
            ToastUtil.show(((shortcut.disabledFlags & 1) != 0 ? R.string.y_ : R.string.dl));
        } else if (shortcut.hasFlag(64) && v instanceof BubbleTextView) {
            this.onBadgeHintClick((BubbleTextView)v);
        } else {
            this.logDockAnalytics(shortcut);
            // The confirmation dialog is shown only for a BubbleTextView whose shortcut asks for
            // confirmation and lacks status flag 4. On this path dumpDelegate is not told of the
            // click; only the direct launch below reports it.
            if (v instanceof BubbleTextView && shortcut.needsLaunchConfirmation() && !shortcut.hasStatusFlag(4)) {
                this.showDialog(shortcut.getTargetComponent().getPackageName(), new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LauncherActivity.this.launchApp(v);
                    }
                });
            } else {
                this.launchApp(v);
                DumpDelegate delegate = this.dumpDelegate;
                if (delegate != null) {
                    delegate.onShortcutClicked(v);
                }
            }
        }
    }

    /**
     * Notifies the shared folder for folder items. The browser test comes first, so a browser
     * shortcut logs only the browser event even if it also matches SMS or contacts.
     */
    private void logDockAnalytics(ShortcutInfo shortcut) {

        if (shortcut.isInFolder()) {
            this.sharedFolder.onItemClicked();
        }
        if (DefaultLauncherChecker.isBrowser(shortcut.getTargetComponent())) {
            Analytics.logEvent("User_Browser_Activated");
        } else if (ShortcutChecker.matches(shortcut, "SMS")) {
            Analytics.logEvent("Launcher_Dock_SMS_Clicked");
        } else if (ShortcutChecker.matches(shortcut, "Contacts")) {
            Analytics.logEvent("Launcher_Dock_Contacts_Clicked");
        }
    }

    /**
     * The tag is cast straight to AppInfo. A drawer feature item is marked as clicked before it is
     * launched or handled as a feature. A plain app without a launch intent is only logged, never
     * launched.
     */
    private void handleAllAppsClick(View v) {
        AppInfo appInfo = (AppInfo)v.getTag();
        boolean shouldLaunchDirectly = true;
        if (appInfo instanceof AppDrawerItem) {
            shouldLaunchDirectly = ((AppDrawerItem)appInfo).launchesDirectly();
            PreferenceStore.getInstance().putBoolean("clicked_feature" + ((AppDrawerItem)appInfo).getFeatureName(), true);
            if (shouldLaunchDirectly) {
                this.launchApp(v);
            } else {
                this.handleAppFeatureClick(v);
            }
        } else if (appInfo.getLaunchIntent(this) != null) {
            this.launchApp(v);
        } else {
            Logger.e("Launcher", "Error: all apps shortcut without a launch intent");
        }
    }

    /**
     * Accepts a ShortcutInfo or AppInfo tag; anything else throws. Every path reports the launch
     * to AppLaunchMonitor first.
     */
    void launchApp(View v) {
        AppLaunchMonitor.getInstance().onAppLaunch();
        Object tag = v.getTag();
        Intent intent;
        ShortcutInfo shortcut;
        ItemInfo itemInfo;
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo)tag;
            shortcut = shortcutInfo;
            intent = shortcutInfo.intent;
            itemInfo = (ItemInfo)tag;
            // Source bounds are the icon's on-screen rect so the started activity can animate from
            // it. For example, a view at (100, 200) sized 80x96 gives Rect(100, 200, 180, 296).
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
            if (itemInfo.hasFlag(16)) {
                Analytics.logEvent("NewInstall_App_Clicked", new String[]{"type", "Desktop"});
            }
            if (shortcut.hasFlag(65536)) {
                Analytics.logEvent("Launcher_Dock_Camera_Clicked");
            }
        } else if (tag instanceof AppInfo) {
            AppInfo appInfo = (AppInfo)tag;
            if (appInfo instanceof AppDrawerItem) {
                Analytics.logEvent("AppDrawer_Feature_Clicked", true, new String[]{"type", "" + ((AppDrawerItem)appInfo).featureLabel});
            }
            itemInfo = (ItemInfo)tag;
            // Drawer apps are converted to ShortcutInfo so the common code below deals with one
            // type.
            shortcut = ((AppInfo)tag).toShortcutInfo();
            ComponentName cn = shortcut.getTargetComponent();
            if (itemInfo.hasFlag(16)) {
                // The R.id.a_ tag is absent for ordinary drawer launches. A value of 2 is logged
                // as the recent row, and other values log nothing here.
                if (v.getTag(R.id.a_) == null) {
                    Analytics.logEvent("NewInstall_App_Clicked", new String[]{"type", "else"});
                } else if ((Integer)v.getTag(R.id.a_) == 2) {
                    Analytics.logEvent("NewInstall_App_Clicked", new String[]{"type", "AppDrawer_recent"});
                }
            }
            if (v.getTag(R.id.a_) == null) {
                // Logs the time since the drawer opened, truncated to whole seconds and bucketed
                // at 2, 4 … 20. For example, 7.9 s becomes 7, which falls between the 6 and 8
                // bounds. Orientation pref 0 is logged as vertical; any other value is logged as
                // horizontal.
                Analytics.logEvent("AppDrawer_Opened_Closed_Time_New", true, new String[]{
                            PreferenceStore.getInstance().getInt("ui.orientation", 0) ==
                            0 ? "vertical" : "horizontal",
                            new BucketLabeler(2, 4, 6, 8, 10,
                                              12, 14, 16, 18, 20).
                                    label((int)((System.currentTimeMillis() - this.getAllAppsView().getAllAppsViewOnStartTime()) /
                                               1000L))});
            }
            if (cn != null) {
                Logger.d("AppComponentName", "Component name: " + cn.flattenToShortString());
            }
            intent = appInfo.getLaunchIntent(this);
            if (appInfo instanceof AppDrawerItem) {
                switch (((AppDrawerItem)appInfo).getFeatureName()) {
                case "battery":
                    Analytics.logEvent("Battery_OpenFrom", true, new String[]{"type", "From App drawer"});
                    Analytics.logEvent("PhoneClean_Function", "Battery", "Battery_OpenFrom");
                    // Status 2 is passed as the charging flag; 2 matches
                    // BatteryManager.BATTERY_STATUS_CHARGING.
                    BatteryNotifier.onBatteryState(BatteryReceiver.getLastLevel(), BatteryReceiver.getLastStatus() == 2);
                    break;
                case "emoji":
                    Analytics.logEvent("Emoji_OpenFrom", new String[]{"type", "From App drawer"});
                    break;
                case "antivirus":
                    // Antivirus replaces the app's launch intent with an explicit component
                    // intent.
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.easy.cool.next.home.screen", "com.easy.cool.next.home.screen.desktop.antivirus.AntivirusActivity"));
                    break;
                default:
                }
            }
        } else {
            throw new IllegalArgumentException("Input must be a Shortcut or AppInfo");
        }
        // This is set after the feature switch, so the replacement antivirus intent carries the
        // extra too.
        intent.putExtra("launched_by_air_launcher", true);
        boolean result = this.startActivitySafely(v, intent, tag);
        boolean hasBadge = false;
        if (v instanceof BubbleTextView && ((BubbleTextView)v).isBadgeShown()) {
            hasBadge = true;
        }
        // In hide-apps state the launch is not passed to pendingUpdates; only analytics run. The
        // folder-or-desktop badge event needs shortcut, which both tag branches set.
        if (this.isHideAppsState()) {
            Analytics.logEvent("SmartFolder_AppClicked_FolderName", true, new String[]{"type", "HideApps"});
            if (this.hideAppsView != null && this.hideAppsView.isSingleHandMode()) {
                Analytics.logEvent("SmartFolder_SingleHand_Operation", new String[]{"Type", "Clicked Apps"});
            }
            if (hasBadge) {
                Analytics.logEvent("Desktop_UnreadMessage_Badge_Clicked", new String[]{"from", "HideApps"});
            }
        } else {
            this.pendingUpdates.onItemLaunched(v, intent, shortcut);
            if (hasBadge) {
                if (shortcut.isInFolder()) {
                    Analytics.logEvent("Desktop_UnreadMessage_Badge_Clicked", new String[]{"from", "Folder"});
                } else {
                    Analytics.logEvent("Desktop_UnreadMessage_Badge_Clicked", new String[]{"from", "Desktop"});
                }
            }
        }
        // Item refresh is deferred by one second, so the item is updated after the launch has been
        // handed off rather than during the click.
        ItemInfo clickedItem = itemInfo;
        this.autoAdvanceHandler.postDelayed(() -> this.updateAppItem(clickedItem), 1000L);
        // The icon is held pressed only when the start succeeded. It is kept in mPendingIconView
        // so it can be found again.
        if (result && v instanceof BubbleTextView) {
            this.mPendingIconView = (BubbleTextView)v;
            this.mPendingIconView.setStayPressed(true);
        }
    }

    /**
     * Opens the folder only if the shared folder is not already open. The listener is told of the
     * click either way.
     */
    protected void onFolderClick(View v) {
        if (!(v instanceof FolderIcon)) {
            throw new IllegalArgumentException("Input must be a FolderIcon");
        }
        FolderIcon icon = (FolderIcon)v;
        if (!this.sharedFolder.isOpen()) {
            this.onFolderIconClick(icon);
        }
        DumpDelegate delegate = this.dumpDelegate;
        if (delegate != null) {
            delegate.onFolderClicked(v);
        }
    }

    /**
     * Handles desktop feature icons. With a null intent nothing happens, not even the listener
     * call. Otherwise launch bookkeeping, the clicked flag and analytics run before the action
     * switch. Actions with no case, and the empty horoscope case, still notify the listener.
     */
    protected void handleFeatureClick(View v, BadgeConfig badgeConfig) {
        Object tag = v.getTag();
        if (!(tag instanceof FeatureItemInfo)) {
            throw new IllegalArgumentException("Input must be a CustomFeatureInfo");
        }
        FeatureItemInfo featureItemInfo = (FeatureItemInfo)tag;
        Intent intent = featureItemInfo.getIntent();
        if (intent != null) {
            this.pendingUpdates.onItemLaunched(v, intent, featureItemInfo);
            this.updateAppItem(featureItemInfo);
            Analytics.logEvent("Desktop_Feature_Clicked", new String[]{"type", featureItemInfo.getAnalyticsName()});
            String featureName = featureItemInfo.getAnalyticsName();
            Analytics.logEvent("Desktop_Analysis", "Desktop_Feature_Clicked", featureName);
            PreferenceStore.getInstance().putBoolean("clicked_feature" + featureItemInfo.featureKey, true);
            if (featureItemInfo.badgeType != 0) {
                Analytics.logEvent("Desktop_" + featureItemInfo.getAnalyticsName() + "_Icon_Clicked", true);
            }
            switch (intent.getAction()) {
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_APP_MANAGER":
                Analytics.logEvent("Toolkit_AppMgr_IconClicked");
                ActivityLauncher.startActivitySafely(this, new Intent("android.settings.APPLICATION_SETTINGS"));
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_HD_WALLPAPER":
                String from = "From Desktop Icon";
                // A prepared wallpaper package changes the reported source label.
                if (PreferenceStore.getInstance().getBoolean("pref_key_package_prepared", false)) {
                    from = "wallpaper_number_badge";
                    Analytics.logEvent("Wallpaper_Package_Wallpaper_Icon_Clicked");
                }
                Intent wpIntent = CustomizeActivity.createIntent(this, from, 1, true);
                String liveRefreshString = HomeApplication.getAppContext().getString(R.string.rf);
                // Badge text equal to R.string.rf opens the live wallpaper tab. A "1" badge only
                // logs.
                if (badgeConfig != null && liveRefreshString.equals(badgeConfig.getText())) {
                    Analytics.logEvent("Wallpaper_Live_PageViewed", new String[]{"from", "Icon_LiveBadge"});
                    wpIntent.putExtra("wallpaper_tab",new OnlineWallpaperPage.LiveWallpaperTab().tabId);
                } else if (badgeConfig != null && "1".equals(badgeConfig.getText())) {
                    Analytics.logEvent("wallpaper_number_badge_clicked");
                }
                this.startActivitySafely(v, wpIntent, null);
                PreferenceStore.getInstance().putBoolean("wallpaper_launched_from_shortcut",true);
                Analytics.logEvent("NewUser_Wallpaper_Open");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_DATA_USAGE":
                ActivityLauncher.openDataUsage(this);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_FLASHLIGHT":
                this.toggleFlashlight(v);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_SETTINGS":
                // The pivot is the icon's centre in drag-layer coordinates. For example, an icon
                // at (40, 300) sized 96x120 gives (88, 360).
                int[] customPivot = new int[2];
                DefaultLauncherChecker.getDescendantCoordRelativeToAncestor(v, this.getDragLayer(), customPivot, false);
                customPivot[0] += v.getWidth() / 2;
                customPivot[1] += v.getHeight() / 2;
                Map<String, Object> data = new HashMap<>(1);
                data.put("launch.pivot",customPivot);
                this.stateManager.show(this.getSettingsView(), 1, data);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_BOOST":
                this.launchFeatureIfReady(v, false);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_JUNK_CLEANER":
                Analytics.logEvent("Clean_Action_Click_From", new String[]{"type", "desktopicon"});
                CleanEventStats.CleanEventReporter.reportCleanClick("Icon");
                this.startJunkCleanAnimationActivity(v, "Icon");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_BOOST_PLUS":
                Analytics.logEvent("Clean_Action_Click_From", new String[]{"type", "desktopicon"});
                Analytics.logEvent("BoostPlus_Open", true, new String[]{"Type", "Click Boost+"});
                Analytics.logEvent("PhoneClean_Function", "BoostPlus", "BoostPlus_Open");
                // The badge is cleared only when the icon currently shows one.
                if (v instanceof BubbleTextView && ((BubbleTextView)v).getBadgeConfig() != null) {
                   ((BubbleTextView)v).clearBadge();
                }
                this.iconBadgeManager.disableForIcon("boost.plus");
                this.startBoostPlusActivity(v);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_BATTERY":
                Analytics.logEvent("Clean_Action_Click_From", new String[]{"type", "desktopicon"});
                Analytics.logEvent("Battery_OpenFrom", true, new String[]{"type", "From Desktop Icon"});
                Analytics.logEvent("PhoneClean_Function", "Battery", "Battery_OpenFrom");
                BatteryNotifier.onBatteryState(BatteryReceiver.getLastLevel(), BatteryReceiver.getLastStatus() == 2);
                BubbleTextView bubbleTextView = (BubbleTextView)v;
                if (bubbleTextView.getBadgeConfig() != null) {
                    bubbleTextView.clearBadge();
                }
                this.iconBadgeManager.disableForIcon("battery");
                this.startActivitySafely(v, new Intent(this, BatteryActivity.class), null);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_UPDATE":
                Analytics.logEvent("Toolkit_Update_Clicked", new String[]{"type", ApkDownloadManager.getInstance().getState().isDownloaded() ? "Normal" : "New"});
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_EFFECTS":
                this.showEffectsPanel();
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_ALL_APPS":
                this.onAllAppsButtonClick(v);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_CALL_THEME":
                this.startActivitySafely(v, new Intent(this, ColorPhoneActivity.class), null);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_EMOJI":
                Analytics.logEvent("Emoji_OpenFrom", new String[]{"type", "From Desktop Icon"});
                this.startActivitySafely(v, new Intent(this, EmojiActivity.class), null);
                Analytics.logEvent("Emoji_Opened");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_ANTIVIRUS":
                this.openAntivirus();
                Analytics.logEvent("Desktop_IconClicked_Antivirus");
                if (DateUtils2.isSameDay(System.currentTimeMillis(), DefaultLauncherChecker.getInstallTime())) {
                    Analytics.logEvent("Desktop_IconClicked_Antivirus_NewUsers");
                }
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_APP_LOCK":
                // The break inside the if is what stops an enabled lock from also opening the
                // guide page.
                if (AppLockProvider.isAppLockEnabled()) {
                    this.startActivity(new Intent(this, AppLockHomeActivity.class));
                    Analytics.logEvent("AppLock_ListPage_Show", new String[]{"type", "Desktop"});
                    break;
                }
                this.startActivity(new Intent(this, GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "SideBar"));
                Analytics.logEvent("AppLock_RecommendPage_Show", new String[]{"type", "Desktop"});
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_CHARGING_SHOW":
                ChargingShowActivity.start(this);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_LUCKY":
                PreferenceStore.getInstance().putBoolean("lucky_launched", true);
                ActionDispatcher.getInstance().record("lucky", 6);
                this.startActivitySafely(v, new Intent(this, LuckyActivity.class), null);
                Analytics.logEvent("GamesCenter_Analysis", "LuckyAnalysis", "Desktop_Lucky_Icon_Clicked");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_THEME":
                Intent themeIntent = CustomizeActivity.createIntent(this, "From Desktop Icon", 0, true);
                // A "+1" badge opens theme tab 1; any other badge or none opens tab 0.
                themeIntent.putExtra("theme_tab", badgeConfig != null && "+1".equals(badgeConfig.getText()) ? 1 : 0);
                this.startActivitySafely(v, themeIntent, null);
                PreferenceStore.getInstance().putBoolean("theme_launched_from_shortcut",true);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_GAME_CENTER":
                Analytics.logEvent("Games_DesktopIcon_Clicked");
                this.startActivity(new Intent(this, GameListActivity.class));
                Analytics.logEvent("NewGameCenter_Show", new String[]{"from", "DesktopIcon"});
                ActionDispatcher.getInstance().setSource("DesktopIcon");
                AdStateTracker.onGameCenterShown();
                Analytics.logEvent("GamesCenter_Analysis", "GameCenter_ShowFrom", "DesktopIcon");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_HOROSCOPE":
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_MAGIC_FINGER":
                Map<String, Object> panelData = new HashMap<>(1);
                panelData.put("content_type", MenuPanel.ContentType.MAGIC_FINGER);
                this.stateManager.show(this.getMenuPanel(), 2, panelData);
                Analytics.logEvent("MagicFinger_Enter");
                Analytics.logEvent("MagicFinger", "Menu", "Show");
                PreferenceStore.getInstance().putBoolean("pref_key_magic_finger_feature_clicked", true);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_ZMOJI":
                Analytics.logEvent("Zmoji_Opened");
                if (badgeConfig != null) {
                    Analytics.logEvent("Zmoji_Hot_Clicked");
                }
                this.openZmoji(false);
                break;
            }
            if (this.dumpDelegate != null) {
                this.dumpDelegate.onFeatureClicked(v);
            }
            // After dispatch, the sell-point flag is set when this feature's key equals the
            // configured key.
            if (featureItemInfo.featureKey.equals(LocalConfig.getString("theme", new String[]{"Application", "SellingPointFeature"}))) {
                PreferenceStore.getInstance().putBoolean("pref_key_sell_point_feature_clicked", true);
            }
        }
    }

    /**
     * Handles drawer feature items that do not launch directly. A null intent does nothing. Only
     * antivirus has its own action; other features just record the launch and update the item.
     */
    private void handleAppFeatureClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof AppDrawerItem)) {
            throw new IllegalArgumentException("Input must be a AppFeatureInfo");
        }
        AppDrawerItem featureItemInfo = (AppDrawerItem)tag;
        Intent intent = featureItemInfo.getLaunchIntent(this);
        if (intent != null) {
            this.pendingUpdates.onItemLaunched(v, intent, featureItemInfo);
            this.updateAppItem((ItemInfo)featureItemInfo);
            switch (intent.getAction()) {
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_ANTIVIRUS":
                this.openAntivirus();
                break;
            }
        }
    }

    /**
     * Clicks are ignored while the icon is animating; v must be an AnimatedBubbleTextView. The
     * force value is passed through unchanged.
     */
    private void launchFeatureIfReady(View v, boolean force) {
        if (!((AnimatedBubbleTextView)v).isAnimating()) {
            if (force) {
                this.handleBoostIconClick(v, true);
            } else {
                this.handleBoostIconClick(v, false);
            }
        }
    }

    /**
     * Handles a tap on the boost icon, or an automatic boost when isAuto is true. BATTERY and
     * CPU_TEMPERATURE types open their own screens instead of animating the icon.
     */
    void handleBoostIconClick(final View target, boolean isAuto) {

        AnimatedBubbleTextView textView = (AnimatedBubbleTextView) target;
        // Taps during a running animation are ignored, so the animation is never restarted
        // mid-way.
        if (textView.isAnimating()) {
            return;
        }
        AnimatedCircle circle = (AnimatedCircle) textView.getAnimatedIcon();
        if (isAuto) {
            circle.setAnimationListener(new IconAnimation.Listener() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Uses elapsedRealtime, which keeps counting through sleep and ignores
                    // wall-clock changes. onAutoBoostFinished runs 4000 ms after the animation
                    // ends.
                    PreferenceStore.getInstance().putLong("auto_boost_finish", SystemClock.elapsedRealtime());
                    target.postDelayed(() -> LauncherActivity.this.onBoostReset(boostType), 4000L);
                }
            });
        }
        else {
            // Read once here. Every branch below sets it back to RAM before it returns.
            boostType = BoostManager.getInstance().getCurrentType();
            Analytics.logEvent("Desktop_Boost_Icon_Clicked", true, new String[]{"type", boostType.toString()});
            Analytics.logEvent("PhoneClean_Function", "DesktopBoost", "Desktop_Boost_Icon_Clicked");
            if (boostType == BoostAppInfo.BATTERY) {
                Analytics.logEvent("Battery_OpenFrom", true, new String[]{"type", "From Boost"});
                Analytics.logEvent("PhoneClean_Function", "Battery", "Battery_OpenFrom");
                launchIntent(target, new Intent(this, BatteryCleanActivity.class), null);
                // Reset before the delayed refresh, so the next click starts from RAM.
                boostType = BoostAppInfo.RAM;
                // 1500 ms after the battery screen is launched, refreshes the boost type and puts
                // back the regular boost title and font on the icon.
                autoAdvanceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BoostManager.getInstance().refresh(0);
                        ((TextView) target).setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
                        ((TextView) target).setText(FeatureItemInfo.loadTitle(LauncherActivity.this, "boost"));
                    }
                }, 1500L);
                return;
            } else if (boostType == BoostAppInfo.CPU_TEMPERATURE) {
                Analytics.logEvent("CPUCooler_Open", true, new String[]{"Type", "From Boost"});
                Analytics.logEvent("PhoneClean_Function", "CPU", "CPUCooler_Open");
                Intent intent = new Intent(this, CpuCoolDownActivity.class);
                intent.putExtra("EXTRA_KEY_NEED_SCAN", true);
                // CLEAR_TOP with SINGLE_TOP hands the intent to an existing cooler instance at the
                // top of the stack instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.startActivitySafely(this, intent);
                boostType = BoostAppInfo.RAM;
                autoAdvanceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BoostManager.getInstance().refresh(0);
                        ((TextView) target).setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
                        ((TextView) target).setText(FeatureItemInfo.loadTitle(LauncherActivity.this, "boost"));
                    }
                }, 500L);
                return;
            }
        }

        // RAM, and any type other than battery or CPU, plays the icon animation here.
        circle.startAnimation(boostType);
        boostType = BoostAppInfo.RAM;
        // Only manual taps are logged as viewed; auto boosts are not.
        if (!isAuto) {
            Analytics.logEvent("Boost_Animation_Viewed", true, new String[]{"type", "Icon"});
        }
        textView.startIconAnimation();

    }

    public void startBatteryCleanActivity(View target, boolean fromMinusOne) {
        // Recorded in seconds since the epoch, not milliseconds.
        BatteryNotifier.recordBatteryClick(System.currentTimeMillis() / 1000L);
        final Intent intent = new Intent(this, BatteryCleanActivity.class);
        intent.putExtra("EXTRA_KEY_FROM_MINUS_ONE_PAGE", fromMinusOne);
        launchIntent(target, intent, null);
    }

    public void startBatteryAutoCleanActivity(View target) {
        BatteryNotifier.recordBatteryClick(System.currentTimeMillis() / 1000L);
        final Intent intent = new Intent(this, BatteryCleanActivity.class);
        launchIntent(target, intent, null);
    }

    public void startBoostPlusActivity(View target) {
        if (CleanStateStore.isJunkCleanFrozen()) {
            ResultController.preloadResultAds();
            ResultPageActivity.start(this, 0, true);
        } else {
            final Intent intent = new Intent(this, BoostPlusActivity.class);
            launchIntent(target, intent, null);
        }
    }

    public void startJunkCleanActivity(View target, String from) {
        final Intent intent = new Intent(this, JunkCleanActivity.class);
        intent.putExtra("INTENT_KEY_FROM", from);
        launchIntent(target, intent, null);
    }

    public void startJunkCleanAnimationActivity(View target, String from) {
        CleanEventStats.CleanEventReporter.reportCleanClick("Clean Center");
        CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
        final Intent intent = new Intent(this, JunkCleanAnimationActivity.class);
        intent.putExtra("INTENT_KEY_FROM", 0);
        intent.putExtra("INTENT_KEY_SHOULD_RETURN_TO_LAUNCHER", false);
        // True only when the caller passes exactly "Clean Center". TextUtils.equals is null-safe,
        // so a null from gives false.
        intent.putExtra("FROM_MINUS_ONE_PAGE", TextUtils.equals("Clean Center", from));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        launchIntent(target, intent, null);
    }

    public void startCpuCoolerActivityFromPage(View target, boolean fromMinusOne) {
        Intent intent = new Intent(this, CpuCoolDownActivity.class);
        intent.putExtra("EXTRA_KEY_NEED_SCAN", true);
        intent.putExtra("EXTRA_KEY_FROM_MINUS_ONE_PAGE", fromMinusOne);
        launchIntent(target, intent, null);
    }

    public void startCpuCoolerActivity(View target) {
        Intent intent = new Intent(this, CpuCoolDownActivity.class);
        intent.putExtra("EXTRA_KEY_NEED_SCAN", true);
        launchIntent(target, intent, null);
    }

    private void toggleFlashlight(final View target) {
        int mode = DefaultHomeChecker.getFlashlightState((Runnable) null, (Runnable) null);
        // -1 means the flashlight state could not be changed
        if (mode != -1) {
            // Any value other than -1 and 1 is treated as closed.
            boolean isOpen = (mode == 1);
            if (isOpen) {
                Analytics.logEvent("Toolkit_Flashlight_Opened");
            } else {
                Analytics.logEvent("Toolkit_Flashlight_Closed");
            }

            BubbleHelper.updateFlashlightIcon(this, (BubbleTextView) target, isOpen);
            // Lets bindIconAt skip a redraw when the controller state already matches the icon.
            pendingAnimation = isOpen;
        }
    }

    private void showEffectsPanel() {
        Map<String, Object> args = new HashMap<>(1);
        args.put("content_type", MenuPanel.ContentType.EFFECTS);
        stateManager.show(getMenuPanel(), 2, args);
    }

    public void openZmoji(boolean autoOpen) {
        if (autoOpen) {
            Analytics.logEvent("Opening_Zmoji_AutoOpen");
        }

        try {
            // Resolved by name at runtime. If the class is absent, the exception is printed and
            // nothing is launched.
            ActivityLauncher.startActivitySafely(this, new Intent(this, ReflectUtils.findClass("com.futurebits.zmoji.lib.splash.ZMSplashActivity")));
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void openAntivirus() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.easy.cool.next.home.screen",
                "com.easy.cool.next.home.screen.desktop.antivirus.AntivirusActivity"));
        ActivityLauncher.startActivitySafely(this, intent);
    }

    private void showSellingPointTutorial() {
        // The item id comes from config. When no view for it is on the desktop, no tutorial is
        // shown.
        BubbleTextView btv = (BubbleTextView) findItemViewById(FeatureItemInfo.getItemId(LocalConfig.getString("theme",
                new String[]{"Application", "SellingPointFeature"})), -1, (FolderInfo) null);
        if (btv != null) {
            TutorialHelper.showTutorial(btv);
        }
    }

    /**
     * A null or empty list is a no-op. When several packs match the same component, the last one
     * in the list wins, because later assignments overwrite earlier ones.
     */
    private void updateIconPackIcons(final List<IconPackInfo> iconPackInfoList) {
        if (iconPackInfoList == null || iconPackInfoList.size() == 0) {
            return;
        }

        dataModel.loadIconPackUpdates(new LauncherModel.IconPackCallback() {
            @Override
            public void onAppsLoaded(List<AppInfo> appInfoList) {
                if (isDestroyed()) {
                    return;
                }
                final List<ShortcutInfo> toUpdate = dataModel.getShortcuts(true);
                final List<ComponentName> changedComponents = new ArrayList<>();

                iconPacks:
                for (IconPackInfo iconPackInfo : iconPackInfoList) {
                    for (AppInfo appInfo : appInfoList) {
                        final ComponentName updateCn = iconPackInfo.componentName;
                        final ComponentName cn = appInfo.componentName;

                        if (updateCn == null) {
                            Logger.warn("Launcher.IconPackUpdate", "Null updated component: " + iconPackInfo);
                            // Continues the outer loop, so a pack with a null component also skips
                            // its shortcut pass.
                            continue iconPacks;
                        }

                        // Apps without a component are skipped; other apps are still checked.
                        if (cn == null) {
                            Logger.warn("Launcher.IconPackUpdate", "Null app component: " + appInfo);
                            continue;
                        }

                        // An empty class name matches every component of the package
                        if (TextUtils.isEmpty(updateCn.getClassName())) {
                            if (TextUtils.equals(updateCn.getPackageName(), cn.getPackageName())) {
                                appInfo.icon = iconPackInfo.icon;
                            }
                            continue;
                        }

                        // With a class name present, both package and class must match.
                        if (updateCn.equals(cn)) {
                            appInfo.icon = iconPackInfo.icon;
                        }
                    }

                    // Shortcuts come from dataModel.getShortcuts(true), fetched once before
                    // the loop. Only shortcut matches are collected for view rebinding.
                    for (ShortcutInfo shortcutInfo : toUpdate) {
                        final ComponentName updateCn = iconPackInfo.componentName;
                        final ComponentName cn = shortcutInfo.getTargetComponent();

                        if (updateCn == null) {
                            Logger.warn("Launcher.IconPackUpdate", "Null updated component: " + iconPackInfo);
                            break;
                        }

                        if (cn == null) {
                            Logger.warn("Launcher.IconPackUpdate", "Null shortcut component: " + shortcutInfo);
                            continue;
                        }

                        if (TextUtils.isEmpty(updateCn.getClassName())) {
                            if (TextUtils.equals(updateCn.getPackageName(), cn.getPackageName())) {
                                shortcutInfo.setIcon(iconPackInfo.icon);
                                // May hold the same component more than once when several packs
                                // match it.
                                changedComponents.add(cn);
                            }
                            continue;
                        }

                        if (updateCn.equals(cn)) {
                            shortcutInfo.setIcon(iconPackInfo.icon);
                            changedComponents.add(cn);
                        }
                    }
                }

                // Rebinding from each view's tag picks up the icon set on the shortcut above.
                List<BubbleTextView> changed = findViewsByComponents(changedComponents);
                if (changed != null && changed.size() > 0) {
                    for (BubbleTextView btv : changed) {
                        btv.applyItemInfo((ItemInfo) btv.getTag());
                    }
                }

            }
        });
    }

    @Override
    public void onFlashlightStateChanged(boolean isActive) {
        bindIconAt(4);
    }

    /**
     * Only slots 4 and 8 update their view; the callback does nothing for any other index.
     */
    private void bindIconAt(final int index) {
        dataModel.loadIconsAt(index, screenId -> {
            if (isDestroyed()) {
                return;
            }
            View itemView = findItemViewById(index, workspace.resolvePage(screenId, false), dataModel.getFolderForFeature(index));
            if (itemView != null && itemView instanceof BubbleTextView) {
                BubbleTextView btv = (BubbleTextView) itemView;
                switch (index) {
                    case 4:
                        boolean isFlashlightOpen = FlashlightController.getInstance().isEnabled();
                        // Redraws only when the controller state differs from the state last
                        // drawn.
                        if (isFlashlightOpen != pendingAnimation) {
                            pendingAnimation = isFlashlightOpen;
                            BubbleHelper.updateFlashlightIcon(LauncherActivity.this, btv, isFlashlightOpen);
                        }
                        break;
                    case 8:
                        BubbleHelper.updateIcon(LauncherActivity.this, btv, index);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void dispatchToListeners() {
        // Calls from other threads are dropped, not posted to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        Iterator<WeakReference<ChangeListener>> itr = inflatedViews.iterator();

        ChangeListener listener;
        while (itr.hasNext()) {
            listener = itr.next().get();
            if (listener == null) {
                // The listener was garbage-collected, so its entry is removed while iterating.
                itr.remove();
            } else {
                listener.onChanged();
            }
        }
    }

    /**
     * No duplicate check: a listener added twice is notified twice.
     */
    public void addChangeListener(ChangeListener listener) {
        inflatedViews.add(new WeakReference<>(listener));
    }

    public void onDragStarted(View view) {
        if (checkWorkspaceReady()) {
            hideWorkspaceOverlay();
        }

        if (dumpDelegate != null) {
            dumpDelegate.onDragStart();
        }

    }

    public void pauseDragOverlay() {
        if (dumpDelegate != null) {
            dumpDelegate.pause();
        }
    }

    public void resumeDragOverlay() {
        if (dumpDelegate != null) {
            dumpDelegate.resume();
        }
    }

    /**
     * Editing means any mode other than NORMAL. Entering or staying in editing resumes the
     * overlay; only leaving editing pauses it. NORMAL to NORMAL does nothing.
     */
    public void onWorkspaceTransition(Workspace.State previous, Workspace.State next) {
        boolean wasInEditing = previous != Workspace.State.NORMAL;
        boolean isInEditing = next != Workspace.State.NORMAL;
        if (isInEditing) {
            resumeDragOverlay();
        } else if (wasInEditing) {
            pauseDragOverlay();
        }
    }

    public void addShortcut(ComponentName name, UserHandle handle) {
        try {
            AppLaunchHelper.getInstance(this).addShortcut(name, handle);
        } catch (Exception e) {
            // Any failure, whatever its type, ends in the same toast.
            ToastUtil.showToast(R.string.a0_);
        }
    }

    public boolean launchComponent(ComponentName cn, int source, UserHandle profile) {
        final String pkg = cn.getPackageName();
        // Components of this app are shown in an overlay instead of being launched
        if (!TextUtils.isEmpty(pkg) && pkg.equals(HomeApplication.getAppContext().getPackageName())) {
            showAppOverlay(cn, source, profile);
            // Returns false even though the overlay was shown, because no activity was started.
            return false;
        } else {
            return DefaultHomeChecker.launchComponent(this, cn, source, profile);
        }
    }

    public boolean showAppOverlay(ComponentName cn, int source, UserHandle profile) {
        // Only one popup at a time: any earlier one is removed before a new one is made.
        if (uninstallPopup != null) {
            removeOverlay(uninstallPopup);
            uninstallPopup = null;
        }

        uninstallPopup = new UninstallPopupView(this);
        uninstallPopup.setComponentInfo(cn, source, profile);
        addOverlay(uninstallPopup);
        uninstallPopup.show();
        return true;
    }

    @SuppressLint("NewApi")
    private boolean launchIntent(View view, Intent intent, Object tag) {
        // Changes the caller's intent object, and applies to every launch made through here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean success;
        try {
            // The extra key is matched exactly as spelled. When it is present, or view is null, no
            // start animation is used.
            boolean useStartingBounds = (view != null) &&
                    !intent.hasExtra("com.android.launcher3.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION");

            AppLaunchHelper launchHelper = AppLaunchHelper.getInstance(this);
            UserManagerHelper userManager = UserManagerHelper.getInstance(this);

            UserHandle profile = null;
            if (intent.hasExtra("profile")) {
                // A missing or unknown serial gives a profile that is null or the own user, and
                // both take the plain startActivity path.
                profile = userManager.getUserForSerialNumber(intent.getLongExtra("profile", -1L));
            }
            Bundle optsBundle = null;
            if (useStartingBounds) {
                ActivityOptions options = null;
                // Order of preference: clip reveal, then scale-up unless it is disabled, then the
                // custom animation only when scale-up is disabled.
                if (SetAsDefaultRouter.CLIP_REVEAL_SUPPORTED) {
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();
                    int x = 0, y = 0;
                    if (view instanceof TextView) {
                        Drawable icon = Workspace.getTextViewIcon((TextView) view);
                        if (icon != null) {
                            // Reveal from the icon bounds rather than the whole view
                            Rect bounds = icon.getBounds();
                            // Centers the reveal on the icon. For example, a view 200 px wide with
                            // a 96 x 96 icon gives x = 52, y = the top padding, and a 96 x 96
                            // reveal area.
                            x = (width - bounds.width()) / 2;
                            y = view.getPaddingTop();
                            width = bounds.width();
                            height = bounds.height();
                        }
                    }
                    options =
                            ActivityOptions.makeClipRevealAnimation(
                                    view,
                                    x,
                                    y,
                                    width, height);
                } else if (!SetAsDefaultRouter.SCALE_UP_DISABLED) {
                    // The scale-up animation can throw an NPE; the launch then goes on without it
                    try {
                        options = ActivityOptions.makeScaleUpAnimation(view, 0, 0,
                                view.getMeasuredWidth(), view.getMeasuredHeight());
                    } catch (NullPointerException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (SetAsDefaultRouter.CUSTOM_ANIMATION_ENABLED) {
                    options = ActivityOptions.makeCustomAnimation(this, R.anim.ai, R.anim.a7);
                }

                if (options != null) {
                    optsBundle = options.toBundle();
                }
            }

            try {
                if (profile == null || profile.equals(UserHandle.myUserHandle())) {
                    startActivity(intent, optsBundle);
                } else {
                    launchHelper.startActivityForProfile(intent.getComponent(), profile, intent.getSourceBounds(), optsBundle);
                }
            } catch (NullPointerException | IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Also reached after the inner catch swallowed an NPE or IllegalArgumentException.
            // Only a SecurityException makes this method return false.
            success = true;
        } catch (SecurityException e) {
            // An ActivityNotFoundException is not caught here and reaches startActivitySafely.
            ToastUtil.showToast(R.string.dm);
            Logger.error("Launcher", "Launcher does not have the permission to launch " + intent +
                    ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                    "or use the exported attribute for this activity. "
                    + "tag=" + tag + " intent=" + intent + ", exception: " + e);
            success = false;
        }
        return success;
    }


    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        boolean success = false;
        // With restrictions on, a disallowed intent is refused before any launch attempt.
        if (hasRestriction && !DefaultHomeChecker.isIntentAllowed(this, intent)) {
            ToastUtil.showToast(R.string.y_);
            return false;
        }
        try {
            success = launchIntent(v, intent, tag);
        } catch (ActivityNotFoundException e) {
            // Caught here because launchIntent lets this exception propagate.
            ToastUtil.showToast(R.string.dm);
            Logger.error("Launcher", "Unable to launch. tag=" + tag + " intent=" + intent + ", exception: " + e);
        }
        return success;
    }

    public void onFolderIconClick(FolderIcon folderIcon) {
        SharedFolder sharedFolder = this.sharedFolder;

        // No-op when a folder is already open, when the activity is destroyed, or when the icon is
        // null.
        if ((isDestroyed() ? null : workspace.getOpenFolder()) != null || folderIcon == null) {
            return;
        }

        Map<String, Object> args = new HashMap<>(1);
        args.put("target.folder", folderIcon);
        stateManager.show(this.sharedFolder, 1, args);
        announceAccessibility(sharedFolder);

        if (LocalConfig.getBoolean(false, new String[] { "Application", "GameCenter", "GameListInAppdrawer" })) {
            Analytics.logEvent("Gamelist_Show_Insmartfolder", new String[]{"Network", NetworkUtils.isConnected(-1) ? "WithNetWork" : "NoNetWork"});
            Analytics.logEvent("GamesCenter_Analysis" , "User_Behavior", "Gamelist_Show_Insmartfolder");
        }
    }

    public void setFolderClosedRunnable(Runnable runnable) {
        setFolderClosedRunnable(runnable, true);
    }

    private void setFolderClosedRunnable(Runnable runnable, boolean runImmediately) {
        sharedFolder.setOnClosedRunnable(runnable);
        stateManager.dismiss(!runImmediately, sharedFolder);
    }

    public void showHideApps() {
        // No-op when destroyed or when contentView is already set.
        if (isDestroyed() || this.contentView != null) {
            return;
        }
        inflateHideAppsView();
        HideAppsFeatureView toAdd = getHideAppsView();
        stateManager.show(toAdd);
        announceAccessibility(toAdd);
        // Stored so the app can later tell that hide apps has been opened at least once.
        PreferenceStore.getInstance().putBoolean("hide_apps_opened", true);
    }

    public void hideLayers() {
        setLayersVisibility(View.INVISIBLE);
    }

    public void refreshWorkspace() {
        setLayersVisibility(View.VISIBLE);
    }

    private void setLayersVisibility(int visibility) {
        if (isDestroyed()) {
            return;
        }
        workspace.setVisibility(visibility);

        this.hotseat.setVisibility(visibility);

        pageIndicator.setVisibility(visibility);
        dropTargetBar.setVisibility(visibility);

        View qsbBar = getSearchBar();
        // Hiding always applies to the search bar. Showing applies only when the search
        // settings allow the bar and the loading view is not shown.
        if (qsbBar != null && (visibility == View.INVISIBLE || SearchPrefs.isSearchBarEnabled())) {
            if (visibility != View.VISIBLE || !mLoadingShown) {
                qsbBar.setVisibility(visibility);
            }
        }

    }

    private void closeOpenPanels() {
        // Each panel is closed only if it is currently showing, so this is safe to call at any
        // time.
        if (sharedFolder.isOpen()) {
            sharedFolder.close();
        }
        if (isHideAppsState()) {
            hideAppsView.close();
        }
    }

    private void announceAccessibility(View view) {
        // The panel reports a window state change, and the drag layer reports that its content
        // changed.
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        getDragLayer().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

	@Override
	public boolean onLongClick(View view) {
		if (view instanceof SearchBar) {
			TipManager.getInstance().showTip(this, TipManager.TipType.REMOVE_SEARCH_BAR_TIP, new Runnable() {
				@Override
				public void run() {
					SearchPrefs.setSearchBarEnabled(false);
					hideSearchBar();
				}
			});
			return true;
		}
		// The search bar tip is handled above this check, so it works even when not ready or when
		// the workspace is locked. Everything below needs WORKSPACE or WORKSPACE_OVERVIEW.
		if (!checkWorkspaceReady()) {
			return false;
		}
		if (isWorkspaceLocked()) {
			return false;
		}
		if (state != LauncherState.WORKSPACE && state != LauncherState.WORKSPACE_OVERVIEW) {
			return false;
		}
		if (view instanceof CellLayout) {
			Logger.d("Launcher", "onLongClick CellLayout");
		}
		// A long press on the workspace itself is consumed even when the menu is not opened
		// because a page is moving or the screen manager is showing.
		if (view instanceof Workspace) {
			if (!isInteractive()) {
				return false;
			}
			if (!workspace.isPageMoving() && !isScreenManagerState()) {
				Analytics.logEvent("Menu_New_PageViewed", true,
				    new String[]{"from", "Long Press", "networktype", NetworkUtils.isConnected(-1) ? "yes" : "no"});
				showMenu();
				workspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			}
			return true;
		}

		ItemInfo tag = null;
		CellLayout.CellInfo cellInfo = null;
		View itemView = null;
		if (view.getTag() instanceof ItemInfo) {
			tag = (ItemInfo) view.getTag();
			cellInfo = new CellLayout.CellInfo(view, tag);
			itemView = cellInfo.cell;
			// This is called before the drag check, so it fires even when a drag is already
			// running.
			closeActionSheet();
		}
		// While a drag is in progress the press is still consumed, but nothing new starts.
		if (!dragController.isDragging()) {
			if (itemView == null) {
				// Long press on an empty spot of a page
				workspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				if (isScreenManagerState()) {
					// The page's child index is stored before reordering starts.
					draggedPageIndex = workspace.indexOfChild(view);
					workspace.startReordering(view);
				} else {
					Analytics.logEvent("Menu_New_PageViewed", true,
					    new String[]{"from", "Long Press", "networktype", NetworkUtils.isConnected(-1) ? "yes" : "no"});
					showMenu();
				}
			} else {
				DragOptions dragOptions = new DragOptions();
				// An app icon that is still animating swallows the long press without starting a
				// drag.
				if (tag instanceof AppInfo && ((AppInfo) tag).itemType == 0
				    && view instanceof AnimatedBubbleTextView && ((AnimatedBubbleTextView) view).isAnimating()) {
					return true;
				}
				if (itemView instanceof BubbleTextView || itemView instanceof FolderIcon) {
					ActionSheetContainer container;
					try {
						container = ActionSheetContainer.showForItem(itemView);
					} catch (PackageManager.NameNotFoundException e) {
						ThrowableExtension.printStackTrace(e);
						container = null;
					}
					if (container != null) {
						dragOptions.dragListener = container.createDragListener((Runnable) null);
					}
				}
				workspace.startDrag(cellInfo, dragOptions);
			}
		}
		return true;
	}

	public ActionSheetContainer findOpenActionSheet() {
		// Scans from the last child down, so the topmost open sheet wins. Returns null when none
		// is open.
		for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
			View child = dragLayer.getChildAt(i);
			if (child instanceof ActionSheetContainer && ((ActionSheetContainer) child).isOpen()) {
				return (ActionSheetContainer) child;
			}
		}
		return null;
	}

	@Override
	public void onShake() {
		if (isDestroyed()) {
			return;
		}
		CellLayout currentDropLayout = workspace.getCurrentDropLayout();
		// Tidying happens only in the screen manager, on a current page that reports it can tidy.
		if (currentDropLayout != null && isScreenManagerState() && currentDropLayout.canTidyUp(workspace.getTidyMode())) {
			currentDropLayout.tidyUp(workspace.getTidyMode());
			// The +1 shifts getScreenNumber's result, so 0 is logged as "Screen_1".
			Analytics.logEvent("Menu_ScreenManager_Shaked",
			    new String[]{"type", "Screen_" + (workspace.getScreenNumber(workspace.getScreenIdForPage(workspace.getCurrentPage()), false) + 1)});
		}
	}

	public void findWeatherClockPage(final PageIndexListener listener) {
		// -1 means nothing cached, so the model is searched asynchronously. If the activity is
		// destroyed before the result arrives, the listener is never called. If the index found is
		// -1 itself, the next call searches again.
		if (this.weatherClockPageIndex == -1) {
			Logger.d("Weather.AnimationState", "Weather clock page index not in cache, perform search");
			dataModel.findWeatherClockScreen(new LauncherModel.ScreenIdCallback() {
				@Override
				public void onScreenFound(long screenId) {
					if (isDestroyed()) {
						return;
					}
					int index = workspace.getPageIndexForScreenId(screenId, false);
					weatherClockPageIndex = index;
					Logger.d("Weather.AnimationState", "Weather clock found on page: " + index);
					listener.onPageIndex(index);
				}
			});
			return;
		}
		Logger.d("Weather.AnimationState", "Weather clock page index in cache, on page: " + this.weatherClockPageIndex);
		listener.onPageIndex(this.weatherClockPageIndex);
	}

	public boolean isHotseatLayout(View layout) {
		// Compared by identity with the hotseat's own layout. This is false when either is
		// missing.
		return this.hotseat != null && layout != null &&
		    (layout instanceof CellLayout) &&
		    layout == this.hotseat.getLayout();
	}

	public boolean isOverviewShown() {
		return this.overviewShown;
	}

	public CellLayout getCellLayout(long container, long screenId) {
		// -101 is the hotseat container
		if (container == -101L) {
			if (this.hotseat != null) {
				return this.hotseat.getLayout();
			}
		} else if (!isDestroyed()) {
			return workspace.getScreenWithId(screenId);
		}
		return null;
	}

	public boolean isAllAppsVisible() {
		return isAllAppsState();
	}

	/**
	 * These checks read the panel manager's current panel, not the state field. The two are
	 * updated separately and may differ during a transition.
	 */
	public boolean isAllAppsState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null && (stateView instanceof AllAppsContainerView);
	}

	public boolean isWidgetsState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof AllWidgetsContainerView) : false;
	}

	public boolean isSettingsState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof SettingsFeatureView) : false;
	}

	public boolean isHideAppsState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof HideAppsFeatureView) : false;
	}

	public boolean isSearchState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof SearchLayoutContainer) : false;
	}

	/**
	 * This is false while the menu panel is current or while the launcher is not idle.
	 */
	public boolean isInteractive() {
		return !isMenuState() && isIdle();
	}

	public boolean isMenuState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof MenuLayout) : false;
	}

	public boolean isMomentState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof MomentLayout) : false;
	}

	public boolean isMenuPanelState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof MenuPanel) : false;
	}

	public boolean isCustomContentState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof CustomContentView) : false;
	}

	public boolean isSpringLoadedAllApps() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof AllAppsTransitionController) : false;
	}

	public boolean isSpringLoadedWidgets() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof WidgetsContainerAnimator) : false;
	}

	public boolean isScreenManagerState() {
		Overlay stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof DialogHolder) : false;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// SQLite memory is released only at level 20 or above. The extension sees every level.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
			SQLiteDatabase.releaseMemory();
		}
		if (dumpDelegate != null) {
			dumpDelegate.onTrimMemory(level);
		}
	}

	public void showWorkspace(boolean animated) {
		showWorkspace(animated, false);
	}

	public void showWorkspace(boolean animated, boolean refreshDrawing) {
		showWorkspace(-1, animated, null, refreshDrawing);
	}

	public void showWorkspace(boolean animated, Runnable onEnter, boolean refreshDrawing) {
		showWorkspace(-1, animated, onEnter, refreshDrawing);
	}

	public void showWorkspace(int page, boolean animated, Runnable onFinish) {
		showWorkspace(page, animated, onFinish, false);
	}

	public void showWorkspace(boolean animated, Runnable onFinish) {
		showWorkspace(-1, animated, onFinish, false);
	}

	public void showWorkspace(int page, boolean animated) {
		showWorkspace(page, animated, null, false);
	}

	void showWorkspace(int page, final boolean animated, final Runnable onEnd, boolean refreshDrawing) {
		if (isDestroyed()) {
			return;
		}
		refreshWorkspace();
		// Computed before any state is touched, so it reflects where the launcher was when the
		// call began. It is true if either the launcher state is not WORKSPACE or the workspace is
		// not in NORMAL.
		boolean changed = state != LauncherState.WORKSPACE || workspace.getState() != Workspace.State.NORMAL;
		if (isScreenManagerState()) {
			WindowStyleHelper.restore(this);
			TransitionEffect transitionEffect = workspace.getTransitionEffect();
			// The effect was captured in enterOverview, so the event is logged only when leaving
			// the screen manager with a different effect than on entry.
			if (previousTransitionEffect != null && !previousTransitionEffect.equals(transitionEffect)) {
				Analytics.logEvent("Menu_Effects_Selected", new String[]{"type", transitionEffect.toString()});
			}
		}
		if (state == LauncherState.WIDGETS) {
			WindowStyleHelper.restore(this);
		}

		prepareTransition();

		if (changed) {
			getScreenManagerHint().hide();
			pageIndicator.setShape(CurvedConnector.ShapeType.RECT, true);
			workspace.prepareForNormalState();
			Runnable enterEnd = new Runnable() {
				@Override
				public void run() {
					// This runs when the transition finishes, which may be after the activity is
					// gone.
					if (isDestroyed()) {
						return;
					}
					// With an animated transition and a panel still current, the state is left
					// unchanged here. onEnd runs only after the workspace has been told the
					// transition ended.
					if (stateManager.getCurrentPanel() == null || !animated) {
						setState(LauncherState.WORKSPACE);
					}
					if (workspace != null) {
						workspace.onStateTransitionEnd();
					}
					if (onEnd != null) {
						onEnd.run();
					}
				}
			};
			stateTransitions.transition(workspace.getState(), Workspace.State.NORMAL, page, animated, enterEnd);
			// The shake detector is started in enterOverview and is stopped whenever the workspace
			// returns from another state.
			shakeDetector.stop();
		} else if (stateManager.getCurrentPanel() == null) {
			setState(LauncherState.WORKSPACE);
		}

		isActive2 = true;
		updateAutoAdvanceState();

		// The accessibility event is sent only when the launcher actually left another state.
		if (changed) {
			getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		}
	}

	public void exitScreenManager() {
		stateManager.dismiss(true, dialogHolder);
	}

	public void showScreenManager() {
		showScreenManager(1);
	}

	public void showScreenManager(int mode) {
		stateManager.show(dialogHolder, mode);
	}

	public void enterOverview() {
		if (isDestroyed()) {
			return;
		}
		// Touch stays off until the overview transition ends. The end callback turns it back on
		// unless the activity has been destroyed meanwhile.
		workspace.setHandleTouchEvent(false);
		this.previousTransitionEffect = this.workspace.getTransitionEffect();
		DefaultHomeChecker.check(LauncherActivity::updateDefaultState);
		workspace.prepareOverview();
		workspace.setOverviewEnabled(true);
		workspace.setLayersEnabled(true);
		workspace.setVisibility(View.VISIBLE);
		pageIndicator.setShape(CurvedConnector.ShapeType.RECT, false);
		workspace.hideCustomContent();
		workspace.updatePagesForOverview();

		PreferenceStore prefs = PreferenceStore.getInstance();
		if (prefs.getBoolean("show_screen_manager_hint", true)) {
			CellLayout cellLayout = workspace.getCurrentDropLayout();
			if (cellLayout != null && !cellLayout.canTidyUp(workspace.getTidyMode())) {
				// Shown at most 3 times, only while the preference is true, and only when the
				// current page has nothing to tidy.
				prefs.runWithLimit(new Runnable() {
					@Override
					public void run() {
						ScreenManagerHint hint = getScreenManagerHint();
						hint.show(getString(R.string.yd), -1);
						hint.setMode(ScreenManagerHint.Mode.WHOLE_SCREEN);
					}
				}, "show_screen_manager_hint_times", 3);
			}
		}

		stateTransitions.transition(Workspace.State.NORMAL, Workspace.State.OVERVIEW, -1, true,
		    new Runnable() {
			    @Override
			    public void run() {
				    if (isDestroyed()) {
					    return;
				    }
				    workspace.setHandleTouchEvent(true);
			    }
		    });
		// The state becomes WORKSPACE_OVERVIEW at once, before the animation ends.
		setState(LauncherState.WORKSPACE_OVERVIEW);
		WindowStyleHelper.applyOverlay(this);
		try {
			shakeDetector.start();
		} catch (UnsupportedOperationException e) {
			Logger.w("Launcher", "Sensor device not supported: " + e);
			sensorSupported = false;
		}
	}

	public void showAllApps(boolean animated, boolean updatePredictedApps, int[] mPivot) {
		Map<String, Object> params = new HashMap<>(2);
		params.put("update.predicted.apps", updatePredictedApps);
		params.put("launch.mPivot", mPivot);
		// The key is present only for an unanimated open. Its absence means animated.
		if (!animated) {
			params.put("no.animation", true);
		}
		PredictedAppsManager.getInstance();

		if (LocalConfig.getBoolean(false, new String[]{"Application", "GameCenter", "GameListInAppdrawer"})) {
			Analytics.logEvent("Gamelist_Show_Inappdrawer", new String[]{"Network", NetworkUtils.isConnected(-1) ? "WithNetWork" : "NoNetWork"});
			Analytics.logEvent("GamesCenter_Analysis", "User_Behavior", "Gamelist_Show_Inappdrawer");
		}

		stateManager.show(allAppsView, 1, params);
		if (gestureGuideTrigger != null && gestureGuideTrigger.isShowing()) {
			gestureGuideTrigger.setVisibility(View.INVISIBLE);
		}
	}

	public void showSearch(String s, boolean immediately) {
		showSearch(s, immediately, true, false);
	}

	public void showSearch(String s, boolean immediately, boolean fromTop, boolean fromMinusOne) {
		Map<String, Object> params = new HashMap<>(3);
		params.put("searching.string", s);
		params.put("search.immediately.after.anim", immediately);
		params.put("from.top", fromTop);
		params.put("from_minus_one", fromMinusOne);
		stateManager.show(searchContainer, 1, params);
		stateTransitions.transitionToSearch(workspace.getState(), true);
		// Scrolling is turned off here and is not restored in this method.
		workspace.setEnableScroll(false);
		workspace.setLayersEnabled(true);
	}

	public void showMenu() {
		stateManager.show(getMenuLayout());
	}

	public void showWidgets() {
		stateManager.show(getWidgetsView(), 1);
	}

	public boolean showAppDrawer(LauncherState toState, boolean savePosition, int[] mPivot) {
		// Only the two drawer states are accepted, and any other value throws. A valid call always
		// returns true.
		if (!(toState == LauncherState.ALL_APPS || toState == LauncherState.WIDGETS)) {
			throw new IllegalArgumentException("toState must be State.ALL_APPS or State.WIDGETS");
		}
		hideLayers();
		if (toState == LauncherState.ALL_APPS) {
			stateTransitions.transitionToAllApps(this.workspace.getState(), savePosition, mPivot);
		} else {
			stateTransitions.transitionToWidgets(this.workspace.getState(), savePosition);
		}
		this.isActive2 = false;
		updateAutoAdvanceState();
		getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		return true;
	}

	public void showMomentLayout() {
		getStateManager().show(momentLayout, 1);
	}

	public Animator transitionTo(Workspace.State state, int page, boolean animated,
	    HashMap<View, Integer> layerViews) {
		// The old state is read before animating so the change callback gets the real previous
		// state.
		final Workspace.State oldState = this.workspace.getState();
		Animator result = this.workspace.animateToState(state, page, animated, layerViews);
		onWorkspaceTransition(oldState, state);
		return result;
	}

	public void showAllAppsSpring() {
		stateManager.show(allAppsSpring, 1);
	}

	public void showWidgetsSpring() {
		stateManager.show(widgetsSpring, 1);
	}

	public void enterSpringLoaded() {
		stateTransitions.transition(workspace.getState(), Workspace.State.SPRING_LOADED, -1, true, new Runnable() {
			@Override
			public void run() {
				// If neither spring panel is current when the animation ends, the state is left as
				// it was.
				if (isSpringLoadedAllApps()) {
					setState(LauncherState.ALL_APPS_SPRING_LOADED);
				} else if (isSpringLoadedWidgets()) {
					setState(LauncherState.WIDGETS_SPRING_LOADED);
				}
			}
		});
	}

	public void exitSpringLoaded(final boolean autoAdvance, int delay, final Runnable Source) {
		// The state is checked now, but which spring panel to dismiss is checked only after the
		// delay. If neither is current by then, nothing closes and Source is not attached.
		if (state == LauncherState.ALL_APPS_SPRING_LOADED || state == LauncherState.WIDGETS_SPRING_LOADED) {
			Runnable closeRunnable = new Runnable() {
				@Override
				public void run() {
					if (isSpringLoadedAllApps()) {
						allAppsSpring.setOnCloseRunnable(Source);
						stateManager.dismiss(true, allAppsSpring);
					} else if (isSpringLoadedWidgets()) {
						widgetsSpring.setOnCloseRunnable(Source);
						stateManager.dismiss(true, widgetsSpring);
						// The toast is shown only for the widgets panel.
						if (!autoAdvance) {
							ToastUtil.show(R.string.lw);
						}
					}
				}
			};
			autoAdvanceHandler.postDelayed(closeRunnable, delay);
		}
	}

	public void exitSpringLoadedAllApps() {
		if (this.state == LauncherState.ALL_APPS_SPRING_LOADED) {
			getAllAppsView().setOpenWay("Click");
			// Reopens the full drawer without updating predicted apps.
			showAllApps(true, false, null);
		}
	}

	public void updateAppList() {
		if (dumpDelegate != null) {
			List<AppInfo> apps = dumpDelegate.getPredictedApps();
			// A null list leaves the drawer unchanged, while an empty list is applied.
			if (apps != null) {
				this.allAppsView.setApps(apps);
			}
		}
	}

	public View getOrCreateQsbBar() {
		View qsbSearchBar = null;
		// Returns null without an extension or when the extension has no search bar.
		if (dumpDelegate != null && dumpDelegate.hasSearchBar()) {
			qsbSearchBar = getSearchBar();
			Logger.d("Launcher", "Launcher Search getOrCreateQsbBar qsbSearchBar = " + qsbSearchBar);
			if (qsbSearchBar == null) {
				qsbSearchBar = this.dumpDelegate.createSearchBar(this.dropTargetBar);
				((FrameLayout.LayoutParams) qsbSearchBar.getLayoutParams()).topMargin += this.deviceProfile.getTopInset();
			}
		}
		return qsbSearchBar;
	}

    /**
     * While paused, the runnable is queued and true is returned, so the caller must skip its own
     * work. When replaceExisting is set, every equal entry is removed first, so only one copy
     * stays and it moves to the end of the queue. When not paused, nothing is queued and false is
     * returned.
     */
    boolean queueRunnable(Runnable runnable, boolean replaceExisting) {
        if (paused) {
            if (replaceExisting) {
                // Remove any existing matches of this runnable.
                while (mBindingRunnables.remove(runnable)) {
                }
            }
            mBindingRunnables.add(runnable);
            return true;
        }
        return false;
    }

    /**
     * Nothing is deduplicated here. Every deferred call adds its own entry, and each replays the
     * original method, which checks paused again when it runs.
     */
    private boolean deferRunnable(Runnable runnable) {
        return queueRunnable(runnable, false);
    }

    public void addDelayedRunnable(Runnable runnable) {
        mDelayedRunnables.add(runnable);
    }

    public void addItemToFolder(final ShortcutInfo item, final FolderInfo folderInfo) {
        // While binding is deferred the call is queued and replayed later.
        if (deferRunnable(new Runnable() {
            @Override
            public void run() {
                addItemToFolder(item, folderInfo);
            }
        })) {
            return;
        }
        // The item joins the end of the folder and is saved there (a new item gets its row).
        sharedFolder.bindItem(folderInfo, item, folderInfo.contents.size());
        if (item.id == -1) {
            LauncherModel.addItemToDatabase(this, item, folderInfo.id, folderInfo.screenId, item.rank, 0);
        } else {
            item.container = folderInfo.id;
            LauncherModel.updateItemInDatabase(this, item);
        }
    }

    @Override
    public void updateFolderInfos(final IterableLongSparseArray<FolderInfo> info) {
        if (deferRunnable(new Runnable() {
            @Override
            public void run() {
                updateFolderInfos(info);
            }
        })) {
            return;
        }

        // The folder map is stored in a static field, so a copy is kept and it is shared by every
        // instance.
        LauncherActivity.folderInfos = info.clone();
    }

    /**
     * Bind the items start-end from the list.
     */
    @Override
    public View bindItemRange(final ArrayList<ItemInfo> shortcuts, final int start, final int end,
                              final boolean animate, final boolean rebind) {

        View result = null;
        if (deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindItemRange(shortcuts, start, end, animate, rebind);
            }
        })) {
            Logger.debug("Launcher", "Posting bindItems: " + start + ", " + end);
        } else {
            Logger.debug("Launcher", "Executing bindItems: " + start + ", " + end);
            final AnimatorSet anim = AnimatorFactory.createAnimatorSet();
            final Collection bounceAnims = new ArrayList<>();
            final boolean fadeIn = animate && shouldShowWelcome();
            long newScreen = -1;

            final Workspace workspace = this.workspace;
            for (int i = start; i < end; i++) {
                final ItemInfo item = shortcuts.get(i);
                // Hotseat items are skipped when there is no hotseat
                if (item.container == -101L && hotseat == null) {
                    continue;
                }

                switch (item.itemType) {
                    case 0:
                    case 1:
                    case 6:
                    case 7:
                        result = createShortcut((ShortcutInfo) item);
                        if (item.container == -100L) {
                            CellLayout layout = this.workspace.getScreenWithId(item.screenId);
                            if (layout != null) {
                                try {
                                    // Any workspace item that lands on an occupied cell is removed
                                    // for good from the database, not just hidden. On a rebind,
                                    // the view already in the cell is refreshed instead of
                                    // deleting the item.
                                    if (layout.isOccupied(item.cellX, item.cellY)) {
                                        View collision = layout.getChildAt(item.cellX, item.cellY);
                                        if (rebind) {
                                            if (collision != null) {
                                                setupItemView(collision);
                                            }
                                            continue;
                                        }
                                        if (collision != null) {
                                            Object tag = collision.getTag();
                                            Logger.warn("Launcher", "Collision while binding workspace item: "
                                                    + item + ". Collides with " + tag);
                                        }
                                        LauncherModel.deleteItemFromDatabase(this, item);
                                        continue;
                                    }
                                } catch (RuntimeException e) {
                                    LauncherModel.deleteItemFromDatabase(this, item);
                                    continue;
                                }
                            }
                        }
                        break;
                    case 2:
                        final FolderInfo folderInfo = (FolderInfo) item;
                        // The contents are copied before iterating, and each shortcut is bound
                        // with its index as its position.
                        List<ShortcutInfo> allItems = new ArrayList<>(folderInfo.contents);
                        int len = allItems.size();
                        for (int j = 0; j < len; j++) {
                            ShortcutInfo si = allItems.get(j);
                            sharedFolder.bindItem(folderInfo, si, j);
                        }
                        folderInfo.addListener(sharedFolder);
                        // The folder icon is inflated against the current page, but it is placed
                        // through addInScreenFromBind below.
                        final FolderIcon newFolder = FolderIcon.fromXml(
                                R.layout.hg,
                                this,
                                (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                                folderInfo
                        );
                        result = newFolder;
                        break;
                    // Item types other than 0, 1, 2, 6 and 7 abort the whole bind loop.
                    default:
                        throw new RuntimeException("Invalid Item Type");
                }

                workspace.addInScreenFromBind(
                        result,
                        item.container,
                        item.screenId,
                        item.cellX,
                        item.cellY,
                        1,
                        1);
                ItemInfo itemInfo = (ItemInfo) result.getTag();
                // The pending boost callback runs once, on the first bound icon whose tag is a
                // FeatureItemInfo of featureType 0. It is cleared right away so later icons do not
                // run it again.
                if (mPendingBoostCallback != null && itemInfo instanceof FeatureItemInfo
                        && ((FeatureItemInfo) itemInfo).featureType == 0) {
                    Logger.debug("AutoBoost", "Boost icon bound, run pending callback");
                    mPendingBoostCallback.run();
                    clearPendingBoostCallback();
                }

                if (fadeIn) {
                    bounceAnims.add(AnimatorFactory.createBounceAnimation(result, i));
                    newScreen = item.screenId;
                }
            }

            // The bounce runs only if some item was animated. newScreen holds the screen of the
            // last such item. The target page is compared with getNextPage, so a scroll in
            // progress counts as its destination.
            if (fadeIn && newScreen > -1) {
                long currentScreenId = this.workspace.getScreenIdForPageIndex(this.workspace.getNextPage());
                final int newScreenIndex = this.workspace.getPageIndexForScreenId(newScreen, true);
                final Runnable startBounceAnimRunnable = new Runnable() {
                    @Override
                    public void run() {
                        anim.playTogether(bounceAnims);
                        anim.start();
                    }
                };

                // On another screen, the bounce starts about 1000 ms after binding: 500 ms before
                // snapping, then sLongDelay after it. On the current screen it starts after
                // sLongDelay only.
                if (newScreen != currentScreenId) {
                    // Before animating in the new icons, we have to wait for the
                    // screen to switch first
                    this.workspace.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Delayed callbacks can run after the activity is destroyed, so the
                            // workspace is left alone then.
                            if (!isDestroyed()) {
                                LauncherActivity.this.workspace.snapToPage(newScreenIndex);
                                LauncherActivity.this.workspace.postDelayed(startBounceAnimRunnable,
                                        sLongDelay);
                            }
                        }
                    }, defaultDelayMs);
                } else {
                    this.workspace.postDelayed(startBounceAnimRunnable, sLongDelay);
                }
            }
            workspace.requestLayout();

            Logger.debug("Launcher", "Done executing bindItems: " + start + ", " + end);

        }
        // This is the view of the last item bound, or null when the call was deferred or no item
        // was added.
        return result;
    }

    @Override
    public View bindItems(final ArrayList<Long> ids, final ArrayList<ItemInfo> workspaceItems,
                          final ArrayList<ItemInfo> hotseatItems, final ArrayList<AppInfo> appItems, final boolean rebind) {
        if (deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindItems(ids, workspaceItems, hotseatItems, appItems, rebind);
            }
        })) {
            // A deferred call returns null, because no view exists yet.
            return null;
        }

        View firstIcon = null;
        if (ids != null) {
            addScreens(ids);
        }

        int end = workspaceItems == null ? 0 : workspaceItems.size();
        if (end > 0) {
            // Workspace items bind without animation. Only hotseat items can bounce in, and the
            // first icon returned prefers the workspace result.
            firstIcon = bindItemRange(workspaceItems, 0, end, false, rebind);
        }

        end = hotseatItems == null ? 0 : hotseatItems.size();
        if (end > 0) {
            final View view = bindItemRange(hotseatItems, 0, end, true, rebind);
            if (firstIcon == null) {
                firstIcon = view;
            }
        }

        // The extra empty screen is kept while a drag is in progress.
        if (!hiddenAppsDragController.isDragging()) {
            workspace.removeExtraEmptyScreen(false);
        }

        if (appItems != null && allAppsView != null) {
            allAppsView.addAppsFromBind(appItems);
        }

        return firstIcon;
    }

    /**
     * Sets the item view.
     */
    private void setupItemView(View v) {
        if (v instanceof FolderIcon) {
            bindItemInfoToView(((FolderIcon) v).getFolderInfo(), v);
        } else if (v instanceof AnimatedBubbleTextView) {
            bindItemInfoToView((ItemInfo) v.getTag(), v);
        } else {
            final BubbleTextView btv = (BubbleTextView) v;
            bindItemInfoToView(btv.getShortcutInfo(), v);
        }
    }

    @Override
    public boolean setLoadOnResume() {
        // A reload request is only recorded while paused. The false return tells the caller
        // nothing was recorded.
        if (paused) {
            loadOnResume = true;
            return true;
        }
        return false;
    }

    @Override
    public int getCurrentPageIndex() {
        // When destroyed, 2 is reported instead of asking the workspace.
        int pageIndex = 2;
        if (!isDestroyed()) {
            pageIndex = workspace.getCurrentPage();
        }
        return pageIndex;
    }

    @Override
    public void addRemovedScreen(int id) {
        mRemovedScreenIds.add(id);
    }

    @Override
    public void bindScreens(ArrayList<Long> screens) {
        addScreens(screens);

        // An empty screen list still leaves the workspace with one empty page.
        if (screens.size() == 0) {
            workspace.addEmptyScreen();
        }

        PreferenceStore.getInstance().runOnce(new Runnable() {
            @Override
            public void run() {
                if (DefaultLauncherChecker.isDefaultLauncher()) {
                    boolean show = LocalConfig.getBoolean(false, new String[]{"Application", "NewsOpen"});
                    NewsFeature.setEnabled(show);
                    Analytics.logEvent("News_Open", new String[]{"Type", show ? "YES" : "NO"});
                }
            }
        }, "custom.content.show.switcher");

        if (isHandlerActive()) {
            workspace.dumpState("bindScreens:" + screens);
            inflateMinusOnePage();
        }
    }

    public void addScreens(ArrayList<Long> screens) {
        int size = screens.size();
        for (int i = 0; i < size; i++) {
            workspace.insertScreen(screens.get(i).longValue());
        }
    }

    @Override
    public void resetScreens(int countForForceReload) {
        setWorkspaceUnlocked(true);
        inflatedViews.clear();

        // Queued binding calls from the previous load are dropped here. After a reset they never
        // replay into the cleared workspace.
        mBindingRunnables.clear();

        workspace.removeAllScreens();
        workspace.resetState();
        widgetInfoByView.clear();

        if (hotseat != null) {
            hotseat.clearViews();
            // The hotseat grid gets at least one cell. For example, 5 gives 1x5 on a landscape
            // phone and 5x1 otherwise, and 0 becomes 1.
            countForForceReload = Math.max(1, countForForceReload);
            if (deviceProfile.isLandscape
                    && !deviceProfile.isTablet) {
                hotseat.getLayout().setGridSize(1, countForForceReload);
            } else {
                hotseat.getLayout().setGridSize(countForForceReload, 1);
            }
        }
    }

    private void showLoadingViewIfNeeded() {
        // mLoadingShown keeps this to once per load. onFinishBinding clears it.
        if (!mLoadingShown) {
            mLoadingShown = true;

            // The workspace, hotseat and indicator are hidden by alpha only. onFinishBinding fades
            // the hotseat and indicator back in and restores the workspace in showWorkspace.
            workspace.setAlpha(0);
            hotseat.setAlpha(0);
            pageIndicator.setAlpha(0);

            Runnable addLoadingViewRunnable = new Runnable() {
                @Override
                public void run() {
                    // The flag is set false while the loading view is up, and onFinishBinding sets
                    // it back to true.
                    PreferenceStore.getInstance().putBoolean("not_show_desktop_loading_view", false);
                    addLoadingView();
                    contentView.setAlpha(1);
                }
            };

            // Both branches may run the same runnable, but addLoadingView inflates only while
            // contentView is null, so at most one loading view is added.
            if (firstRunTask == null
                    && !PreferenceStore.getInstance()
                    .runWithLimit(addLoadingViewRunnable,
                            "show_loading_view", 1)
                    && gridChanged) {
                addLoadingViewRunnable.run();
            }
            if (gridChanged) {
                addLoadingViewRunnable.run();
            }
            hideSearchBar();

            DesktopLoadMonitor.onLoadingStarted(this);
        }
    }

    private void addLoadingView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(this)
                    .inflate(R.layout.j9, rootView, false);
            rootView.addView(contentView);
        }
    }

    private void removeLoadingView() {
        if (contentView != null) {
            rootView.removeView(contentView);
            contentView = null;
        }
    }

    private void showWorkspace() {
        removeLoadingView();
        if (workspace != null) {
            workspace.setAlpha(1);
        }
    }

    /**
     * Animation needs more than pageLimit seconds since the drag controller's start time; with
     * pageLimit 5 that is 5000 ms. It also needs the welcome guide finished or a stored
     * welcome_progress of 3.
     */
    private boolean shouldShowWelcome() {
        long elapsed = SystemClock.uptimeMillis() - hiddenAppsDragController.getStartTime();
        boolean shouldAnimate = firstRunTask != null
                ? Welcome.isCompleted()
                : PreferenceStore.getInstance()
                .getInt("welcome_progress", 0)
                == 3;

        return elapsed > pageLimit * 1000 && shouldAnimate;
    }

    @Override
    public void onFinishBinding() {

        if (deferRunnable(new Runnable() {
            @Override
            public void run() {
                onFinishBinding();
            }
        })) {
            Logger.debug("Launcher", "Posting finishBindingItems");
            return;
        }
        Logger.debug("Launcher", "Executing finishBindingItems");

        // The saved state is used once, to give focus to the current page, and is then dropped.
        if (savedState != null) {
            if (!workspace.hasFocus()) {
                final View view = workspace.getChildAt(workspace.getCurrentPage());
                if (view != null) {
                    view.requestFocus();
                }
            }
            savedState = null;
        }

        final PreferenceStore prefs = PreferenceStore.getInstance();
        workspace.onBindingFinished();
        workspace.updateItemStates();
        prefs.runOnce(new Runnable() {
            @Override
            public void run() {
                workspace.setFirstBinding(false);
            }
        }, "desktop_first_binding_finished");

        setWorkspaceUnlocked(false);

        WeatherManager.getInstance().onDesktopReady();

        // The pending placement is static and volatile, so it is handled by whichever instance
        // finishes binding next. The snap is posted so it runs after the bound pages are laid out.
        if (pendingBindRequest != null) {
            final long screenId = applyPlacement(pendingBindRequest);
            workspace.post(new Runnable() {
                @Override
                public void run() {
                    workspace.snapToScreenId(screenId);
                }
            });
            pendingBindRequest = null;
        }
        LauncherHelper.onFinishBinding(this);

        if (appListObserver != null) {
            appListObserver.setWaiting(false);
        }

        iconBadgeManager
                .badgeIcons(this, 20);

        bindIconAt(8);

        refreshWorkspace();

        dispatchToListeners();
        if (hideAppsView != null) {
            hideAppsView.refresh();
        }

        addChangeListener(
                (ChangeListener) sharedFolder.findViewById(R.id.a_a));

        BatteryNotifier.update(this, BatteryMonitor.getInstance().getLevel(), true);
        // Only a load that showed the loading view fades the hotseat and indicator back in over
        // 400 ms.
        if (mLoadingShown) {
            mLoadingShown = false;

            ViewBatch.of(new View[]{hotseat, pageIndicator})
                    .forEach(view -> {
                        view.setAlpha(0);
                        view.setVisibility(View.VISIBLE);
                        view.animate()
                                .alpha(1)
                                .setDuration(400)
                                .start();
                    });

            // When resumed, the loading view fades out over 400 ms before the workspace is shown.
            // Otherwise the workspace is shown at once. Either way the flag
            // not_show_desktop_loading_view ends up true.
            if (isLauncherResumed()) {
                final View loadingView = contentView;
                if (loadingView != null) {
                    loadingView.animate().alpha(0).setDuration(400)
                            .setListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    showWorkspace();
                                    PreferenceStore.getInstance().putBoolean("not_show_desktop_loading_view", true);
                                }
                            }).start();
                } else {
                    showWorkspace();
                    PreferenceStore.getInstance().putBoolean("not_show_desktop_loading_view", true);
                }
            } else {
                showWorkspace();
                PreferenceStore.getInstance().putBoolean("not_show_desktop_loading_view", true);
            }

            if (SearchPrefs.isSearchBarEnabled()) {
                showSearchBar();
            } else {
                hideSearchBar();
            }
        }
        DesktopLoadMonitor.onLoadingFinished(this);

        // A grid change only forces the loading view for the load that follows it.
        gridChanged = false;

        if (firstRunTask != null) {
            firstRunTask.onLoadingFinished(isRestoring());
        } else if (isLauncherResumed()) {
            PreferenceStore.getInstance()
                    .runOnce(new Runnable() {
                        @Override
                        public void run() {
                            onOpeningViewed();
                        }
                    }, "welcome_dismiss");
        }

        Logger.debug("Launcher", "Done executing finishBindingItems");
    }

    public void bindAppWidget(final PromoInfo item) {
        if (!deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindAppWidget(item);
            }
        })) {
            Workspace workspace = this.workspace;
            final LauncherAppWidgetProviderInfo appWidgetInfo = LauncherModel
                    .findAppWidgetProvider(this, item.providerName, item.user);

            // Restore handling runs only when restoreStatus is nonzero and has bit 2 clear. Bit 1
            // means a new widget id is allocated and bound. Bit 4 stays set while the provider
            // declares a configure activity.
            if (!hasRestriction && (item.restoreStatus & 2) == 0 && item.restoreStatus != 0) {
                // If the provider is gone, checkWidgetInfo has already deleted the item from the
                // database, and the widget is not bound at all.
                if (!checkWidgetInfo(appWidgetInfo, item)) {
                    return;
                }
                // The assert only fires when assertions are enabled. The check above already
                // returns when the provider info is null.
                assert appWidgetInfo != null;

                if ((item.restoreStatus & 1) != 0) {
                    PendingAddWidgetInfo options =
                            new PendingAddWidgetInfo(appWidgetInfo);
                    options.spanX = item.spanX;
                    options.spanY = item.spanY;

                    options.minSpanX = item.minSpanX;
                    options.minSpanY = item.minSpanY;
                    WidgetBinder.applyOptions(this, options);

                    final int appWidgetId = widgetHost.allocateAppWidgetId();
                    final boolean success = appWidgetManagerHelper
                            .bindAppWidgetIdIfAllowed(appWidgetId, appWidgetInfo, options.bindOptions);
                    item.appWidgetId = appWidgetId;

                    // The status is rebuilt from zero. Bit 1 is set again if binding was not
                    // allowed, so the next bind retries, and bit 4 is added when the provider
                    // still needs configuration.
                    item.restoreStatus = 0;
                    if (!success) {
                        item.restoreStatus |= 1;
                    }

                    if (appWidgetInfo.configure != null) {
                        item.restoreStatus |= 4;
                    }

                    LauncherModel.updateItemInDatabase(this, item);

                } else if ((item.restoreStatus & 4) != 0 &&
                        appWidgetInfo.configure == null) {
                    // The provider is available now.
                    item.restoreStatus = 0;

                    LauncherModel.updateItemInDatabase(this, item);
                }
            }

            // A real host view is created only when unrestricted and the status is fully cleared.
            // Every other case gets a PendingWidgetView placeholder.
            if (!hasRestriction && item.restoreStatus == 0) {
                if (!checkWidgetInfo(appWidgetInfo, item)) {
                    return;
                }
                assert appWidgetInfo != null;
                final int appWidgetId = item.appWidgetId;
                item.hostView =
                        widgetHost.createWidgetView(this,
                                appWidgetId,
                                appWidgetInfo
                        );
                item.minSpanX = appWidgetInfo.minSpanX;
                item.minSpanY = appWidgetInfo.minSpanY;
            } else {
                final PendingWidgetView launcherWidgetView =
                        new PendingWidgetView(this, item, hasRestriction);

                launcherWidgetView.setIconCallback(iconCache);
                launcherWidgetView.setAppWidget(item.appWidgetId,
                        appWidgetInfo);
                launcherWidgetView.updateAppWidget(null);
                launcherWidgetView.setOnClickListener(this);

                item.hostView = launcherWidgetView;
            }
            item.hostView.setTag(item);

            item.onBindAppWidget(this);
            workspace.addInScreen(item.hostView,
                    item.container,
                    item.screenId,
                    item.cellX,
                    item.cellY,
                    item.spanX,
                    item.spanY,
                    false);

            // Custom widgets are not tracked in widgetInfoByView.
            if (!item.isCustomWidget()) {
                addWidgetToAutoAdvanceIfNeeded(item.hostView, appWidgetInfo);
            }

            workspace.requestLayout();
        }
    }

    private boolean checkWidgetInfo(LauncherAppWidgetProviderInfo appWidgetInfo, PromoInfo item) {
        boolean hasInfo = true;
        if (appWidgetInfo == null) {
            // Deleted widget
            LauncherModel.deleteItemFromDatabase(this, item);
            hasInfo = false;
        }
        return hasInfo;
    }

    /**
     * Clears the restore status of a bound widget and saves it.
     */
    private void updateAppWidget(int appWidgetId) {
        AppWidgetHostView launcherItemView = workspace.getWidgetForAppWidgetId(appWidgetId);
        // The restore status is cleared and saved only for a PendingWidgetView. Any other view,
        // or none, only logs a warning.
        if (launcherItemView != null && launcherItemView instanceof PendingWidgetView) {
            PromoInfo widgetInfo = (PromoInfo) launcherItemView.getTag();
            widgetInfo.restoreStatus = 0;
            workspace.refreshWidgets();

            LauncherModel.updateItemInDatabase(this, widgetInfo);
        } else {
            Logger.warn("Launcher", "Widget update called, when the widget no longer exists.");
        }
    }

    @Override
    public void bindAppsAdded(final ArrayList<AppInfo> apps) {
        if (!deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindAppsAdded(apps);
            }
        })) {
            if (allAppsView != null) {
                allAppsView.addApps(apps);
            }
        }
    }

    @Override
    public boolean isWelcomeActive() {
        return firstRunTask != null && firstRunTask.isShowing();
    }

    @Override
    public void bindAllApps(ArrayList<AppInfo> apps) {
        // All calls share the single bindAppsRunnable with replaceExisting, so however many
        // app lists arrive while paused, one bind runs later, using the last list stored in
        // mPendingApps.
        if (queueRunnable(bindAppsRunnable, true)) {
            mPendingApps = apps;
        } else {
            if (allAppsView != null) {
                allAppsView.setApps(apps);
            }

            if (badgeHelper != null) {
                badgeHelper.load(this);
            }
            PreferenceStore prefs = PreferenceStore.getInstance();
            prefs.runOnce(() -> ThreadUtils.runInBackground(BadgeDatabase::refresh), "recommended_apps_enabled");

            DefaultLauncherChecker.checkDefault(isDefault -> {
                if (isDefault) {
                    BadgeDatabase.setBadge(1,
                            BadgeConfig.createDefault());
                } else {
                    BadgeDatabase.setBadge(1,
                            BadgeConfig.fromDrawable(R.drawable.a8u));
                }
            });

            if (appListObserver != null) {
                appListObserver.onAppsBound(apps);
            }
        }
    }

    public void bindWidgetsUpdated(final ArrayList<PromoInfo> appWidgets) {
        if (!deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindWidgetsUpdated(appWidgets);
            }
        })) {
            workspace.updateWidgets(appWidgets);
        }
    }

    @Override
    public void bindAppsChanged(final ArrayList<ShortcutInfo> added,
                                final ArrayList<ShortcutInfo> removed, final UserHandle user) {
        if (!deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindAppsChanged(added, removed, user);
            }
        })) {
            if (!added.isEmpty()) {
                workspace.updateShortcuts(added);
            }
            if (!removed.isEmpty()) {
                // Removed shortcuts are matched by target component, so every workspace item with
                // that component for this user is removed, not only the listed items.
                HashSet<ComponentName> removedPackageNames =
                        new HashSet<ComponentName>();
                for (ShortcutInfo info : removed) {
                    removedPackageNames.add(info.getTargetComponent());
                }
                // Remove all the things
                workspace.removeItemsByComponentName(removedPackageNames, user, false, false);
                // Screens left empty by the removal are stripped. The drag controller gets the
                // removed components with an empty package list.
                workspace.stripEmptyScreens();
                hiddenAppsDragController.onAppsRemoved(new ArrayList<String>(), removedPackageNames);
            }
        }
    }

    @Override
    public void refreshFolderPreviews() {
        for (FolderIcon folderIcon : collectFolderIcons()) {
            folderIcon.setupPreviewBackground(this);
        }
    }

    @Override
    public void removeItems(final HashSet<ItemInfo> infos) {
        if (!deferRunnable(new Runnable() {
            @Override
            public void run() {
                removeItems(infos);
            }
        })) {
            workspace.removeItems(infos);
        }
    }

    @Override
    public void bindAppsChanged(final ArrayList<String> packages, final ArrayList<AppInfo> components, final UserHandle user, final int op) {
        // If the call has to wait, a copy of it with the same arguments is queued and this call
        // does nothing more; the queued copy goes through this same check again when it runs.
        if (deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindAppsChanged(packages, components, user, op);
            }
        })) {
            return;
        }

        // Only op 0 rewrites shortcuts by package and by component; any other op is handed to the
        // workspace as is. All-apps is updated in both cases.
        if (op == 0) {
            HashSet<ComponentName> savedComponents = new HashSet<>();
            for (AppInfo info : components) {
                savedComponents.add(info.componentName);
            }
            if (!packages.isEmpty()) {
                workspace.updateShortcutsForPackages(packages, user, false, false);
                // Empty screens are cleaned up after each pass, because either update can leave a
                // screen with nothing on it.
                workspace.cleanupEmptyScreens();
            }
            if (!savedComponents.isEmpty()) {
                workspace.updateShortcutsForComponents(savedComponents, user, false, false);
                workspace.cleanupEmptyScreens();
            }
            dragController.onAppsChanged(packages, savedComponents);
        } else {
            workspace.updatePackages(packages, user, op);
        }

        if (allAppsView != null) {
            allAppsView.updateApps(components);
        }
    }

    public void bindWidgets(WidgetsModel pendingWidgets) {
        // While waiting for resume, the latest widgets are kept in the pendingWidgets field,
        // and applyWidgetsRunnable later calls this method again with them. A null argument outside
        // that wait leaves the field unchanged.
        if (queueRunnable(applyWidgetsRunnable, true)) {
            this.pendingWidgets = pendingWidgets;
        } else if (pendingWidgets != null) {
            getWidgetsView().setWidgets(pendingWidgets);
            this.pendingWidgets = null;
        }
    }

    private void runFirstRunSetup() {
        if (firstRunTask == null) {
            boolean showGuide = false;
            boolean isEnabled = isNewWelcomeEnabled();
            // The new welcome needs both the "use_new_welcome" flag and a started ProcessStarter;
            // otherwise the activity-based welcome is used.
            if (isEnabled) {
                showGuide = showSetupIfNeeded();
            } else {
                showGuide = showWelcomeIfNeeded();
            }
            // The default-launcher state is updated here only when no guide is shown;
            // refreshWelcome updates it after the welcome.
            if (!showGuide) {
                DefaultLauncherChecker.updateDefaultState(this);
            }
            // Pending tasks run now unless the new welcome flow has started; in that case
            // refreshWelcome runs them when the welcome finishes.
            if (!showGuide || !isEnabled) {
                TaskRunner.runDelayedTasks();
            }
        }
    }

    public static boolean isNewWelcomeEnabled() {
        boolean newWelcome = PreferenceStore.getInstance().getBoolean("use_new_welcome", false);
        if (newWelcome) {
            LauncherApplication lp = (LauncherApplication) HomeApplication.getAppContext().getApplicationContext();
            ProcessStarter ps = lp.getProcessStarter();
            return ps.isStarted();
        }
        return false;
    }

    private boolean showWelcomeIfNeeded() {
        int welcomeProgress = PreferenceStore.getInstance().getInt("welcome_progress", 0);
        // The welcome is shown again until welcome_progress reaches 3.
        if (welcomeProgress < 3 && DefaultLauncherChecker.isDefaultLauncher()) {
            fetchLocaleIfNeeded();
            WeatherManager.getInstance().requestUpdate();
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("welcome_theme_to_apply", getThemeToApply());
            startActivityForResult(intent, 19);
            return true;
        }
        return false;
    }

    public boolean showSetupIfNeeded() {
        // A new firstRunTask is created on every call, even when no setup is shown. From then on
        // DefaultLauncherCallback is created with showShortcut false.
        firstRunTask = WelcomeFactory.create(this);
        boolean shouldShowWelcome = false;
        if (!Welcome.isCompleted()) {
            DefaultLauncherChecker.onWelcomeStart(this);
            shouldShowWelcome = true;
        } else {
            shouldShowWelcome = false;
        }
        if (shouldShowWelcome) {
            firstRunTask.resumeFromCheckPoint();    // go to setup

            allAppsView.setVisibility(View.GONE);

            WeatherManager.getInstance().requestUpdate();
        }

        return shouldShowWelcome;
    }

    public void onOpeningViewed() {
        Analytics.logEvent("Opening_Desktop_Viewed", true);
        runAfterThemeLoad();
    }

    private void runAfterThemeLoad() {
        String theme = getThemeToApply();
        // A theme passed in the launch intent skips loading the theme, and the default check runs
        // at once.
        if (!TextUtils.isEmpty(theme)) {
            scheduleSetAsDefaultCheck();
        } else {
            ThemeLoader.load(this, new Runnable() {

                @Override
                public void run() {
                    scheduleSetAsDefaultCheck();
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }

    public int getPageCount() {
        // Returns the workspace's page count, not the current page, and 0 before the workspace
        // exists.
        return workspace != null ? workspace.getChildCount() : 0;
    }

    @Override
    public void addWelcomeOverlay(View overlay) {
        InsettableFrameLayout.LayoutParams lp = new InsettableFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
        rootView.addView(overlay, lp);
    }

    @Override
    public void removeWelcomeOverlay(View welcomePanel) {
        rootView.removeView(welcomePanel);
    }

    @Override
    public void hideContent() {
        if (dataModel != null) {
            // allAppsView is not null-checked here; it must exist whenever dataModel does.
            allAppsView.setVisibility(View.INVISIBLE);
            dataModel.startLoader(-1001);
        }
    }

    @Override
    public void showContent() {
        DefaultLauncherChecker.checkDefault(mine -> {
            if (mine) {
                BadgeDatabase.setBadge(1, BadgeConfig.createDefault());
                BadgeDatabase.setBadge(19, BadgeConfig.createDefault());
            } else {
                BadgeDatabase.setBadge(1, BadgeConfig.fromDrawable(R.drawable.a8u));
            }
        });
    }

    @Override
    public View getWelcomeView() {
        if (isDestroyed()) {
            return null;
        }
        int count = this.workspace.getChildCount();
        // The welcome anchor is cell (0, 0) of the last page; null when destroyed or when that
        // page is missing.
        CellLayout screen = (CellLayout) this.workspace.getPageAt(count - 1);
        return (screen != null) ? screen.getChildAt(0, 0) : null;
    }

    @Override
    public View findHostView(int id) {
        return findItemViewById(id, -1, null);
    }

    @Override
    public void setWelcomeVisible(boolean visible) {
        if (isDestroyed()) {
            return;
        }
        workspace.setHandleTouchEvent(visible);

        hotseat.setHandleTouchEvent(visible);

        dropTargetBar.setHandleTouchEvent(visible);
    }

    @Override
    public void switchPage(int index, boolean smoothly, final Runnable runnable) {
        if (isDestroyed()) {
            return;
        }
        // Touch is off on all three views while the page changes, so user input cannot fight the
        // switch.
        workspace.setHandleTouchEvent(false);
        hotseat.setHandleTouchEvent(false);
        dropTargetBar.setHandleTouchEvent(false);
        // With a leading page present, callers' indices are shifted by one, so index 0 becomes
        // page 1.
        if (workspace.hasLeadingPage()) {
            index = index + 1;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // These checks are needed because the runnables can run after the activity is
                // destroyed.
                if (isDestroyed()) {
                    return;
                }
                if (null != runnable) {
                    runnable.run();
                }
                // Touch is turned back on in a later main-thread post, after the caller's runnable
                // has run.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        workspace.setHandleTouchEvent(true);
                        hotseat.setHandleTouchEvent(true);
                        dropTargetBar.setHandleTouchEvent(true);
                    }
                }, 0);
            }
        };
        if (smoothly) {
            workspace.snapToPage(index, r);
        } else {
            workspace.jumpToPage(index);
            // Without animation the page is already in place, so the follow-up runs at once.
            r.run();
        }
    }

    @Override
    public void refreshWelcome() {
        this.setWelcomeVisible(true);
        DefaultLauncherChecker.updateDefaultState(this);
        FeatureFlags2.init(this);
        onOpeningViewed();
        BubbleTextView appsItem = (BubbleTextView) this.findHostView(FeatureItemInfo.getItemId(LocalConfig.getString("theme",
                                                      new String[]{"Application", "SellingPointFeature"})));
        if (appsItem != null) {
            TutorialHelper.showTip(appsItem);
        }

        DefaultLauncherChecker.checkDefault(isDefault ->
                Analytics.logEvent("Opening_Desktop_DefaultLauncher_Analysis", true,
                        new String[]{"type", isDefault ? "default" : "UnDefault"}));

        reportInstalledLaunchers();

        // This is the counterpart to the skipped runPending in runFirstRunSetup when the new
        // welcome is shown.
        TaskRunner.runDelayedTasks();
    }

    private void reportInstalledLaunchers() {
        List<?> systemLaunchers = LocalConfig.getList(
                                      new String[]{"Application", "Launchers", "SystemLaunchers"});
        List<?> siblingLaunchers = LocalConfig.getList(
                                      new String[]{"Application", "Launchers", "IHandyLaunchers"});
        List<String> installedLaunchers = DefaultLauncherChecker.getInstalledLaunchers();
        // With no installed launchers nothing is logged at all.
        if (installedLaunchers.isEmpty()) {
            return;
        }

        String myPackage = getPackageName();
        // Our own package is dropped from the sibling list, and the check below also keeps it out
        // of "others", so it never counts.
        siblingLaunchers.remove(myPackage);
        boolean hasSibling = false;
        boolean hasOther = false;
        // Worked example: if only a system launcher and our own package are installed, neither
        // flag is set and "2" is logged.
        for (String packageName : installedLaunchers) {
            if (systemLaunchers.contains(packageName)) {
                continue;
            }
            if (siblingLaunchers.contains(packageName)) {
                if (hasSibling == false) {
                    hasSibling = true;
                }
            } else if (!myPackage.equals(packageName)) {
                if (hasOther == false) {
                    hasOther = true;
                }
            }
        }

        // sibling && others:3, sibling:1, others:0, none:2
        String value = hasSibling && hasOther ? "3" : hasSibling ? "1" : hasOther ? "0" : "2";
        Analytics.logEventWithParams("Launcher_Installed", new String[]{"type", value});
    }

    private void scheduleSetAsDefaultCheck() {
        showSetAsDefaultWizard();
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(
        () -> DefaultLauncherChecker.checkDefault(
        mine -> {
            if (mine) {
                Analytics.logEvent("SetAsHome_Opening_30SecondLater", true);
            }
        }),
        30 * 1000);
    }

    private void onShortcutAdded() {
        if (!LauncherApplication.isLauncherZmoji()) {
            performWelcomeActionOnce();
        }
    }

    private void noOpHook() {
    }

    public String getThemeToApply() {
        // Returns null when the launch intent has no "load.theme.on.launch" extra.
        return launchIntent.getStringExtra("load.theme.on.launch");
    }

    public void showSetAsDefaultWizard() {
        Logger.v("Launcher", "ShowSetAsDefault ");
        // Runs at most once per "set_as_default_wizard_shown" key. When the app is already
        // default, the retry counters are reset instead of showing the dialog.
        PreferenceStore.getInstance().runOnce(new Runnable() {
            @Override
            public void run() {
                if (!DefaultLauncherChecker.isDefaultLauncher()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSetAsDefaultDialog(SetAsDefaultManager.SetAsDefaultSource.OPENING);
                        }
                    }, 500);
                } else {
                    PreferenceStore pref = PreferenceStore.getInstance();
                    pref.putInt("PREF_KEY_SET_DEFAULT_TIMES", 0);
                    pref.putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", -1L);
                    onShortcutAdded();
                }
            }
        }, "set_as_default_wizard_shown");
    }

    private void showSetAsDefaultDialog(SetAsDefaultManager.SetAsDefaultSource origin) {
        if (SetAsDefaultManager.isFeatureEnabled()) {
            // The shortcut step is allowed only when no setup task was ever created.
            SetAsDefaultManager.getInstance().start(new DefaultLauncherCallback(this, (firstRunTask == null)), origin);
            if (origin == SetAsDefaultManager.SetAsDefaultSource.OPENING) {
                Analytics.logEvent("Opening_SetAsHome_SetDefaultFL");
                // Each branch checks again 30 seconds later and logs success only if this launcher
                // became default.
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkDefault(mine -> {
                    if (mine) {
                        Analytics.logEvent("Opening_SetAsHome_SetDefaultFL_Succeed");
                    }
                }), 30 * 1000);
            } else if (origin == SetAsDefaultManager.SetAsDefaultSource.ALL_APPS_BANNER ||
                       origin == SetAsDefaultManager.SetAsDefaultSource.SETTINGS) {
                Analytics.logEvent("Other_SetAsHome_SetDefaultFL");
                String strType = DefaultAlertHelper.getSourceName(origin);
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkDefault(mine -> {
                    if (mine) {
                        Analytics.logEventWithParams("Other_SetAsHome_SetDefaultFL_Succeed",
                                       new String[]{"type", strType});
                    }
                }), 30 * 1000);
            }
        } else {
            DefaultAlertHelper.showAlert(this, origin);
            String bestGuide = LayoutResolver.getGuideName();
            if (origin == SetAsDefaultManager.SetAsDefaultSource.OPENING) {
                Analytics.logEventWithParams("Opening_SetAsHome_NewSetDefaultAlert", new String[]{"type", bestGuide});
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkDefault(mine -> {
                    if (mine) {
                        Analytics.logEventWithParams(
                        "Opening_SetAsHome_NewSetDefaultAlert_Succeed",
                        new String[]{"type", bestGuide});
                    }
                }), 30 * 1000);
            } else if (origin == SetAsDefaultManager.SetAsDefaultSource.ALL_APPS_BANNER ||
                       origin == SetAsDefaultManager.SetAsDefaultSource.SETTINGS) {
                String strType = DefaultAlertHelper.getSourceName(origin);
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkDefault(mine -> {
                    if (mine) {
                        Analytics.logEventWithParams("Other_SetAsHome_NewSetDefaultAlert_Succeed",
                                       new String[]{"type", strType, "type2", bestGuide});
                        // Only items of the theme package that are ShortcutInfo are updated.
                        if (origin == SetAsDefaultManager.SetAsDefaultSource.BOOST_TIP) {
                            Analytics.logEvent("SetAsHome_Alert_Boost_Success");
                            SetAsHomeAnalytics.logEvent("Boost",
                                    "SetAsHome_Alert_Boost_Success");
                        } else if (origin == SetAsDefaultManager.SetAsDefaultSource.ALL_APPS_BANNER) {
                            Analytics.logEvent("SetAsHome_AppDrawer_Success");
                            SetAsHomeAnalytics.logEvent("AppDrawer",
                                    "SetAsHome_AppDrawer_Success");
                        }
                    }
                }), 30 * 1000);
                Analytics.logEventWithParams("Other_SetAsHome_NewSetDefaultAlert",
                               new String[]{"type1", bestGuide, "type2", strType});
            }
        }
        // The last-shown time is stored on every call, whichever path was taken.
        PreferenceStore.getInstance().putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", System.currentTimeMillis());
    }

    protected void hideWorkspaceOverlay() {
        workspace.setOverlayShown(false);
    }

    @Override
    public void onViewMenuShown(View view, int position) {
        if (dumpDelegate != null) {
            dumpDelegate.onPageShown(view, position);
        }
        if (isScreenManagerState()) {
            ScreenManagerHint hint = getScreenManagerHint();
            // The shake hint needs sensor support and a current drop layout that accepts the
            // dragged object.
            boolean eligible = sensorSupported && workspace.getCurrentDropLayout() != null
                                          && workspace.getCurrentDropLayout().acceptsDrop(workspace.getDragObject());
            if (eligible) {
                Analytics.logEventWithParams("Menu_ScreenManager_ShakeEnable", new String[]{"type",
                               "Screen_" + (workspace.getPageIndexForScreen(workspace.getScreenIdAt(position), false) + 1)});
                hint.show(getString(R.string.ye),
                             R.drawable.ic_shake_hint);
                hint.setShowFrequency(ScreenManagerHint.ShowFrequency.EVERY_PAGE);
            } else {
                // Only a hint that this method set to EVERY_PAGE is dismissed; hints with another
                // frequency stay up.
                if (hint.getShowFrequency() == ScreenManagerHint.ShowFrequency.EVERY_PAGE) {
                    hint.dismiss();
                }
            }
        }
    }

    public FastBitmapDrawable toFastBitmap(Bitmap b) {
        return FastBitmapDrawable.create(b, deviceProfile);
    }

    public FastBitmapDrawable toFastBitmapDrawable(Drawable d) {
        return FastBitmapDrawable.fromDrawable(d, deviceProfile);
    }

    public void setIconBounds(Drawable d) {
        // Icons get square bounds of iconSizePx from the current device profile.
        d.setBounds(0, 0, deviceProfile.iconSizePx, deviceProfile.iconSizePx);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        if (dumpDelegate != null) {
            dumpDelegate.dump(prefix, fd, writer, args);
        }
    }

    public static HashMap<String, ThemeDescriptor> getThemeCache() {
        return themeCache;
    }

    private void fetchLocaleIfNeeded() {
        if (!PreferenceStore.getInstance().getBoolean("locale.fetched", false)) {
            // Only the IP result matters; the coordinate callback is ignored.
            IpLocator.locate(2, LocatorType.Mode.IP, new IpLocator.Callback() {
                @Override
                public void onLocation(boolean isSuccess, double latitude, double
                                    longitude) {
                }

                @Override
                public void onResult(String ipAddress) {
                    fetchedIp = ipAddress;
                    onLocaleFetched();
                }
            });
        }
    }

    private void onLocaleFetched() {
        // The flag is stored only after a non-empty IP, so a failed lookup is retried the next
        // time the welcome is shown.
        if (!TextUtils.isEmpty(fetchedIp)) {
            fetchedIp = null;
            PreferenceStore.getInstance().putBoolean("locale.fetched", true);
        }
    }

    void updateAppItem(ItemInfo info) {
        // Nothing happens unless the item carries flag 16; every step below clears that flag in
        // one more place.
        if (info != null && info.hasFlag(16)) {
            String packageName = info.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                packageName = "";
            }
            // Without an id, use the model's item of the same package
            if (info.id == -1L) {
                for (ItemInfo stored : LauncherModel.getItemsByPackage(packageName, UserHandle.myUserHandle())) {
                    if (stored != null && !TextUtils.isEmpty(packageName) && packageName.equals(stored.getPackageName())) {
                        info = stored;
                        break;
                    }
                }
            }
            info.setFlag(16, false);
            LauncherModel.updateItemInDatabase(this, info);
            workspace.refreshIconsForPackage(packageName);
            ArrayList updatedApps = new ArrayList<>();
            if (dataModel != null) {
                // Copies kept so the lambda can capture values that stay fixed.
                String targetPackage = packageName;
                ItemInfo updatedInfo = info;
                dataModel.loadAllApps((LauncherModel.AppsCallback) apps -> {
                    // All apps load asynchronously, so the result may arrive after destroy.
                    if (!isDestroyed()) {
                        for (AppInfo app : apps) {
                            String appPackage = app.getPackageName();
                            // Only the first app with the package has its flag cleared.
                            if (appPackage != null && appPackage.equals(targetPackage)) {
                                app.setFlag(16, false);
                                updatedApps.add(app);
                                break;
                            }
                        }
                        if (updatedApps.size() > 0) {
                            bindAppsUpdated(updatedApps);
                        }
                        if (hideAppsView != null) {
                            HideRecyclerView recyclerView = (HideRecyclerView) ViewUtils.findView(hideAppsView,
                                    R.id.aaz);
                            if (recyclerView != null) {
                                List<ShortcutInfo> hiddenApps = getDataModel().getHiddenApps();
                                for (int index = 0; index < hiddenApps.size(); index++) {
                                    // Hidden apps are matched by item id, not by package.
                                    if (hiddenApps.get(index) != null && hiddenApps.get(index).id == updatedInfo.id) {
                                        hiddenApps.get(index).setFlag(16, false);
                                        break;
                                    }
                                }
                                recyclerView.refresh();
                            }
                        }
                        List<BubbleTextView> icons = findViewsByTag(targetPackage);
                        if (icons != null) {
                            for (BubbleTextView icon : icons) {
                                if (icon != null) {
                                    icon.applyItemInfo(updatedInfo);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void showSearchBar() {
        View view = getSearchBar();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // Alpha is reset to 1 so a view left partly transparent is fully shown; the profile
            // then lays the views out again for the change.
            view.setAlpha(1.0F);
            deviceProfile.layout(this, true);
        }
    }

    void hideSearchBar() {
        View view = getSearchBar();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            deviceProfile.layout(this, true);
        }
    }

    public View getSearchBar() {
        View normalView;
        if (dropTargetBar != null) {
            normalView = dropTargetBar.getNormalView();
        } else {
            normalView = null;
        }
        // Returns null unless the drop bar's normal view is a SearchBar.
        return !(normalView instanceof SearchBar) ? null : normalView;
    }

    public static LauncherActivity getInstance(Context context) {
        Activity activity = WindowStyler.getActivity(context);
        // Throws IllegalArgumentException for any context whose activity is not a
        // LauncherActivity.
        if (!(activity instanceof LauncherActivity)) {
            throw new IllegalArgumentException("Context should be launcher instance , now is :" + context.toString());
        }
        return (LauncherActivity) activity;
    }

    @Override
    protected void onResume() {
        ForegroundTracker.setForeground(true);
        resumed = true;
        stopped = false;
        if (lifecycleListener != null) {
            lifecycleListener.onPreResume();
        }
        overlayController.onResume();
        resumeHandler.onResume();
        super.onResume();
        // Result 3 is consumed once, then reset to 0 before the pending page is shown.
        if (pendingCount == 3) {
            pendingCount = 0;
            showPendingPage();
        }
        // The wallpaper reloads once per change flag, not on every resume.
        if (wallpaperChanged) {
            wallpaperChanged = false;
            wallpaperLayout.reload();
        }
        LauncherFloatWindowManager.getInstance().onLauncherResume();
        AppOpenTracker.onResume();
        DefaultLauncherChecker.checkDefault(isDefault -> {
            if (isDefault) {
                BadgeDatabase.setBadge(1, BadgeConfig.createDefault());
                BadgeDatabase.setBadge(19, BadgeConfig.createDefault());
            } else {
                BadgeDatabase.setBadge(1, BadgeConfig.fromDrawable(R.drawable.a8u));
            }
        });
        if (pendingState == LauncherState.ALL_APPS) {
            // The second argument to showAllApps is true only when no icon view is pending.
            int pendingIconCount = mPendingIconView != null ? 1 : 0;
            getAllAppsView().setOpenWay("Click");
            showAllApps(false, pendingIconCount == 0, null);
        } else if (pendingState == LauncherState.SEARCH) {
            showSearch(dropTargetBar != null && dropTargetBar.getNormalView() instanceof SearchBar
                    ? ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord() : "", false);
        } else if (pendingOverlayHide) {
            pendingOverlayHide = false;
            overlayController.setVisible(false);
        }
        // A pending state is honoured on one resume only, whether or not a branch above used it.
        pendingState = LauncherState.NONE;
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 1048576: show the wallpaper behind the window
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        paused = false;
        // The loader restart clears queued binding runnables first, so binds queued before the
        // reload are dropped rather than replayed. Both flags are cleared so the reload runs once
        // per request.
        if (pendingAddFromBundle || loadOnResume) {
            setWorkspaceUnlocked(true);
            mBindingRunnables.clear();
            dataModel.startLoader(-1001);
            pendingAddFromBundle = false;
            loadOnResume = false;
        }
        // The size is read on every iteration, so a runnable appended while the list runs also
        // runs in this pass before the clear.
        if (mBindingRunnables.size() > 0) {
            for (int i = 0; i < mBindingRunnables.size(); i++) {
                mBindingRunnables.get(i).run();
            }
            mBindingRunnables.clear();
        }
        if (mDelayedRunnables.size() > 0) {
            for (int i = 0; i < mDelayedRunnables.size(); i++) {
                mDelayedRunnables.get(i).run();
            }
            mDelayedRunnables.clear();
        }
        if (mPendingIconView != null) {
            mPendingIconView.setStayPressed(false);
        }
        if (workspace.getCustomContentCallbacks() != null && workspace.isOnCustomContent()) {
            workspace.getCustomContentCallbacks().onShow(true);
        }
        getWorkspace().onLauncherResume();
        if (AppIconManager.getInstance().getTimeTracker().checkTimeChanged(this)) {
            EventBus.post("clock_time_changed");
        }
        onWorkspaceTransition(Workspace.State.NORMAL, workspace.getState());
        workspace.updateVisibility();
        if (hideAppsView != null) {
            hideAppsView.refresh();
        }
        // The extra is removed after use so later resumes do not snap again. For example, an extra
        // of 2 with custom content present snaps to page 3.
        if (launchIntent.hasExtra("snap.to.page")) {
            int intExtra = launchIntent.getIntExtra("snap.to.page", 0);
            // The custom content page shifts the other pages by one
            int page = workspace.hasCustomContent() ? intExtra + 1 : intExtra;
            workspace.snapToPage(page, 0, true, null);
            launchIntent.removeExtra("snap.to.page");
        }
        if (!isWorkspaceReady()) {
            LauncherSession.start(this);
        }
        if (lifecycleListener != null) {
            lifecycleListener.onResumed();
        }
        onResumeFinished();
        // The default-launcher guide is considered only in WORKSPACE state, and only when there is
        // no welcome task or the welcome should still show.
        if (state == LauncherState.WORKSPACE && (firstRunTask == null || Welcome.shouldShowWelcome())) {
            OccasionManager.getInstance().addOccasion(new SetDefaultBackTip());
        }
        workspace.onResumeEnd();
    }

    /**
     * The session ends before super.onPause, and the paused flags are set after it.
     */
    @Override
    protected void onPause() {
        LauncherSession.end();
        super.onPause();
        paused = true;
        resumed = false;
        if (lifecycleListener != null) {
            lifecycleListener.onPaused();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLauncherResumed() {
        return resumed;
    }

    /**
     * Each new drag resets the pending drop screen to -1.
     */
    public void startDrag(View view, ItemDragInfo info) {
        pendingDropScreen = -1;
        workspace.startDrag(view, info);
    }

    /**
     * A live welcome task receives the default-launcher result only once the welcome no longer
     * needs showing; otherwise the manager shows the result.
     */
    private void showPendingPage() {
        if (firstRunTask != null && !Welcome.shouldShowWelcome()) {
            SetAsDefaultManager.getInstance().finishRequest();
            firstRunTask.onDefaultHomeResult(DefaultLauncherChecker.isDefaultLauncher());
        } else {
            SetAsDefaultManager.getInstance().checkOnResume(this);
        }
    }

    @Override
    public void onCleanFinished() {
        Logger.d("Launcher", "onCleanFinished");
        dismissBoostPlusCleanDialog();
    }

    @Override
    public void dismissBoostPlusCleanDialog() {
        Logger.d("Launcher", "dismissBoostPlusCleanDialog");
        LauncherFloatWindowManager.getInstance().removeDialog(LauncherFloatWindowManager.getInstance().findDialog(BoostPlusCleanDialog.class));
    }

    @Override
    public void onReturnFromCleanCancelled(List<HSAppMemory> list) {
        Logger.d("Launcher", "onReturnFromCleanCancelled: " + list);
        dismissBoostPlusCleanDialog();
    }

    /**
     * The loader is stopped only when this activity is the model's current callbacks, so a loader
     * bound to another instance keeps running.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        if (dataModel.isCurrentCallbacks(this)) {
            dataModel.stopLoader();
        }
        return Boolean.TRUE;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasWindowFocus = hasFocus;
        if (lifecycleListener != null) {
            lifecycleListener.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The contents are copied before the folder is removed and deleted, so the items survive the
     * deletion. Each is re-added with rank -1 and container -100L. An empty folder is only
     * removed, with no drag reset.
     */
    public void dissolveFolder(FolderInfo folder) {
        ArrayList<ShortcutInfo> AppIconFolderInfo = new ArrayList<>(folder.contents);
        removeFolderInfo(folder);
        LauncherModel.deleteFolderFromDatabase(this, folder);
        if (!AppIconFolderInfo.isEmpty()) {
            for (ShortcutInfo info : AppIconFolderInfo) {
                info.rank = -1;
                info.container = -100L;
            }
            getDragController().resetDrag();
            getDataModel().addAndBindAddedItems(this, AppIconFolderInfo, -2, this);
        }
    }

    /**
     * True when the input method is not in fullscreen mode. Typed search capture happens only
     * then.
     */
    private boolean isNotFullscreen() {
        return !((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isFullscreenMode();
    }

    /**
     * The menu key is always reported as handled, even when the launcher is not interactive and no
     * menu is shown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean log = true;
        // 82: menu key
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            closeActionSheet();
            if (isInteractive()) {
                String[] eventParams = new String[4];
                eventParams[0] = "from";
                eventParams[1] = "Menu Button";
                eventParams[2] = "networktype";
                eventParams[3] = NetworkUtils.isConnected(-1) ? "yes" : "no";
                Analytics.logEvent("Menu_New_PageViewed", log, eventParams);
                FloatWindowManager.get().release();
                showMenu();
            }
        } else {
            log = super.onKeyUp(keyCode, event);
        }
        return log;
    }

    /**
     * super.onKeyDown always runs first. A printable key it did not handle is fed into searchText,
     * and search opens if the text is then non-empty. Whitespace and keys with no unicode
     * character (value 0) never start a search. A long-pressed menu key is reported as handled;
     * other keys return super's result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean log = true;
        Logger.d("KeyEvent", "onKeyDown");
        int unicodeChar = event.getUnicodeChar();
        boolean handled = super.onKeyDown(keyCode, event);
        boolean isPrintable = unicodeChar > 0 && !Character.isWhitespace(unicodeChar);
        if (!handled && isNotFullscreen() && isPrintable && TextKeyListener.getInstance().onKeyDown(workspace, searchText, keyCode, event) && searchText != null && searchText.length() > 0) {
            log = onSearchRequested();
        } else if (keyCode != KeyEvent.KEYCODE_MENU || !event.isLongPress()) {
            log = handled;
        }
        return log;
    }

    private String getSearchText() {
        return searchText.toString();
    }

    /**
     * Empties the text, drops its spans and puts the cursor back at 0. It does nothing when
     * searchText is null.
     */
    private void clearSearchText() {
        if (searchText != null) {
            searchText.clear();
            searchText.clearSpans();
            Selection.setSelection(searchText, 0);
        }
    }

    /**
     * Maps a saved ordinal back to its constant. Any value with no matching constant, such as -1
     * or 99, falls back to WORKSPACE instead of throwing.
     */
    private static LauncherState stateFromOrdinal(int ordinal) {
        LauncherState launchState = LauncherState.WORKSPACE;
        LauncherState[] enumSet = LauncherState.values();
        int s = 0;
        while (true) {
            if (s >= enumSet.length) {
                break;
            } else if (enumSet[s].ordinal() == ordinal) {
                launchState = enumSet[s];
                break;
            } else {
                s++;
            }
        }
        return launchState;
    }

    /**
     * Restores only ALL_APPS or WIDGETS as a pending state for onResume; any other saved state is
     * dropped. A saved screen of -1001 is the default and leaves the restore page unset.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            LauncherState state = stateFromOrdinal(bundle.getInt("launcher.state", LauncherState.WORKSPACE.ordinal()));
            if (state == LauncherState.ALL_APPS || state == LauncherState.WIDGETS) {
                pendingState = state;
            }
            pendingCount = bundle.getInt("launcher.set_as_default_result");
            int savedScreen = bundle.getInt("launcher.current_screen", -1001);
            if (savedScreen != -1001) {
                workspace.setRestorePage(savedScreen);
            }
            long container = bundle.getLong("launcher.add_container", -1);
            long screenId = bundle.getLong("launcher.add_screen", -1);
            // Add-item data is restored only when both a container and a non-negative screen were
            // saved. It then marks the activity as waiting for a result and sets
            // pendingAddFromBundle, which makes onResume restart the loader.
            if (container != -1 && screenId > -1) {
                addItemInfo.container = container;
                addItemInfo.screenId = screenId;
                addItemInfo.cellX = bundle.getInt("launcher.add_cell_x");
                addItemInfo.cellY = bundle.getInt("launcher.add_cell_y");
                addItemInfo.spanX = bundle.getInt("launcher.add_span_x");
                addItemInfo.spanY = bundle.getInt("launcher.add_span_y");
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) bundle.getParcelable("launcher.add_widget_info");
                this.pendingWidgetInfo = info == null ? null : LauncherAppWidgetProviderInfo.fromProviderInfo(this, info);
                pendingWidgetId = bundle.getInt("launcher.add_widget_id");
                setWorkspaceLocked(true);
                pendingAddFromBundle = true;
            }
            HashMap<Integer, Integer> serializable = (HashMap<Integer, Integer>) bundle.getSerializable("launcher.view_ids");
            // viewIds keeps its current map when the bundle holds none.
            if (serializable != null) {
                viewIds = serializable;
            }
        }
    }

    /**
     * dragController and dataCoordinator must be set before this runs. hotseat and dropTargetBar
     * may be absent from the layout; the other views are used without null checks.
     */
    private void findViews() {
        DragController controller = dragController;
        rootView = findViewById(R.id.acv);
        dragLayer = findViewById(R.id.acx);
        wallpaperLayout = findViewById(R.id.acw);
        workspace = findViewById(R.id.ej);
        pageIndicator = findViewById(R.id.y4);
        // -16777216 is black, -1 is white
        pageIndicator.setIndicatorColor(IconSettings.getFontColor() == -16777216 ? IconSettings.getDefaultFontColor() : -1);

        dialogHolder = new DialogHolder(this);
        workspace.setPageSwitchListener(this);
        dataCoordinator.attach(rootView);
        wallpaperLayout.setup(workspace);
        applyTransitionEffect(TransitionEffectFactory.create(this), false);
        // 1536: lay the content out behind the status and navigation bars
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        rootView.setOnNavigationStatusListener(new LauncherRootView.NavigationStatusListener() {
            @Override
            public void onNavigationShown() {
                LauncherActivity.this.hasNavigationBar = true;
            }

            @Override
            public void onNavigationHidden() {
                LauncherActivity.this.hasNavigationBar = false;
            }
        });
        dragLayer.setup(this, controller);
        hotseat = findViewById(R.id.ee);
        if (hotseat != null) {
            hotseat.setOnLongClickListener(this);
        }
        sharedFolder = findViewById(R.id.ad2);
        sharedFolder.setDragController(dragController);
        momentLayout = findViewById(R.id.ad1);
        searchContainer = (SearchLayoutContainer) ViewUtils.findView(this, R.id.ad0);
        workspace.setHapticFeedbackEnabled(false);
        workspace.setOnLongClickListener(this);
        workspace.setup(controller);
        controller.addDragListener((DragController.DragListener) workspace);
        controller.addDragListener(this);
        controller.addDragListener((DragController.DragListener) wallpaperLayout);
        allAppsView = findViewById(R.id.xz);
        allAppsView.setSearchBarController(allAppsView.createSearchBarController());
        allAppsSpring = new AllAppsTransitionController(this);
        controller.setDragScroller((DragScroller) workspace);
        controller.setScrollView(dragLayer);
        controller.setMoveTarget((View) workspace);
        controller.addDropTarget((DropTarget) workspace);
        dropTargetBar = findViewById(R.id.acz);
        if (dropTargetBar != null) {
            int[] buttons = new int[]{R.id.a_d, R.id.ax6, R.id.ax7, R.id.a_e};
            int dropTargetBarHeight = getResources().getDimensionPixelOffset(R.dimen.ig) + 1;
            dropTargetBar.setup(this, controller, buttons, dropTargetBarHeight, -DisplayUtils.dpToPx(12.0f));
            dropTargetBar.setNormalView(getOrCreateQsbBar());
            dropTargetBar.animateTo(AlternativeDropTargetBar.State.NORMAL_VIEW, 0);
            dropTargetBar.register(controller);
        }
    }

    /**
     * Does nothing when no action sheet is open.
     */
    public void closeActionSheet() {
        ActionSheetContainer findActionSheet = findOpenActionSheet();
        if (findActionSheet != null) {
            findActionSheet.dismiss();
        }
    }

    /*
     * 设置新Effect。
     */
    public void applyTransitionEffect(TransitionEffect effect, boolean isPersisted) {
        // The effect is saved only when the workspace accepted it and isPersisted is true.
        // findViews passes false because it applies the effect already read from prefs.
        if (workspace.setTransitionEffect(effect) && isPersisted) {
            PreferenceStore.getInstance().putString("transition.effect", effect.getName());
        }
    }

    /**
     * 根据条目构建View。
     */
    View createShortcut(ShortcutInfo shortcutInfo) {
        // The current page is only the parent used for inflation; the view is not attached to it.
        return createShortcut((ViewGroup) workspace.getChildAt(workspace.getCurrentPage()), shortcutInfo);
    }

    /**
     * 根据条目创建View。
     */
    public View createShortcut(ViewGroup parent, ShortcutInfo shortcutInfo) {
        // Items of feature type 0 get their own layouts in containers -100L and -101L. Every other
        // item, and every other container, falls through to the plain icon layouts, with
        // R.layout.di as the default.
        if (shortcutInfo instanceof FeatureItemInfo) {
            FeatureItemInfo featureInfo = (FeatureItemInfo) shortcutInfo;
            if (featureInfo.featureType == 0) {
                if (featureInfo.container == -100L) {
                    return createShortcut(parent, shortcutInfo, R.layout.en);
                }
                if (featureInfo.container == -101L) {
                    return createShortcut(parent, shortcutInfo, R.layout.em);
                }
            }
        }
        if (shortcutInfo.container == -100L) {
            return createShortcut(parent, shortcutInfo, R.layout.di);
        } else if (shortcutInfo.container == -101L) {
            return createShortcut(parent, shortcutInfo, R.layout.dg);
        }
        return createShortcut(parent, shortcutInfo, R.layout.di);
    }

    /**
     * The view is inflated without attaching to parent. It is tracked through a weak reference, so
     * this list does not keep removed icons alive.
     */
    public View createShortcut(ViewGroup parent, ShortcutInfo shortcutInfo, int layoutResId) {
        BubbleTextView view = (BubbleTextView) layoutInflater.inflate(layoutResId, parent, false);
        view.applyFromShortcutInfo(shortcutInfo, iconCache);
        view.setOnClickListener(this);
        WeakReference<ChangeListener> weakReference = new WeakReference<ChangeListener>(view);
        inflatedViews.add(weakReference);
        return view;
    }

    /*
     * 将当前Intent对应的item添加到适当位置。
     */
    private void completeAddShortcut(Intent data, long container, long screen, int cellX, int cellY) {
        // A cell given by the caller is used as is. The shortcut is first offered for folder
        // creation, then for an existing folder, and either success returns before any database
        // write. Without a cell, the nearest vacant 1x1 area to dropPos is searched, or else the
        // first free 1x1 cell. A null item adds nothing.
        int[] cellIndices = this.tempCellXY;
        int[] span = addItemInfo.dropPos;
        CellLayout layout = getCellLayout(container, screen);
        ShortcutInfo item = InstallShortcutHelper.createShortcutInfo(this, data);
        if (item != null) {
            View placedView = createShortcut(item);
            boolean foundCell;
            if (cellX >= 0 && cellY >= 0) {
                cellIndices[0] = cellX;
                cellIndices[1] = cellY;
                if (workspace.createUserFolderIfNecessary(placedView, container, layout, cellIndices, 0.0f, true, null, null)) {
                    return;
                }
                DropTarget.DragObject allAppsDragInfo = new DropTarget.DragObject();
                allAppsDragInfo.dragInfo = item;
                if (workspace.addToExistingFolderIfNecessary(placedView, layout, cellIndices, 0.0f, allAppsDragInfo, true)) {
                    return;
                }
                foundCell = true;
            } else if (span != null) {
                foundCell = layout.findNearestVacantArea(span[0], span[1], 1, 1, cellIndices) != null;
            } else {
                foundCell = layout.findCellForSpan(cellIndices, 1, 1);
            }
            // When no cell is found, only the out-of-space message is shown and nothing is saved.
            if (!foundCell) {
                showOutOfSpaceMessage(isHotseatLayout(layout));
            } else {
                LauncherModel.addItemToDatabase(this, item, container, screen, cellIndices[0], cellIndices[1]);
                // The item is always written to the database. The view is added only when no
                // bundle add is pending, because in that case onResume restarts the loader.
                if (!pendingAddFromBundle) {
                    workspace.addInScreen(placedView, container, screen, cellIndices[0], cellIndices[1], 1, 1, isWorkspaceLocked());
                }
            }
        }
    }

    /**
     * The widget's spans and min spans go into addItemInfo, along with the found cell. An empty
     * cell is tried first; otherwise space for the min span is searched. The Long part of the
     * found position is passed to completeAddAppWidget and returned.
     */
    public long addWeatherClockWidget() {
        ThemeDescriptor weatherClockWidgetProvider = new WeatherClockWidget();
        LauncherAppWidgetProviderInfo resultInfo = new LauncherAppWidgetProviderInfo(this, weatherClockWidgetProvider);
        addItemInfo.spanX = weatherClockWidgetProvider.getSpanX();
        addItemInfo.spanY = weatherClockWidgetProvider.getSpanY();
        addItemInfo.minSpanX = weatherClockWidgetProvider.getMinSpanX();
        addItemInfo.minSpanY = weatherClockWidgetProvider.getMinSpanY();
        //寻找最近空余点
        Pair<Long, int[]> finalPos = dataModel.findEmptyCell();
        if (finalPos == null) {
            finalPos = dataModel.findSpaceForItem(this, null, new ArrayList<Long>(), 0, weatherClockWidgetProvider.getMinSpanX(), weatherClockWidgetProvider.getMinSpanY());
        }
        addItemInfo.cellX = finalPos.second[0];
        addItemInfo.cellY = finalPos.second[1];
        completeAddAppWidget(-100, -100L, finalPos.first, null, resultInfo);
        return finalPos.first;
    }

    public static LauncherActivity from(Context context) {
        return getInstance(context);
    }

    public static LauncherActivity getLauncher(Context context) {
        return getInstance(context);
    }

    public static boolean isHomeEnabled() {
        return DefaultLauncherChecker.isDefaultLauncher();
    }

    /**
     * A default-home check has just run: DefaultLauncherChecker stores the state with its time.
     */
    public static void updateDefaultState(boolean isDefault) {
        DefaultLauncherChecker.updateDefaultState(HomeApplication.getAppContext());
    }

    public boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    public OverlayController getOverlayController() {
        return overlayController;
    }

    /**
     * The panel stack that panels such as the moment layout open and close themselves through.
     */
    public DialogQueue getOverlayManager() {
        return stateManager;
    }

    public boolean isOverlayOpen() {
        return stateManager.isShowing();
    }

    public boolean isWorkspaceShowing() {
        return state == LauncherState.WORKSPACE && !paused;
    }

    /**
     * An app icon tapped outside the desktop grid (a folder's promotion page); from names where.
     */
    public void onAppClicked(View v, String from) {
        Logger.d(TAG, "App clicked from " + from);
        handleAllAppsClick(v);
    }

    public DragController getDragController() {
        return dragController;
    }

    private void checkFirstRun() {
        // firstRun stays set only while a welcome task exists that has not completed.
        firstRun = firstRunTask != null && !firstRunTask.isComplete();
    }

    private void setupMinusOnePage(View view, MinusOnePageController controller) {
        // The page goes into the custom-content screen that updateCustomContentToLeft created.
        workspace.addToCustomContentPage(view, controller);
    }

    private boolean shouldShowOverlay() {
        // The overlay hidden for a drag comes back only on the workspace of a live activity.
        return !isDestroyed() && state == LauncherState.WORKSPACE;
    }

    /**
     * Asks before launching an app whose shortcut needs confirmation. The app label is the title,
     * or the package name when the app cannot be found.
     */
    private void showDialog(String packageName, DialogInterface.OnClickListener listener) {
        if (WindowStyler.isActivityInvalid(this)) {
            return;
        }
        CharSequence title = packageName;
        try {
            PackageManager pm = getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("Launcher", "No app for " + packageName);
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private void bindItemInfoToView(ItemInfo info, View v) {
        // A rebind refreshes the view already in the cell with the item it now stands for.
        v.setTag(info);
        if (v instanceof BubbleTextView) {
            ((BubbleTextView) v).applyItemInfo(info);
        }
    }

    private void clearPendingBoostCallback() {
        mPendingBoostCallback = null;
    }

    public void bindAppsUpdated(final ArrayList<AppInfo> apps) {
        if (!deferRunnable(new Runnable() {
            @Override
            public void run() {
                bindAppsUpdated(apps);
            }
        })) {
            if (allAppsView != null) {
                allAppsView.updateApps(apps);
            }
        }
    }

    private void onResumeFinished() {
        if (dumpDelegate != null) {
            dumpDelegate.onResume();
        }
    }

    void showOutOfSpaceMessage(boolean isHotseatLayout) {
        // The same message serves the hotseat and the workspace pages.
        ToastUtil.show(R.string.lw);
    }
}
