package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusActivity;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusCleanDialog;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.MenuLayout;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.ScreenManagerLayer;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.permission.RequestPermissionGuide;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements many launcher callback interfaces, so callers reach the desktop, drag, model, widget
 * and page events through this one activity.
 */
public class LauncherActivity extends AttachNotifyingView implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, LauncherEvents.Callback, MemoryCleanListeners.ListLoadCallback, DesktopEvents.Callback, DragController2.DragControllerListener, LauncherModel.Callbacks, LauncherModel.BindCallbacks, LauncherComponent, PagedView.PageListener, Workspace.Callbacks, WelcomeHost, LauncherEventListener, FlashlightListener {

    private static final String TAG = "Launcher";
    /**
     * Static, so the folder map is shared by every instance of the activity; addFolder and
     * removeFolderInfo keep it in step with folder creation and removal.
     */
    private static IterableLongSparseArray<FolderInfo> folderInfos = new IterableLongSparseArray<FolderInfo>();
    private static final AtomicInteger sIdGenerator = new AtomicInteger(1);
    private MenuLayout menuLayout;
    private ThemeChangeReceiver themeReceiver;

    private static final int REQUEST_BIND_APPWIDGET = 11;
    private static final int REQUEST_BIND_APPWIDGET_AND_CREATE_CONFIGURATION = 12;
    private static final int REQUEST_BIND_APPWIDGET_WITH_AUTHORIZING = 13;

    LauncherState launcherState = LauncherState.WORKSPACE;

    LauncherStateListener listener;

    private DumpDelegate clickListener;

    private AdvancedPageIndicator pageIndicator;
    public Workspace workspace;
    private AlternativeDropTargetBar dropTargetBar;
    private UninstallPopupView pendingAction;
    LauncherRootView rootView;
    DragLayer dragLayer;

    private GestureGuideTriggerView gestureGuideTrigger;

    DragController dragController;
    private DragController2 dragController2;
    InsettableFrameLayout contentFrame;
    private Welcome firstRunTask;
    private IconCache appWidgetManagerHelper;
    private LauncherModel dataModel;
    private LauncherAppWidgetHost widgetHost;
    AllAppsContainerView allAppsView;
    private IconBadgeManager iconCacheHelper;
    private BadgeDatabase badgeHelper;
    private SharedFolder sharedFolder;
    MenuPanel menuPanel;
    private HideAppsFeatureView hideAppsView;
    private SettingsFeatureView settingsView;
    private LauncherWidgetHostView pendingWidgetView;
    private Bundle savedState;
    private ScreenSelection dialogHolder;
    private boolean hasRestriction;

    private LauncherAppWidgetProviderInfo pendingWidgetInfo;

    private String fetchedIp = null;
    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
    private boolean pendingBundleFlag = false;
    private int pendingDropScreen = -1;
    ItemInfo addItemInfo = new ItemInfo();
    /**
     * Stays -1 until onClickPendingWidget stages a widget that needs configuration.
     */
    private int pendingWidgetId = -1;

    private boolean firstRun = true;
    private BoostAppInfo cacheMode = BoostAppInfo.RAM;
    boolean isActive2 = true;

