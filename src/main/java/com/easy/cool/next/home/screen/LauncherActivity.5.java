package com.easy.cool.next.home.screen;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.CustomContentView;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.MenuLayout;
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
import com.easy.cool.next.home.screen.settings.LauncherSettingsActivity;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LauncherActivity extends AttachNotifyingView
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ListenerHub.Listener, MemoryCleanListeners.ListLoadCallback, DragCoordinator.Listener, DragController2.DragControllerListener, LauncherModel.ModelCallbacks, LauncherModel.UpdateCallbacks, ModelBinder, PagedView.PageSwitchListener, Workspace.StateListener, WelcomeHost, EventListener, FlashlightListener {
    private static boolean animationsEnabled = true;
    LauncherStateListener listener;
    public Workspace workspace;
    PendingWidgets launcherState;
    AllWidgetsContainerView allWidgetsView;
    AllAppsContainerView allAppsView;
    DragLayer dragLayer;
    WallpaperLayout wallpaperLayout;
    View contentView;
    InsettableFrameLayout contentFrame;
    LauncherRootView rootView;
    DragController dragController2;
    LauncherState state = LauncherState.WORKSPACE;
    Hotseat hotseat;
    private DumpDelegate clickListener;
    private DataCoordinator dataCoordinator;
    private AppWidgetManagerHelper appWidgetManagerHelper;
    private ReceiverRegistry2 iconStore;
    private DialogHolder dialogHolder;
    private DragCoordinator dragController;
    private WallpaperHelper lifecycleHelper;
    private DialogQueue stateManager = new DialogQueue();
    private CallStateListener contentState = new CallStateListener();
    private ScreenManagerHint screenManagerHint;
    private DragController2 dragControllerRef;
    private LauncherModel dataModel;
    private SharedFolder sharedFolder;
    private BatteryReceiver cacheHelper;
    private MenuLayout menuLayout;
    private Welcome firstRunTask;
    private HideAppsFeatureView hideAppsView;
    private SettingsFeatureView settingsView;
    private IconBadgeManager iconCacheHelper;
    private SearchLayoutContainer searchContainer;
    private MomentLayout momentLayout;
    private BadgeDatabase badgeHelper;
    private GestureGuideTriggerView gestureGuideTrigger;
    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> viewIds = new HashMap<>();
    private Bundle savedState;
    private Intent launchIntent;
    private boolean firstRunFlag = true;
    private AdvancedPageIndicator pageIndicator;
    private LauncherAppWidgetProviderInfo pendingWidgetInfo;
    private boolean forceReset;
    private ThemeChangeReceiver themeReceiver;
    HashMap<View, AppWidgetProviderInfo> widgetInfoByView = new HashMap<>();
    private PromoInfo widgetHost;
    private LauncherState pendingState = LauncherState.NONE;
    private AlternativeDropTargetBar dropTargetBar;
    private int pendingCount = 0;
    private boolean mHideAppsActive;
    private boolean mStartedFlag;
    private final ArrayList<Integer> mRemovedScreenIds = new ArrayList<>();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted runnables can run after onDestroy, and workspace is null by then.
            if (!isDestroyed()) {
                workspace.refreshChildren();
            }
        }
    };
    ItemInfo addItemInfo = new ItemInfo();
    private boolean resumeFlag;
    private int pendingWidgetId = -1;

    private int[] tempCellXY = new int[2];
    private boolean pendingBundleFlag = false;
    private boolean hasWindowFocus = false;
    private boolean initialized;

    /**
     * Blocks touch on the drag layer only in WORKSPACE state, and returns whether it did.
     * Unblocking always applies.
     */
    class WorkspaceTouchBlocker implements TouchBlocker {
        @Override
        public boolean isWorkspaceState() {
            return (state == LauncherState.WORKSPACE);
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            if (state == LauncherState.WORKSPACE) {
                dragLayer.setBlockTouch(true);
                return true;
            }
            return false;
        }

        @Override
        public void unblockTouch() {
            dragLayer.setBlockTouch(false);
        }
    }

    static class ItemPlacement {
        int cellX;
        int cellY;
        int requestCode;
        long containerId;
        int appWidgetId;
        Intent data;
        long screenId;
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
        SharedPrefs.get(AppGlobals.context).addToSet("removed.feature.component", shortcutInfo.componentName.flattenToShortString());
    }

    /**
     * This mirrors removeFeature(). The same short-name key is removed from the set, so an add
     * after a remove restores the component.
     */
    public void addFeature(final AppInfo shortcutInfo) {
        List<AppInfo> list = new ArrayList<>(1);
        list.add(shortcutInfo);
        allAppsView.addApps(list);
        SharedPrefs.get(AppGlobals.context).removeFromSet("removed.feature.component", shortcutInfo.componentName.flattenToShortString());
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
            GdprConsentManager.showAlert(this, GdprConsentManager.AlertStyle.AGREE_STYLE,
                    ConfigReader.getString("", "Application", "PrivacyPolicyURL"),
                    new GdprConsentManager.GdprAlertCallback() {
                        @Override
                        public void onAgree() {
                            Analytics.logEvent("GDPR_Access_Gain");
                            GdprConsentHelper.setConsentGranted(true);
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
            manager.setActor(new DefaultLauncherCallback(this, false));
        }
        if (launchIntent.hasExtra("show.set.default.source")) {
            showSetAsDefault(SetAsDefaultManager.SetAsDefaultSource.fromValue(
                    launchIntent.getIntExtra("show.set.default.source", 0)));
        }
        // While the overview is showing, the intent only closes it. None of the home handling
        // below runs, and finish_clear_default_activity is not posted.
        if (dragControllerRef.isShowing()) {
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
                    FolderOverlay dialog = stateManager.getCurrentDialog();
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
                    if (allWidgetsView != null) {
                        allWidgetsView.reset();
                    }
                }
                if (clickListener != null) {
                    clickListener.onHomeIntent();
                }
            }
            if (clickListener != null) {
                clickListener.onNewIntent(intent);
            }
            if (internalStateTransition) {
                boolean clearFolder = (clickListener == null || clickListener.shouldMoveToDefaultScreen());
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
        int i = state.ordinal();
        // A pending set-as-default count forces the saved state to WORKSPACE, whatever the current
        // state is, and also saves the count.
        if (pendingCount != 0) {
            i = LauncherState.WORKSPACE.ordinal();
            outState.putInt("launcher.set_as_default_result", pendingCount);
        }
        outState.putInt("launcher.state", i);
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
        if (clickListener != null) {
            clickListener.onSaveInstanceState(outState);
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
            if (ConfigReader.getBoolean(false, "Application", "RestartWhenNotDefault")) {
                SetAsDefaultManager.getInstance().prepareRestart();
                FeatureFlags2.restartLauncher(getApplicationContext());
            }
        }
        DefaultLauncherChecker.onLauncherStop(this);
        ForegroundTracker.setForeground(false);
        LauncherFloatWindowManager.getInstance().onHide();
        if (!resumeFlag) {
            persistLauncherState();
        }
        if (clickListener != null) {
            clickListener.onStop();
        }
        contentState.reset();
    }

    /**
     * Sets resumeFlag even when the save is skipped because loading or the call state is active.
     * Until resumeFlag is cleared, later calls from onStop and onSaveInstanceState do nothing.
     */
    private void persistLauncherState() {
        resumeFlag = true;
        LauncherHolder holder = ((LauncherApplication) getApplication()).getActivityCallbacks();
        if (holder != null && !holder.isLoading() && !contentState.isActive()) {
            lifecycleHelper.saveState();
            stateManager.saveState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.w("Launcher", "Launcher " + this + " onDestroy");
        if (iconStore != null) {
            iconStore.unregister();
            iconStore = null;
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
            rootView.release();
        }
        BatteryChargingMonitor.getInstance().removeListener(chargingListener);
        if (dragControllerRef != null) {
            dragControllerRef.removeListener(this);
            dragControllerRef = null;
        }
        // Both auto-advance message codes are removed so that no handler message reaches views
        // after teardown.
        autoAdvanceHandler.removeMessages(1);
        autoAdvanceHandler.removeMessages(0);
        workspace.removeCallbacks(refreshRunnable);
        ThemeManager themeManager = ThemeManager.getInstance();
        // The theme manager's launcher is cleared only while the model is still bound to this
        // instance. The check also skips the call when dataModel is null.
        if (!((dataModel == null) || !dataModel.hasCallbacks(this))) {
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
        FlashlightController2.getInstance().removeListener(this);
        ListenerHub.getInstance().removeListener(this);
        dragLayer.release();
        workspace.release();
        // From here isDestroyed() returns true, so this must stay after every other use of
        // workspace in this method, including removeCallbacks and release above.
        workspace = null;
        iconCacheHelper.clear();
        AnimatorFactory.cancelAll();
        if (clickListener != null) {
            clickListener.onDestroy();
        }
        if (cacheHelper != null) {
            cacheHelper.release();
            cacheHelper = null;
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

    public DragController2 getOverviewHelper() {
        return dragControllerRef;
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
        boolean z = false;
        if (clickListener != null && clickListener.providesSearch()) {
            return clickListener.startSearch(initialQuery, selectInitialQuery, appSearchData, sourceBounds);
        }
        launchGlobalSearch(initialQuery, selectInitialQuery, appSearchData, sourceBounds);
        return z;
    }

    private void launchGlobalSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, Rect sourceBounds) {
        ComponentName globalSearchActivity = ((SearchManager) getSystemService(SEARCH_SERVICE)).getGlobalSearchActivity();
        if (globalSearchActivity == null) {
            Logger.w("Launcher", "No global search activity found.");
            return;
        }
        Intent intent = new Intent("android.search.action.GLOBAL_SEARCH");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000).
        intent.addFlags(268435456);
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
        return clickListener != null ? clickListener.onPrepareOptionsMenu(menu) : false;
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
        if (clickListener != null) {
            clickListener.onWorkspaceLockedChanged();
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

    public interface PageIndexListener {
        void onPageIndex(int i);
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
                    exitSpringLoadedDelayed(true, 300, null);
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
                addShortcutFromDrop(item.componentName, container, screenId, pos);
                return;
            case 4:
            case 5:
                int[] spans = new int[] {spanX, spanY};
                addAppWidgetFromDrop((PendingAddWidgetInfo) item, container, screenId, pos, spans);
                return;
            default:
                throw new IllegalStateException("Unknown item type: " + item.itemType);
        }
    }

    public interface LauncherStateListener {
        void onStart();

        void onTransition(int i, boolean z);

        void onEnd();

        void onCancel();

    }

    public enum LauncherState {
        NONE, WORKSPACE, WORKSPACE_OVERVIEW, ALL_APPS, ALL_APPS_SPRING_LOADED, WIDGETS, WIDGETS_SPRING_LOADED, SHARED_FOLDER, HIDE_APPS, MENU_LAYOUT, MENU_PANEL, NEWS, CUSTOM_CONTENT, SEARCH, SETTINGS_FEATURE, MOMENT

    }

    public enum ResumeCause {
        CAUSED_BY_ACTIVITY, CAUSED_BY_LAUNCHER_VIEW, PAGE_CHANGE, PAGE_RESUME
    }

    public interface TouchBlocker {

        boolean isWorkspaceState();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    class ThemeChangeReceiver implements ActionListener {
        private ThemeChangeReceiver() {
        }

        /**
         * Only a non-empty theme package triggers the refresh. Only ShortcutInfo items from that
         * package are updated, and null entries are skipped.
         */
        @Override
        public void onAction(Context context, Intent intent) {
            String changedThemePackage = intent.getStringExtra("theme_package_name");
            if (!TextUtils.isEmpty(changedThemePackage)) {
                Logger.i("Launcher", "Remove theme app " + changedThemePackage + " new app mark as theme is applied");
                for (ItemInfo itemInfo : LauncherModel.getItemsByPackage(changedThemePackage, CurrentUser.myUser())) {
                    if (!(itemInfo == null || !(itemInfo instanceof ShortcutInfo))) {
                        updateAppItem(itemInfo);
                    }
                }
                EventBus.post("theme_changed_for_weather_clock");
                EventBus.post("hotseat_app_label_visibility_changed");
            }
        }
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
        public LauncherActivity getLauncher() {
            return launcher;
        }

        @Override
        public void onResult(boolean isAdded) {
            launcher.applyPageTransition(isAdded);
        }

        @Override
        public void onShortcutAdded() {
            // With mShowShortcut false, this callback does nothing. Otherwise, addShortcuts() runs
            // under the PREF_KEY_SHORTCUT_ADDED key.
            if (mShowShortcut) {
                launcher.onShortcutAdded();
                SharedPrefs.get(AppGlobals.context).runOnce(new Runnable() {
                    @Override
                    public void run() {
                        DefaultLauncherCallback.this.launcher.addShortcuts();
                    }
                }, "PREF_KEY_SHORTCUT_ADDED");
            }

        }
    }
}
