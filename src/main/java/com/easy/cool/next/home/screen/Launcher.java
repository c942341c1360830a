package com.easy.cool.next.home.screen;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.easy.cool.next.home.screen.actionsheet.ActionSheetContainer;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusCleanDialog;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.wallpaper.WallpaperLayout;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.moment.chimes.MomentLayout;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.weather.widget.WeatherClockWidget;
import com.tormerio.device.clean.memory.HSAppMemory;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Launcher extends BaseActivity
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        LauncherEvents.Listener, BoostPlusCleaner.Listener, AppUpdateMonitor.Listener,
        DragController.DragListener, LauncherModel.Callbacks,
        LauncherModel.BindCallbacks, ItemUpdateListener, PagedView.PageSwitchListener, Workspace.StateListener,
        WelcomeHost, EventListener, FlashlightListener {

    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
    /**
     * This map is static, so it is shared by every Launcher instance and outlives any one of them.
     */
    protected static HashMap<String, CustomAppWidget> customWidgets = new HashMap<>();
    public Workspace workspace;
    private MomentLayout momentLayout;
    LauncherRootView rootView;
    private SearchLayoutContainer searchContainer;
    private AllAppsTransitionController allAppsSpring;
    Hotseat hotseat;
    private LauncherDialogHelper dialogHolder;
    private AdvancedPageIndicator pageIndicator;
    private AlternativeDropTargetBar dropTargetBar;
    private DragController dragController;
    private LauncherCoordinator dataCoordinator;
    LauncherDelegate launcherDelegate;
    private Intent launchIntent;
    private LauncherModel dataModel;
    private IconCallback auxController;
    private Drawable defaultBackground;
    private boolean hasNavigationBar;
    private BubbleTextView mPendingIconView;
    private Welcome firstRunTask;
    private LauncherAppWidgetProviderInfo pendingWidgetInfo;
    private Bundle savedState;
    private boolean initialized;
    private boolean resumed;
    private boolean pendingAddFromBundle;
    private boolean waitingForResult;
    private boolean onResumeNeedsLoad;
    MenuPanel menuPanel;
    private boolean stopped;
    private ResumeHandler resumeHandler;
    private boolean pendingOverlayHide;
    private LauncherLifecycleListener lifecycleListener;
    DragLayer dragLayer;
    WallpaperLayout wallpaperLayout;
    AllAppsContainerView allAppsView;
    AllWidgetsContainerView widgetsView;
    ArrayList<AppInfo> mPendingApps;
    private LayoutInflater layoutInflater;
    private SharedFolder sharedFolder;
    private HideAppsFeatureView hideAppsView;
    LauncherState state = LauncherState.WORKSPACE;
    private String pendingAction = null;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> viewIds = new HashMap<>();
    private boolean wallpaperChanged = false;
    private int pendingDropScreen = -1;
    ItemInfo addItemInfo = new ItemInfo();
    private int pendingWidgetId = -1;
    private int[] tempCellXY = new int[2];
    private LauncherState pendingState = LauncherState.NONE;
    private SpannableStringBuilder searchText = null;
    /**
     * Starts true so the activity counts as paused until the first onResume completes.
     */
    private boolean paused = true;
    private ArrayList<Runnable> mBindingRunnables = new ArrayList<>();
    private ArrayList<Runnable> mDelayedRunnables = new ArrayList<>();
    boolean isActive2 = true;
    private boolean searchOpen = false;
    private boolean hasWindowFocus = false;
    HashMap<View, AppWidgetProviderInfo> widgetInfoByView = new HashMap<>();
    /**
     * The destroyed check keeps a late run from touching the workspace after teardown.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!Launcher.this.isDestroyed()) {
                Launcher.this.workspace.refreshChildren();
            }
        }
    };
    private int setAsDefaultResult = 0;
    private List<WeakReference<ChangeListener>> inflatedViews = new ArrayList<>();
    private OverlayController overlayController = new OverlayController();

    /**
     * Touch is blocked only in WORKSPACE state, and the return value tells whether it was.
     * unblockTouch clears the block in any state.
     */
    class WorkspaceTouchBlocker implements TouchBlocker {
        @Override
        public boolean isWorkspace() {
            return Launcher.this.state == LauncherState.WORKSPACE;
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            boolean z = true;
            if (Launcher.this.state == LauncherState.WORKSPACE) {
                Launcher.this.dragLayer.setBlockTouch(true);
            } else {
                z = false;
            }
            return z;
        }

        @Override
        public void unblockTouch() {
            Launcher.this.dragLayer.setBlockTouch(false);
        }
    }

    public interface TouchBlocker {
        boolean isWorkspace();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    public interface PageIndexListener {
        void onPageChanged(int page);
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
                        Launcher.this.updateAppItem(info);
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
        int requestCode;
        long container;
        int appWidgetId;
        Intent intent;
        long screenId;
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

    @Override
    protected void onResume() {
        setForeground(true);
        resumed = true;
        stopped = false;
        if (lifecycleListener != null) {
            lifecycleListener.onPreResume();
        }
        overlayController.onResume();
        resumeHandler.onResume();
        super.onResume();
        // Result 3 is consumed once, then reset to 0 before the pending page is shown.
        if (setAsDefaultResult == 3) {
            setAsDefaultResult = 0;
            showPendingPage();
        }
        // The wallpaper reloads once per change flag, not on every resume.
        if (wallpaperChanged) {
            wallpaperChanged = false;
            wallpaperLayout.reload();
        }
        LauncherFloatWindowManager.getInstance().onLauncherResume();
        AppOpenTracker.onResume();
        DefaultLauncherChecker.check(isDefault -> {
            if (isDefault) {
                FeatureIcons.setIcon(1, IconRef.empty());
                FeatureIcons.setIcon(19, IconRef.empty());
            } else {
                FeatureIcons.setIcon(1, IconRef.ofResource(R.drawable.a8u));
            }
        });
        if (pendingState == LauncherState.ALL_APPS) {
            // The second argument to showAllApps is true only when no icon view is pending.
            int i = mPendingIconView != null ? 1 : 0;
            getAllAppsView().setOpenWay("Click");
            showAllApps(false, i == 0, null);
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
        getWindow().addFlags(1048576);
        paused = false;
        // The loader restart clears queued binding runnables first, so binds queued before the
        // reload are dropped rather than replayed. Both flags are cleared so the reload runs once
        // per request.
        if (pendingAddFromBundle || onResumeNeedsLoad) {
            setWorkspaceLoading(true);
            mBindingRunnables.clear();
            dataModel.startLoader(-1001);
            pendingAddFromBundle = false;
            onResumeNeedsLoad = false;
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
        if (LauncherAppState.getInstance().getTimeTracker().checkTimeChanged(this)) {
            EventBus.post("clock_time_changed");
        }
        onWorkspaceStateChanged(Workspace.State.NORMAL, workspace.getState());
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
            DefaultLauncherChecker.showGuideIfNeeded(this);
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

    public boolean isResumed() {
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
            SetAsDefaultManager.getInstance().dismissGuide();
            firstRunTask.onSetAsDefaultResult(DefaultLauncherChecker.isDefaultLauncher());
        } else {
            SetAsDefaultManager.getInstance().showResult(this);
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
            getModel().addAndBindAddedItems(this, AppIconFolderInfo, -2, this);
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
        if (keyCode == 82) {
            closeActionSheet();
            if (isInteractive()) {
                String[] strArr = new String[4];
                strArr[0] = "from";
                strArr[1] = "Menu Button";
                strArr[2] = "networktype";
                strArr[3] = NetworkUtils.isConnected(-1) ? "yes" : "no";
                Analytics.logEvent("Menu_New_PageViewed", log, strArr);
                FloatWindowManager.getInstance().dismissAll();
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
        } else if (keyCode != 82 || !event.isLongPress()) {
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
    private static LauncherState stateFromOrdinal(int i) {
        LauncherState launchState = LauncherState.WORKSPACE;
        LauncherState[] enumSet = LauncherState.values();
        int s = 0;
        while (true) {
            if (s >= enumSet.length) {
                break;
            } else if (enumSet[s].ordinal() == i) {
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
            setAsDefaultResult = bundle.getInt("launcher.set_as_default_result");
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
                setWaitingForResult(true);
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
        rootView = (LauncherRootView) findViewById(R.id.acv);
        dragLayer = (DragLayer) findViewById(R.id.acx);
        wallpaperLayout = (WallpaperLayout) findViewById(R.id.acw);
        workspace = (Workspace) findViewById(R.id.ej);
        pageIndicator = (AdvancedPageIndicator) findViewById(R.id.y4);
        // -16777216 is black, -1 is white
        pageIndicator.setIndicatorColor(IconSettings.getTextColor() == -16777216 ? IconSettings.getDarkIndicatorColor() : -1);

        dialogHolder = new LauncherDialogHelper(this);
        workspace.setPageSwitchListener(this);
        dataCoordinator.attach(rootView);
        wallpaperLayout.setup(workspace);
        applyTransitionEffect(TransitionEffectFactory.getSavedEffect(this), false);
        // 1536: lay the content out behind the status and navigation bars
        rootView.setSystemUiVisibility(1536);
        rootView.setOnNavigationStatusListener(new LauncherRootView.NavigationStatusListener() {
            @Override
            public void onNavigationBarShown() {
                Launcher.this.hasNavigationBar = true;
            }

            @Override
            public void onNavigationBarHidden() {
                Launcher.this.hasNavigationBar = false;
            }
        });
        dragLayer.setup(this, controller);
        hotseat = (Hotseat) findViewById(R.id.ee);
        if (hotseat != null) {
            hotseat.setOnLongClickListener(this);
        }
        sharedFolder = (SharedFolder) findViewById(R.id.ad2);
        sharedFolder.setDragController(dragController);
        momentLayout = (MomentLayout) findViewById(R.id.ad1);
        searchContainer = (SearchLayoutContainer) ViewUtils.findViewById(this, R.id.ad0);
        workspace.setHapticFeedbackEnabled(false);
        workspace.setOnLongClickListener(this);
        workspace.setup(controller);
        controller.addDragListener((DragController.DragListener) workspace);
        controller.addDragListener(this);
        controller.addDragListener((DragController.DragListener) wallpaperLayout);
        allAppsView = (AllAppsContainerView) findViewById(R.id.xz);
        allAppsView.setSearchBarController(allAppsView.createSearchBarController());
        allAppsSpring = new AllAppsTransitionController(this);
        controller.setDragScroller((DragScroller) workspace);
        controller.setScrollView(dragLayer);
        controller.setMoveTarget((View) workspace);
        controller.addDropTarget((DropTarget) workspace);
        dropTargetBar = (AlternativeDropTargetBar) findViewById(R.id.acz);
        if (dropTargetBar != null) {
            int[] buttons = new int[]{R.id.a_d, R.id.ax6, R.id.ax7, R.id.a_e};
            int dropTargetBarHeight = getResources().getDimensionPixelOffset(R.dimen.ig) + 1;
            dropTargetBar.setup(this, controller, buttons, dropTargetBarHeight, -DisplayUtils.dpToPx(12.0f));
            dropTargetBar.setNormalView(getOrCreateQsbBar());
            dropTargetBar.animateToState(AlternativeDropTargetBar.AnimationState.NORMAL_VIEW, 0);
            dropTargetBar.bindDragController(controller);
        }
    }

    /**
     * Does nothing when no action sheet is open.
     */
    public void closeActionSheet() {
        ActionSheetContainer findActionSheet = findActionSheet();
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
            SharedPrefs.get(LauncherPrefs.FILE_NAME).putString("transition.effect", effect.getName());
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
        view.applyFromShortcutInfo(shortcutInfo, auxController);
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
     * found position is passed to addAppWidget and returned.
     */
    public long addWeatherClockWidget() {
        CustomAppWidget weatherClockWidgetProvider = new WeatherClockWidget();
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
        addAppWidget(-100, -100L, finalPos.first, null, resultInfo);
        return finalPos.first;
    }
}
