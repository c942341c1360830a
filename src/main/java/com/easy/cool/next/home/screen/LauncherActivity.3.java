package com.easy.cool.next.home.screen;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.easy.cool.next.home.screen.customize.WallpaperProvider;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageView;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.wallpaper.WallpaperLayout;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherActivity extends AttachNotifyingView
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AppsView2.Listener,
        ListLoader.Callback, LauncherEvents.Listener,
        DragController2.DragControllerListener, LauncherModel.Callbacks, LauncherModel.ItemsChangedListener, LauncherHost,
        PagedView.PageSwitchListener, Workspace.StateListener,
        WelcomeHost, EventListener, FlashlightListener {

    public interface PageIndexListener {
        void onPageIndex(int i);
    }

    public static class DefaultLauncherCallback implements SetAsDefaultManager.SetAsDefaultActor {
        private LauncherActivity launcher;
        @Deprecated
        private final boolean mShowShortcut;

        public DefaultLauncherCallback(LauncherActivity launcher, boolean z) {
            this.launcher = launcher;
            this.mShowShortcut = z;
        }

        @Override
        public LauncherActivity getLauncher() {
            return this.launcher;
        }

        @Override
        public void onSetAsDefaultResult(boolean z) {
            this.launcher.applyPageTransition(z);
        }

        @Override
        public void onShortcutAdded() {
            // onShortcutAdded runs on every call while mShowShortcut is set, but
            // refreshAfterShortcut runs only once, under "PREF_KEY_SHORTCUT_ADDED".
            if (this.mShowShortcut) {
                this.launcher.onShortcutAdded();
                SharedPrefs.get(AppGlobals.context).doOnce(new Runnable() {
                    @Override
                    public void run() {
                        DefaultLauncherCallback.this.launcher.refreshAfterShortcut();
                    }
                }, "PREF_KEY_SHORTCUT_ADDED");
            }
        }
    }

    public enum ResumeCause {
        CAUSED_BY_ACTIVITY,
        CAUSED_BY_LAUNCHER_VIEW,
        PAGE_CHANGE,
        PAGE_RESUME
    }

    public interface TouchBlocker {
        boolean isWorkspaceState();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    class ThemeChangeReceiver implements ActionListener {
        private ThemeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getStringExtra("theme_package_name");
            // Results with an empty package name are ignored. Only ShortcutInfo items of that
            // package are refreshed before both events are posted.
            if (!TextUtils.isEmpty(stringExtra)) {
                Logger.i("Launcher", "Remove theme app " + stringExtra + " new app mark as theme is applied");
                for (ItemInfo itemInfo : LauncherModel.getItemsForPackage(stringExtra, UserHandleCompat.myUserHandle())) {
                    if (itemInfo != null && (itemInfo instanceof ShortcutInfo)) {
                        LauncherActivity.this.updateAppItem(itemInfo);
                    }
                }
                EventBus.post("theme_changed_for_weather_clock");
                EventBus.post("hotseat_app_label_visibility_changed");
            }
        }
    }

    class WorkspaceTouchBlocker implements TouchBlocker {
        @Override
        public boolean isWorkspaceState() {
            return LauncherActivity.this.currentState == LauncherState.WORKSPACE;
        }

        /**
         * Blocks touch only in the WORKSPACE state and reports whether it did, so callers know
         * whether unblockTouch is needed.
         */
        @Override
        public boolean blockTouchIfWorkspace() {
            if (LauncherActivity.this.currentState != LauncherState.WORKSPACE) {
                return false;
            }
            LauncherActivity.this.dragLayer.setBlockTouch(true);
            return true;
        }

        @Override
        public void unblockTouch() {
            LauncherActivity.this.dragLayer.setBlockTouch(false);
        }
    }

    public Workspace workspace;
    DragLayer dragLayer;
    private DragController2 dragController;
    LauncherRootView rootView;
    private HideAppsFeatureView hideAppsView;
    private SharedFolder sharedFolder;
    DragController dragController2;
    private SearchLayoutContainer searchContainer;
    AllAppsContainerView allAppsView;
    View contentView;
    WallpaperLayout wallpaperLayout;
    private CallStateListener contentState = new CallStateListener();
    LauncherStateInfo launcherState;
    LauncherState currentState = LauncherState.WORKSPACE;
    private PendingUpdates launchHelper;
    private int pendingCount = 0;
    LauncherCallback listener;
    private DumpDelegate clickListener;
    private DialogQueue stateManager = new DialogQueue();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static int defaultDelayMs = 500;
    private static boolean animationsEnabled = true;
    private LayoutInflater layoutInflater;
    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> viewIds = new HashMap<>();
    private int pendingDropScreen = -1;
    ItemInfo addItemInfo = new ItemInfo();
    private int pendingWidgetId = -1;

    private DeviceSupport firstRunTask;

    private boolean firstRunFlag = true;
    private boolean firstRun = true;
    private boolean resumeFlag;

    private ArrayList<Runnable> mBindingRunnables = new ArrayList<>();

    private boolean initialized;

    private PendingWidgets widgetHost;

    private LauncherAppWidgetProviderInfo pendingWidgetInfo;
    private PendingWidgetView pendingWidgetView;

    Hotseat hotseat;

    private boolean pendingAddFromBundle;

    private static volatile ItemPlacement pendingBindRequest;
    AllWidgetsContainerView widgetsView;
    private boolean mWaitingForBind;
    private Runnable mPendingBoostCallback;
    private boolean mHideAppsActive;
    private boolean mLoadingShown;
    private DialogHolder dialogHolder;
    private boolean gridChanged;
    private BoostAppInfo cacheMode = BoostAppInfo.RAM;
    boolean isActive2 = true;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped once the activity is destroyed, since it may be posted to run after
            // destruction.
            if (!LauncherActivity.this.isDestroyed()) {
                LauncherActivity.this.workspace.refreshWorkspace();
            }
        }
    };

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

    protected void inflateMinusOnePage() {
        if (!isDestroyed()) {
            View view = inflateView(com.easy.cool.next.home.screen.R.layout.l_);
            MinusOnePageController controller = new MinusOnePageController(this, (MinusOnePageView) view);

            if (view != null) {
                setupMinusOnePage(view, controller);
            }

            if (this.clickListener != null) {
                this.clickListener.onMinusOnePageCreated();
            }
        }
    }

    private View inflateView(int i) {
        View view;
        try {
            // On an inflation failure, the custom-content screen is re-evaluated and null is
            // returned, so callers must handle a null view.
            view = getLayoutInflater().inflate(i, this.workspace, false);
        } catch (InflateException e) {
            updateCustomContentToLeft();
            view = null;
        }
        return view;
    }

    protected void updateCustomContentToLeft() {
        this.pendingDropScreen = -1;

        // Does nothing while the workspace has no screens. Otherwise it adds or removes the
        // custom-content screen so its presence matches isActive().
        if (!isDestroyed() && !this.workspace.getScreenOrder().isEmpty()) {
            if (!this.workspace.hasCustomContent() && isActive()) {
                this.workspace.createCustomContentScreen("invalidateHasCustomContentToLeft");
                inflateMinusOnePage();
            } else if (this.workspace.hasCustomContent() && !isActive()) {
                this.workspace.removeCustomContentScreen("invalidateHasCustomContentToLeft");
            }
        }
    }

    public LayoutInflater getCachedInflater() {
        return this.layoutInflater;
    }

    public boolean canAcceptInput() {
        return !isWorkspaceLoading();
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
        int i = (int) itemInfo.id;
        int intValue;
        if (this.viewIds.containsKey(i)) {
            intValue = this.viewIds.get(i).intValue();
        } else {
            intValue = generateUniqueViewId();
            this.viewIds.put(i, intValue);
        }
        return intValue;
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
                addIntentShortcut(placement.data, placement.containerId, screenId, placement.cellX, placement.cellY);
                break;
            case 5:
                addWidgetToScreen(placement.cellIndex, placement.containerId, screenId, null, null);
                break;
            case 13:
                updateAppWidget(placement.cellIndex);
                break;
        }
        dismissMenu();
        return screenId;
    }

    public void applyLiveWallpaper(int id, boolean z) {
        SharedPrefs prefs = SharedPrefs.getDefault();
        if (ResultCodes.isSuccess(this, id)) {
            String name = "";
            WallpaperInfo info = null;
            if (z) {
                name = SharedPrefs.getDefault().getString("preview_live_wallpaper_name", "");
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
            // With z false, name is still empty here, so a successful result returns without
            // saving the name, clearing the preview flag or sending the broadcast.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            Logger.d("SetLiveWallpaper", "Launcher, set " + name);
            prefs.putString("live_wallpaper_name", name);
            Bundle bundle = new Bundle();
            bundle.putParcelable("wallpaper_info", info);
            ProviderCaller.call(WallpaperProvider.CONTENT_URI, "applyWallpaper", "", bundle);
        } else if (DefaultLauncherChecker.isNewUser() && z) {
            String name = SharedPrefs.getDefault().getString("preview_live_wallpaper_name", "");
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
                LauncherActivity.this.showWorkspaceAfter(resultCode != 0, 300, null);
            }
        };
        if (requestCode == 3 && firstRunTask != null && !DeviceSupport.isEnabled()) {
            applyLiveWallpaper(resultCode, firstRunTask.onActivityResult(requestCode, resultCode, data));
        } else if (requestCode == 3 && DeviceSupport.isEnabled()) {
            applyLiveWallpaper(resultCode, false);
            if (ResultCodes.isSuccess(this, resultCode)) {
                Analytics.logEvent("B1Screen_Wallpaper_Apply");
                AnalyticsLogger.log("B1Screen_Analysis", "B1Screen_Wallpaper_Apply", "null");
            }
        } else if (requestCode == 16 && pendingCount == 1) {
            pendingCount = 0;
            showPendingPage();
        } else if (requestCode == 11) {
            int appWidgetId;
            if (data != null) {
                appWidgetId = data.getIntExtra("appWidgetId", -1);
            } else {
                appWidgetId = -1;
            }

            // RESULT_CANCELED goes through bindWidgetView with 0, which deletes the allocated
            // widget id. RESULT_OK (-1) adds the widget. Any other code does nothing here.
            if (resultCode == 0) {
                bindWidgetView(0, appWidgetId);
                workspace.removeExtraEmptyScreenDelayed(true, exitRunnable, 500);

            } else if (resultCode == -1) {
                addAppWidget(appWidgetId, addItemInfo, null, pendingWidgetInfo, 500);
            }

        } else if (requestCode == 12) {
            if (resultCode == 0) {
                Logger.i("Launcher", "Bind app widget request cancelled");
            } else if (resultCode == -1) {
                PromoInfo tag = (PromoInfo) this.pendingWidgetView.getTag();
                // Clears only the lowest status bit and keeps the rest; for example, status 3
                // becomes 2. The cleared status is stored before the widget is added and bound.
                tag.status &= -2;
                LauncherModel.updateItemInDatabase(this, tag);
                addWidgetItem(tag);
                workspace.refreshPendingWidget(this.pendingWidgetView);
                bindAppWidget(tag);
            }
        } else if (requestCode == 10) {
            if (resultCode == -1 && isScreenManagerState()) {
                stateManager.show(false, dialogHolder);
            }
        } else if (requestCode != 18) {
            boolean widgetRequest = requestCode == 9 || requestCode == 5;
            boolean inAppLaunch = isInAppLaunch();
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
                if (appWidgetId < 0 || resultCode == 0) {
                    Logger.e("Launcher", "Error: appWidgetId (EXTRA_APPWIDGET_ID) was not returned from the widget configuration activity.");
                    bindWidgetView(0, appWidgetId);
                    Runnable failureRunnable = new Runnable() {
                        @Override
                        public void run() {
                            LauncherActivity.this.showWorkspaceAfter(false, 0, null);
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
                    // While isInAppLaunch() holds, the result is not applied now. It is kept in
                    // the static pendingBindRequest, where a later request replaces it.
                    pendingBindRequest = buildPlacement(requestCode, data, appWidgetId, addItemInfo);
                }
            } else if (requestCode == 13) {
                if (resultCode == -1) {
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
                if (resultCode == -1 && addItemInfo.container != -1L) {
                    ItemPlacement placement = buildPlacement(requestCode, data, -1, addItemInfo);
                    if (isInAppLaunch()) {
                        pendingBindRequest = placement;
                    } else {
                        applyPlacement(placement);
                        workspace.removeExtraEmptyScreenDelayed(true, exitRunnable, 500);
                    }
                } else if (resultCode == 0) {
                    workspace.removeExtraEmptyScreenDelayed(true, exitRunnable, 500);
                }
                dragLayer.clearAnimatedView();
                if (resultCode == -1 && requestCode == 17) {
                    Logger.log("speech result is " + VoiceInput.getResultText(data));
                    if (this.isSearchState()) {
                        this.searchContainer.setSearchText(VoiceInput.getResultText(data));
                    } else {
                        startSpeechSearch(VoiceInput.getResultText(data), true);
                    }
                }
                // Runs onOpeningViewed at most once per install, under the "welcome_dismiss" key,
                // and only while contentView is null.
                if (requestCode == 19 && contentView == null) {
                    SharedPrefs.get(AppGlobals.context).doOnce(new Runnable() {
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
        if (this.clickListener != null) {
            this.clickListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void applyPageTransition(boolean z) {
        // A result of 0 completes the set-as-default flow at once. A nonzero result is kept in
        // pendingCount: 1 is consumed by the request-16 result, and 2 by the next onStart.
        int i = DefaultLauncherSetter.trySetDefault(this, 16, z, true);
        if (i == 0) {
            SetAsDefaultManager.getInstance().complete();
        } else {
            pendingCount = i;
        }
    }

    public static boolean areAnimationsEnabled() {
        return animationsEnabled;
    }

    public boolean isIdle() {
        // Idle requires initialized to be false, along with no open folder, panel, mode or dialog.
        return !this.initialized && !isDestroyed() && !this.sharedFolder.isOpen() && !isScreenManagerState() && !isAllAppsVisible() && !isWidgetsState() && !isSettingsState() && !isHideAppsState() && !isMenuState() && !isMenuPanelState() && !isCustomContentState() && !isSearchState() && !isMomentState() && !this.stateManager.isShowing();
    }

    private void showWelcomeIfNeeded2() {
        if (!isDestroyed()) {
            SharedPrefs prefs = SharedPrefs.get(AppGlobals.context);
            // The flag is saved before any action runs, so this welcome step happens at most once
            // even if the action that follows fails.
            if (!prefs.getBoolean("PREF_KEY_WELCOME_SHOWED", false)) {
                prefs.putBoolean("PREF_KEY_WELCOME_SHOWED", true);
                if (LauncherApplication.readProcessName()) {
                    openZmoji(true);
                } else if (LauncherApplication.isLauncherNut()) {
                    Analytics.logEvent("Opening_wallpaper_Live_3D_AutoShowed");
                    ActivityLauncher.start(this, CustomizeActivity.getLaunchIntent(this, "Auto start", 1));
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
                        CellLayout cellLayout = getLayoutForScreen(pendingBindRequest.containerId, pendingBindRequest.itemId);
                        View view = cellLayout != null ? cellLayout.getChildAt(pendingBindRequest.cellX, pendingBindRequest.cellY) : null;
                        Intent intent = pendingBindRequest.data;
                        pendingBindRequest = null;
                        // An empty grantResults means the request was cancelled, so it is treated
                        // like a denial. A value of 0 is PERMISSION_GRANTED.
                        if (grantResults.length > 0 && grantResults[0] == 0) {
                            startActivityWithAnimation(view, intent, null);
                            break;
                        }
                        ToastUtil.show(com.easy.cool.next.home.screen.R.string.tn);
                    }
                }
                break;
            case 15:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    WeatherManager.getInstance().setLocatorType(LocatorType.Mode.DEVICE);
                    break;
                }
                WeatherManager.getInstance().setLocatorType(LocatorType.Mode.IP);
                break;
        }
        // Every permission result is forwarded here, including codes 14 and 15 handled above.
        if (this.firstRunTask != null && !DeviceSupport.isEnabled()) {
            this.firstRunTask.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (this.clickListener != null) {
            this.clickListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        if (resultCode == -1) {
            animationType = 3;
            final AppWidgetHostView hostView = widgetHost.createLauncherWidgetView(this, appWidgetId, pendingWidgetInfo);
            view = hostView;
            runnable = new Runnable() {
                @Override
                public void run() {
                    LauncherActivity.this.addWidgetToScreen(appWidgetId, LauncherActivity.this.addItemInfo.container, LauncherActivity.this.addItemInfo.screenId, hostView, null);
                    LauncherActivity.this.showWorkspaceAfter(resultCode != 0, 300, null);
                }
            };
        } else if (resultCode == 0) {
            widgetHost.deleteAppWidgetId(appWidgetId);
            animationType = 4;
            runnable = null;
        } else {
            runnable = null;
        }

        // With a drag view still animating, the add waits for animateWidgetDrop. Otherwise it runs
        // at once, and a cancel only deletes the id.
        if (dragLayer.getAnimatedView() != null) {
            workspace.animateWidgetDrop(addItemInfo, layout, (DragView) dragLayer.getAnimatedView(), runnable, animationType, view, true);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    protected void onStart() {
        if (firstRunTask != null) {
            firstRunTask.onStart();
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
        SharedPrefs.getDefault().putBoolean("live_wallpaper_is_preview_mode", false);

        if (pendingCount == 2) {
            pendingCount = 0;
            showPendingPage();
        }
        if (this.clickListener != null) {
            this.clickListener.onStart();
        }
        BubbleTextView view = findBubbleView("SMS");
        if (view != null && view.isBadgeShown() && NotificationCleanerUtils.isEnabled(this)) {
            view.hideBadge();
        }
    }
}