    // Refreshes the workspace pages unless the activity is already destroyed.
    Runnable workspaceRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!LauncherActivity.this.isDestroyed()) {
                LauncherActivity.this.workspace.refreshPages();
            }
        }
    };
    private ScreenManagerController stateManager = new ScreenManagerController();

    /**
     * The widget host may not exist yet, so this call is a no-op until it does.
     */
    @Override
    public void startWidgetListening() {
        if (this.widgetHost != null) {
            this.widgetHost.startListening();
        }
    }


    public interface TouchBlocker {

        /**
         * Whether the launcher is in the workspace state.
         */
        boolean isInWorkspace();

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

    class WorkspaceTouchBlocker implements TouchBlocker {

        @Override
        public boolean isInWorkspace() {
            return launcherState == LauncherState.WORKSPACE;
        }

        @Override
        public void unblockTouch() {
            dragLayer.setBlockTouch(false);
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            if (launcherState == LauncherState.WORKSPACE) {
                dragLayer.setBlockTouch(true);
                return true;
            }
            return false;
        }
    }

    public interface PageIndexListener {

        void onPageIndex(int index);
    }

    public interface LauncherStateListener {

        void onStart();

        void onPageChanged(int index, boolean isModifyPage);

        void onEnd();

        void onCancel();
    }

    /**
     * Handles theme broadcasts: drops the new-app mark from the applied theme's shortcuts.
     */
    class ThemeChangeReceiver implements BroadcastObserver {

        private ThemeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String themePackage = intent.getStringExtra("theme_package_name");
            // A missing or empty package extra is ignored, and then neither local event is posted.
            if (!TextUtils.isEmpty(themePackage)) {
                LauncherLog.i(TAG, "Remove theme app " + themePackage + " new app mark as theme is applied");
                // Only shortcut items of that package under the current user lose the mark; other
                // item types keep it.
                for (ItemInfo item : LauncherModel.getItemsByPackage(themePackage, LauncherUser.myUser())) {
                    if (item != null && item instanceof ShortcutItemInfo) {
                        LauncherActivity.this.clearNewAppMark(item);
                    }
                }
                LocalEvents.post("theme_changed_for_weather_clock");
                LocalEvents.post("hotseat_app_label_visibility_changed");
            }
        }
    }

    public enum ResumeCause {

        CAUSED_BY_ACTIVITY,

        CAUSED_BY_LAUNCHER_VIEW,

        PAGE_CHANGE,
        PAGE_RESUME,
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
            completeAddAppWidget(hostView.getAppWidgetId(), pendingInfo, hostView,
                    pendingInfo.providerInfo);
            // Cleared so that the same bound view is not added a second time.
            pendingInfo.boundWidget = null;
        } else {
            int widgetId = getAppWidgetHost().allocateAppWidgetId();
            Bundle bundle = pendingInfo.bindOptions;
            // Binds without asking only when permitted. Otherwise the provider is kept in
            // pendingWidgetInfo and the user is sent to the system bind screen.
            if (this.appWidgetManagerHelper
                    .bindAppWidgetIdIfAllowed(widgetId, pendingInfo.providerInfo, bundle)) {
                completeAddAppWidget(widgetId, pendingInfo, null, pendingInfo.providerInfo);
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
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is ACTION_DOWN, action 1 is ACTION_UP and key code 3 is KEYCODE_HOME. Both
        // halves of a Home press are consumed here, so super never sees them. Every other key
        // passes through.
        if (event.getAction() == 0) {
            switch (event.getKeyCode()) {
                case 3:
                    return true;
                default:
                    break;
            }
        } else if (event.getAction() == 1) {
            switch (event.getKeyCode()) {
                case 3:
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back is offered to each handler in turn, and the first one that takes it ends the chain. The
     * order is: completed first-run task, pending feature state, clickListener, drag controller,
     * floating guide, state manager, popup, then the workspace reset.
     */
    @Override
    public void onBackPressed() {
        LauncherLog.i(TAG, "onBackPressed");

        if (this.firstRunTask != null) {
            // Once the first-run task is complete, every Back press is swallowed here.
            if (this.firstRunTask.isComplete()) {
                return;
            }
        }

        if (getFeatureStateManager().isEnabled()) {
            // A pending feature state takes one Back press to clear. Otherwise the feature state
            // is reset and Back keeps going down the chain.
            if (getFeatureStateManager().isPending()) {
                getFeatureStateManager().setPending(false);
                return;
            } else {
                getFeatureStateManager().reset(true);
                getGestureGuideTrigger().update();
            }
        }

        if (this.clickListener != null && this.clickListener.onBackPressed()) {
            return;
        }

        if (this.dragController2.isDragging()) {
            closeOpenPanels();
        } else if (!this.dragController2.onBackPressed()) {
            // While a floating guide is showing, Back never reaches the workspace. It either opens
            // the boost screen, when the clean dialog is up, or releases the guide.
            if (LauncherFloatWindowManager.getInstance().isShowingGuide()) {
                if (FloatWindowManager.getInstance().isShowing(
                        BoostPlusCleanDialog.class)) {
                    closeFloatingViews();
                    startActivity(new Intent(this, BoostPlusActivity.class));
                } else {
                    LauncherFloatWindowManager.getInstance().release();
                }
                return;
            }
            if (this.stateManager.handleBack()) {
                return;
            }
            if (this.pendingAction != null && isPopupShowing(this.pendingAction)) {
                this.pendingAction.dismiss();
                this.pendingAction = null;
            } else {
                LauncherLog.v("CleanCenter",
                        "onBackPressed c == " + this.workspace.getCleanCenterState());
                if (workspace.isCleanEffectShown()) {
                    workspace.hideCleanEffect(true);
                }
                workspace.resetOnBack();
                getFeatureStateManager().reset(true);
                if (findActionSheet() != null) {
                    dismissActionSheet();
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
            Intent intent = new Intent(this, RequestPermissionGuide.class);
            intent.putExtra("type", "Notification");
            intent.putExtra("EXTRA_START_FROM",
                    "unread_message_desktop_badge");

            startActivity(intent);

            SharedPrefs.getInstance(AppContextHolder.context).putBoolean(
                    "PREF_KEY_BADGE_HINT_CLICKED", true);
            badgeView.hideBadgeHint();

        } else {
            SharedPrefs.getInstance(AppContextHolder.context).putBoolean(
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
        settingsView = (SettingsFeatureView) getInflater().inflate(R.layout.h4, null);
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
            final View root = getInflater().inflate(R.layout.h3, dragLayer, true);
            hideAppsView = (HideAppsFeatureView) root.findViewById(R.id.a8z);
            hideAppsView.setDragController(dragController2);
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
            final View root = getInflater().inflate(R.layout.kl, dragLayer, true);
            menuLayout = (MenuLayout) root.findViewById(R.id.ahn);
        }
        return menuLayout;
    }

    public MenuPanel getMenuPanel() {
        if (menuPanel == null) {
            final View root = getInflater().inflate(R.layout.km, dragLayer, true);
            menuPanel = (MenuPanel) root.findViewById(R.id.eg);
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
                    LauncherAnalytics.logEvent("Menu_Thumbnail_Clicked");
                    this.stateManager.exit(true, this.dialogHolder);
                }
            } else if (v instanceof SearchBar) {
                SearchBar searchBar = (SearchBar) v;
                if (searchBar.isOnMinusOnePage()) {
                    LauncherAnalytics.logEvent("B1Screen_Search_Click");
                    LauncherAnalytics.logEvent("B1Screen_Card_Click", "card", "search");
                    if (LauncherApplication.initInstallationUuid()) {
                        LauncherAnalytics.logEvent("B1Screen_Card_Clicked_For_Flash", "card_name", "search");
                    }
                    AnalyticsEvents.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "search");
                    SharedPrefs.getInstance(AppContextHolder.context).putBoolean("minus.one.page.click", true);
                    openSearch(searchBar.getDisplayTrendingWord(), false, true, true);
                } else {
                    // Stays empty unless the drop target bar's normal view is a SearchBar.
                    String defaultQuery = "";
                    if (dropTargetBar.getNormalView() instanceof SearchBar) {
                        defaultQuery = ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord();
                    }
                    openSearch(defaultQuery, false);
                }
                LauncherAnalytics.logEvent("Search_Opened", true, "type", "Click");
            } else if (v.getId() == R.id.af) {
                ViewParent parent = v.getParent();
                if (parent instanceof SearchBar) {
                    SearchBar searchBar = (SearchBar) parent;
                    if (searchBar.isOnMinusOnePage()) {
                        String defaultQuery = searchBar.getDisplayTrendingWord();
                        if (defaultQuery.trim().equals(getResources().getString(R.string.yg))) {
                            openSearch(defaultQuery, false, true, true);
                        } else {
                            openSearch(defaultQuery, true, true, true);
                        }
                    } else {
                        String defaultQuery = "";
                        if (dropTargetBar.getNormalView() instanceof SearchBar) {
                            defaultQuery = ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord();
                        }
                        if (defaultQuery.trim().equals(getResources().getString(R.string.yg))) {
                            openSearch(defaultQuery, false);
                        } else {
                            openSearch(defaultQuery, true);
                        }
                    }
                } else {
                    String defaultQuery = "";
                    if (dropTargetBar.getNormalView() instanceof SearchBar) {
                        defaultQuery = ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord();
                    }
                    if (defaultQuery.trim().equals(getResources().getString(R.string.yg))) {
                        openSearch(defaultQuery, false);
                    } else {
                        openSearch(defaultQuery, true);
                    }
                }
                LauncherAnalytics.logEvent("Search_SearchBar_SearchIcon_Clicked", "type", "From Widget");
            } else if (v.getId() == R.id.arc) {
                if (SpeechSearch.shouldRequestPermission(this)) {
                    SpeechSearch.requestPermission(this, 17);
                }
                LauncherAnalytics.logEvent("Search_Speech_OpenFrom", "type", "From SearchBar");
            } else {
                // There is no early return here, so the checks below still run for these views.
                if (v.getId() == R.id.yg || v.getId() == R.id.yi) {
                    LauncherAnalytics.logEvent("SetAsHome_AppDrawer_Click", true);
                    AnalyticsEvents.logEvent("AppDrawer_Analysis", "AppDrawer_SetAsHome_Click", "Null_Value");
                    SetAsHomeAnalytics.log("AppDrawer", "SetAsHome_AppDrawer_Click");
                    SetAsDefaultManager.SetAsDefaultSource source = SetAsDefaultManager.SetAsDefaultSource.ALL_APPS_BANNER;
                    showSetAsDefaultGuide(source);
                }
                if (v instanceof ScreenManagerLayer && this.isScreenManagerState()) {
                    // The thumbnail's parent position in the workspace picks the screen that is
                    // selected on exit.
                    int allScreenInThumbnailsPosition = this.workspace.indexOfChild((View) v.getParent());
                    this.dialogHolder.setSelectedScreen(allScreenInThumbnailsPosition);
                    this.stateManager.exit(true, this.dialogHolder);
                }

                BadgeConfig badgeConfig = null;
                if (v instanceof BubbleTextView) {
                    final BubbleTextView badgeView = (BubbleTextView) v;
                    badgeConfig = badgeView.getBadgeConfig();
                    if (badgeConfig != null) {
                        refreshBadges();
                    }
                    if (badgeView.hasShortcutInfo()) {
                        BadgePackageFilter.shortcutStats.recordClick(badgeView.getShortcutInfo());
                    }
                }

                final Object tag = v.getTag();
                // Feature items and game shortcuts are excluded so that they reach their own
                // branches below.
                if (tag instanceof ShortcutItemInfo && !(tag instanceof FeatureItemInfo) && !(tag instanceof GameShortcut)) {
                    // Start Game Analytics
                    ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) tag;
                    if (sharedFolder != null && sharedFolder.isSmartFolderEnabled()) {
                        if ("ENTERTAINMENT,GAME,GAME_ACTION,GAME_ADVENTURE,GAME_ARCADE,GAME_BOARD,GAME_CARD,GAME_CASINO,GAME_CASUAL,GAME_EDUCATIONAL,GAME_MUSIC,GAME_PUZZLE,GAME_RACING,GAME_ROLE_PLAYING,GAME_SIMULATION,GAME_SPORTS,GAME_STRATEGY,GAME_TRIVIA,GAME_WORD,BEAUTY"
                                .equals(shortcutInfo.category)) {
                            LauncherAnalytics.logEvent("SmartFolder_Game_App_Click", true);
                        }
                    }
                    // End Game Analytics

                    String packageName = ((ShortcutItemInfo) tag).getPackageName();
                    // Two ways to clear a badge, chosen by feature flag: broadcast a clear
                    // command, or clear the icon in place. Both also reset the model's badge to an
                    // empty string.
                    if (FeatureFlags2.CLEAR_BADGE_BY_BROADCAST && BadgePackageFilter.isEnabled() && BadgeDatabase.hasBadge(packageName) && BadgePackageFilter.accept(ComponentNames.of(packageName, null))) {
                        // send broadcast to broadcast receiver
                        Intent badgeClickIntent = new Intent("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_CLEAR");
                        badgeClickIntent.putExtra("key_badge_package_name", packageName);
                        sendBroadcast(badgeClickIntent);

                        dataModel.updateBadge(((ShortcutItemInfo) tag).getComponentKey(), "");
                    } else if (FeatureFlags2.CLEAR_BADGE_IN_PLACE && BadgePackageFilter.isEnabled() && v instanceof BubbleTextView &&
                            BadgeDatabase.hasBadge(packageName)) {
                        ((BubbleTextView) v).clearBadge();
                        dataModel.updateBadge(((ShortcutItemInfo) tag).getComponentKey(), "");
                        refreshBadges();
                    }
                    handleShortcutClick(v);
                } else if (tag instanceof FolderInfo) {
                    if (v instanceof FolderIcon) {
                        this.onFolderClick(v);
                    }
                } else if (tag instanceof AppInfo) {
                    // Floating windows are hidden before the app launches, and the app is marked
                    // launched afterwards.
                    LauncherFloatWindowManager.getInstance().hideAll(true, false);
                    this.handleAllAppsClick(v);
                    ((AppInfo) tag).markLaunched();
                } else if (tag instanceof PromoInfo) {
                    if (v instanceof PendingWidgetView) {
                        onClickPendingWidget((PendingWidgetView) v);
                    }
                } else if (tag instanceof FeatureItemInfo) {
                    onFeatureItemClick(v, badgeConfig);
                } else if (tag instanceof GameShortcut) {
                    // Tracker state is reset only when this shortcut's key matches the tracker's
                    // current key.
                    if (TextUtils.equals(((GameShortcut) tag).key, AdStateTracker.getCurrentKey())) {
                        AdStateTracker.reset();
                    }
                    ActionDispatcher.getInstance().dispatch(((GameShortcut) tag).key, 6);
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
                IconCache.getInstance(this).startConfigActivity(
                        appWidget, appWidgetId,
                        this,
                        widgetHost,
                        REQUEST_BIND_APPWIDGET_WITH_AUTHORIZING);
            }
        } else if (v.needsRebind()) {
            // The old info and view are removed before rebinding, so the rebound widget replaces
            // them rather than duplicating them.
            removeWidgetInfo(promoInfo);
            this.workspace.removeWidgetView(v);
            bindAppWidget(promoInfo);
            Object appWidgetView = promoInfo.hostView;
            // Permission is requested only if the rebound host is still a pending view and its
            // provider can be found.
            if (appWidgetView instanceof PendingWidgetView) {
                final PendingWidgetView appWidgetHostView = (PendingWidgetView) appWidgetView;
                ComponentName componentName = promoInfo.providerName;
                LauncherAppWidgetProviderInfo provider = LauncherModel
                        .findProviderInfo(this, componentName, promoInfo.userId);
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
                                restorePendingWidget(v,
                                        LauncherModel
                                                .lookupPackage(packageName),
                                        promoInfo);
                            }
                        });
                return;
            }
            restorePendingWidget(v, LauncherModel
                    .lookupPackage(promoInfo.providerName.getPackageName()), promoInfo);
        }
    }

    /**
     * Opens all apps, animated from the centre of the tapped view. For example, a view at (100,
     * 200) in drag-layer coordinates with size 80x40 gives (140, 220).
     */
    protected void onAllAppsButtonClick(View src) {
        LauncherLog.v(TAG, "onClickAllAppsButton");

        int[] srcCoord = new int[2];
        DefaultLauncherChecker.getDescendantCoord(src, getDragLayer(), srcCoord, false);
        srcCoord[0] += (src.getWidth() / 2);
        srcCoord[1] += (src.getHeight() / 2);

        getAllAppsView().setOpenWay("Click");
        showAllApps(true, true, srcCoord);
        if (this.clickListener != null) {
            this.clickListener.onAllAppsClick(src);
        }
    }

    /**
     * Starts the system bind-permission screen. The provider's user profile goes into the intent
     * so that widgets from another profile can be bound.
     */
    private void requestBindAppWidget(final int appWidgetId, ComponentName componentName, LauncherAppWidgetProviderInfo provider, int requestCode) {
        final Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, componentName);
        appWidgetManagerHelper
                .getUser(provider)
                .addToIntent(i,
                        AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE);
        ActivityLauncher.startActivityForResultSafely(this, i, requestCode, 0);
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
                            final LauncherUser user = LauncherUser.myUser();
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
                decorView.setSystemUiVisibility(0);
            }
        }
    }
}
