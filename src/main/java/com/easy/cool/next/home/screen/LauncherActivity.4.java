package com.easy.cool.next.home.screen;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Advanceable;
import android.widget.FrameLayout;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.MenuLayout;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.ScreenManagerHint;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.hideapps.HideRecyclerView;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.moment.chimes.MomentLayout;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import com.easy.cool.next.home.screen.weather.widget.WeatherClockWidget;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherActivity extends AttachNotifyingView
        implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, AppInstallTracker.Listener,
        MemoryCleanListeners.ListLoadCallback, ThemeLoader.Listener, DragController2.DragControllerListener,
        LauncherModel.WorkspaceListener, LauncherModel.TouchBlocker, LauncherCallbacks, PagedView.PageScrollListener,
        Workspace.PageChangeListener, WelcomeHost, EventListener, FlashlightListener {

    /**
     * The different states that Launcher can be in.
     */
    public enum State { NONE, WORKSPACE, WORKSPACE_OVERVIEW, ALL_APPS, ALL_APPS_SPRING_LOADED, WIDGETS, WIDGETS_SPRING_LOADED, SHARED_FOLDER, HIDE_APPS, MENU_LAYOUT, MENU_PANEL, NEWS, CUSTOM_CONTENT, SEARCH, SETTINGS_FEATURE, MOMENT }

    private static final String TAG = "Launcher";

    private static final AtomicInteger nextId = new AtomicInteger(1);

    private static int defaultDelayMs = 500;
    private static int pageLimit = 5;

    public enum ResumeCause {
        CAUSED_BY_ACTIVITY,
        CAUSED_BY_LAUNCHER_VIEW,
        PAGE_CHANGE,
        PAGE_RESUME
    }

    public interface PageIndexListener {
        void onPageIndexChanged(int newPageIndex);
    }

    public interface TouchBlocker {
        boolean isWorkspace();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    DragLayer dragLayer;
    public Workspace workspace;
    AllAppsContainerView allAppsView;
    private SettingsFeatureView settingsView;
    private HideAppsFeatureView hideAppsView;
    AllWidgetsContainerView widgetsView;
    private MomentLayout momentLayout;
    private ContainerAnimator allAppsSpring;
    private ContainerAnimator widgetsSpring;
    private SearchLayoutContainer searchContainer;
    private GestureGuideTriggerView gestureGuideTrigger;
    private ScreenManagerHint screenManagerHint;

    private MenuLayout menuLayout;
    DragManager dragController;
    private SharedFolder sharedFolder;

    private AlternativeDropTargetBar dropTargetBar;

    private DragController2 dragController2;
    private DialogQueue stateManager = new DialogQueue();

    State currentState = State.WORKSPACE;

    Hotseat hotseat;
    InsettableFrameLayout contentFrame;
    private LauncherAppWidgetHost widgetHost;
    private BadgeHelper badgeHelper;
    private LauncherModel dataModel;
    private DeviceProfile deviceProfile;
    private LayoutInflater layoutInflater;

    private long lastStateChangeTime;
    private Welcome firstRunTask;

    private String fetchedIp = null;
    private boolean pendingAddFromBundle;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> viewIds = new HashMap<Integer, Integer>();

    private boolean pendingBundleFlag = false;
    private boolean resultPending = false;
    private int pendingDropScreen = -1;

    ItemInfo addItemInfo = new ItemInfo();

    private boolean pendingUpdate = false;
    private boolean firstRunFlag = true;
    boolean isActive2 = true;

    private AppWidgetManagerCompat appWidgetManagerHelper;
    private boolean searchOpen = false;
    private boolean attached = false;
    private boolean hasRestriction;
    private long lastAnimationId = -1L;

    // Widgets whose views are advanced periodically while the launcher is visible.
    HashMap<View, AppWidgetProviderInfo> widgetsToAdvance = new HashMap<>();

    class WorkspaceTouchBlocker implements TouchBlocker {

        @Override
        public boolean isWorkspace() {
            return currentState == State.WORKSPACE;
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            // Touch is blocked only in the WORKSPACE state. The return value tells the caller
            // whether it must later call unblockTouch.
            if (isWorkspace()) {
                dragLayer.setBlockTouch(true);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void unblockTouch() {
            dragLayer.setBlockTouch(false);
        }

    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The refresh is posted with a delay, so it may run after the activity has been
            // destroyed.
            if (!LauncherActivity.this.isDestroyed()) {
                LauncherActivity.this.workspace.onWindowShown();
            }
        }
    };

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
        resetAddInfo();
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
        BroadcastHub.register(this, screenStateListener, filter);
        FirstFrameAnimatorHelper.initializeDrawListener(getWindow().getDecorView());
        // Startup tasks wait while a first-run flow is present and not yet completed.
        if (firstRunTask == null || Welcome.isCompleted()) {
            StartupTasks.run(this);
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
            BroadcastHub.unregister(this, screenStateListener);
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
            clearTypedText();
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
        handler.removeMessages(1);
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, delay);
        lastStateChangeTime = System.currentTimeMillis();
    }

    /**
     * Auto-advance runs only while the launcher is visible, isActive2 is set and at least one
     * widget is registered. Work is done only when that combined state flips, so repeated calls
     * with the same state neither restart nor cancel the timer.
     */
    void updateAutoAdvanceState() {
        boolean autoAdvanceRunning = searchOpen && isActive2 && !widgetsToAdvance.isEmpty();
        if (autoAdvanceRunning != pendingUpdate) {
            pendingUpdate = autoAdvanceRunning;
            if (autoAdvanceRunning) {
                // The first start waits the full 20000 ms. Later starts wait only the time that
                // was left when advancing last stopped.
                sendAdvanceMessage(lastAnimationId == -1L ? 20000L : lastAnimationId);
            } else {
                if (!widgetsToAdvance.isEmpty()) {
                    // Saves the time left in the 20000 ms period, clamped at zero. For example, a
                    // message scheduled at t=0 and stopped at t=15000 leaves 5000 ms. A stop after
                    // more than 20000 ms leaves 0.
                    lastAnimationId = Math.max(0L, 20000L - (System.currentTimeMillis() - lastStateChangeTime));
                }
                handler.removeMessages(1);
                handler.removeMessages(0);
            }
        }
    }

    void addWidgetToAutoAdvanceIfNeeded(View hostView, AppWidgetProviderInfo appWidgetInfo) {
        // Widgets are registered only when they declare an auto-advance view id and that view is
        // Advanceable. Others are ignored.
        if (appWidgetInfo != null && appWidgetInfo.autoAdvanceViewId != -1) {
            View advanceView = hostView.findViewById(appWidgetInfo.autoAdvanceViewId);
            if (advanceView instanceof Advanceable) {
                widgetsToAdvance.put(hostView, appWidgetInfo);
                ((Advanceable) advanceView).fyiWillBeAdvancedByHostKThx();
                updateAutoAdvanceState();
            }
        }
    }

    void removeWidgetToAutoAdvance(View hostView) {
        // Unknown views are a no-op, so the auto-advance state is not recomputed needlessly.
        if (widgetsToAdvance.containsKey(hostView)) {
            widgetsToAdvance.remove(hostView);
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
        Toasts.show(enabled ? R.string.pv : R.string.vq);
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
        this.dataModel.registerCallbacks((LauncherModel.TouchBlocker) this, false);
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
            gestureGuideTrigger = (GestureGuideTriggerView) getCachedInflater().inflate(R.layout.g7, dragLayer, true)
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
            screenManagerHint = (ScreenManagerHint) getCachedInflater().inflate(R.layout.o5, dragLayer, true)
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
        if (BadgeSettings.isEnabled()
                && !SharedPrefs.get(AppContext.context)
                .getBoolean("PREF_KEY_BADGE_HINT_CLICKED", false)
                && !BadgeSettings.isPermissionGranted(this)) {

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
                dataModel.updateBadgeText(cn, BadgeConfig.badgeText(num));
            } else if (num > 0) {
                badgeView.setBadgeInfo(BadgeConfig.dotBadge());
                badgeView.setBadgeClearOnClick(isClearOnClick);
            } else {
                badgeView.clearBadge();
            }
            hasFolderIcon = badgeView.placement == BubbleTextView.Placement.FOLDER;
        }
        if (hasFolderIcon) {
            refreshFolderIcons();
        }
    }

    private void updateBadgeFor(String packageName, String className, int num) {
        ComponentName cn = ComponentNames.of(packageName, className);
        // Tracked components are re-registered and refreshed. Untracked ones have their badges
        // cleared and are unregistered.
        if (BadgePackageFilter.isTracked(cn)) {
            badgeHelper.register(cn);
            badgeHelper.refresh(cn);
        } else {
            List<BubbleTextView> viewList = findViewsByComponent(0, cn);
            for (BubbleTextView badgeView : viewList) {
                // The stored badge text is reset only when a badge was actually cleared.
                if (badgeView.clearBadge() != null) {
                    dataModel.updateBadgeText(cn, "");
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

    public List<BubbleTextView> findViewsByTagIndex(int i, String tag) {
        StringTagFilter<BubbleTextView> filter = new StringTagFilter<>(i, true, tag);
        forEachMatch(filter);
        return filter.getMatches();
    }

    public List<BubbleTextView> findViewsByComponents(List<ComponentName> compList) {
        ComponentNameFilter<BubbleTextView> filter = new ComponentNameFilter<>(7, true, compList);
        forEachMatch(filter);
        return filter.getMatches();
    }

    private List<BubbleTextView> findViewsByComponent(int type, ComponentName cn) {
        // A type of zero or less means search everywhere. 15 is 1|2|4|8: workspace, hotseat,
        // folders and hidden apps.
        if (type <= 0) {
            type = 15;
        }
        ComponentNameFilter<BubbleTextView> filter = new ComponentNameFilter<>(type, true, cn);
        forEachMatch(filter);
        return filter.getMatches();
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

        final int viewType = filter.getViewTypes();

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
            HideRecyclerView appsList = (HideRecyclerView) ViewUtils.find(hideAppsView, R.id.aaz);
            for (int i = 0; i < appsList.getChildCount(); ++i) {
                if (filter.visit(appsList.getChildAt(i))) {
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
                ThreadUtils.runOnBackground(new Runnable() {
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

    class ThemeChangeReceiver implements ActionListener {
        private ThemeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String themePackage = intent.getStringExtra("theme_package_name");
            // An empty package name is ignored. Only shortcut items of the theme package are
            // updated before the events are posted.
            if (!TextUtils.isEmpty(themePackage)) {
                Logger.i(TAG, "Remove theme app " + themePackage + " new app mark as theme is applied");
                for (ItemInfo info : LauncherModel.getItemsForPackage(themePackage, UserHandle.myUserHandle())) {
                    if (info == null || !(info instanceof ShortcutInfo)) {
                        continue;
                    }
                    updateAppItem(info);
                }
                EventBus.post("theme_changed_for_weather_clock");
                EventBus.post("hotseat_app_label_visibility_changed");
            }
        }
    }
}
