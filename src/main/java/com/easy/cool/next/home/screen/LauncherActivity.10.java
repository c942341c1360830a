package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.wallpaper.WallpaperLayout;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LauncherActivity extends AttachNotifyingView
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        BoostManager.Callback, ListLoader.Callback, AppsManager.Callback, DragController2.Listener,
        LauncherModel.Callbacks, LauncherModel.BindCallbacks, DataCallback,
        PagedView.PageListener, Workspace.Host,
        WelcomeHost, EventListener, FlashlightListener {
    private static int defaultDelayMs = 500;
    private static int pageLimit = 5;
    private static IterableLongSparseArray<FolderInfo> folderInfos =
            new IterableLongSparseArray<>();

    private static volatile ItemPlacement pendingBindRequest;
    private static boolean sRestoring;

    static int sLongDelay = 500;
    boolean isActive2 = true;
    HashMap<View, AppWidgetProviderInfo> widgetInfoByView = new HashMap<>();
    SetAsDefaultProcessor setAsDefaultProcessor;
    LauncherState state = LauncherState.WORKSPACE;
    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
    View contentView;

    LauncherCallback listener;
    AllAppsContainerView allAppsView;
    AllWidgetsContainerView widgetsView;
    MenuPanel menuPanel;
    WallpaperLayout wallpaperLayout;
    LauncherRootView rootView;
    // While set, binding callbacks are queued instead of run
    private boolean paused = true;
    private Bundle savedState;
    private PendingUpdates launchHelper;
    private DumpDelegate clickListener;
    Hotseat hotseat;
    InsettableFrameLayout contentFrame;
    public Workspace workspace;
    DragController dragController;
    private boolean mStartedFlag;
    private boolean loadOnResume;
    private boolean mLoadingShown;
    private boolean gridChanged;
    private ArrayList<Runnable> mBindingRunnables = new ArrayList<>();
    private ArrayList<Runnable> mDelayedRunnables = new ArrayList<>();
    private BubbleTextView mPendingIconView;
    private Runnable mPendingBoostCallback;
    private Welcome firstRunTask;
    ArrayList<AppInfo> mPendingApps;
    private boolean hasRestriction;
    private boolean isActive;
    private float lastPageOffset;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // This runnable may be posted and run after destroy, so it does nothing then.
            if (!isDestroyed()) {
                workspace.refreshPages();
            }
        }
    };
    private WidgetHost widgetHost;
    private IconCache appWidgetManagerHelper;
    private IconBadgeManager iconCacheHelper;
    private DeviceProfile deviceProfile;
    private BadgeDatabase badgeHelper;
    private DragController2 dragController2;
    private IconCallback auxController;
    private boolean mHasPendingFinish;
    private AppListObserver appListObserver;
    private final ArrayList<Integer> mRemovedScreenIds = new ArrayList<>();
    private List<WeakReference<ChangeListener>> inflatedViews = new ArrayList<>();
    private HideAppsFeatureView hideAppsView;
    private GestureGuideTriggerView gestureGuideTrigger;
    private SharedFolder sharedFolder;

    private Runnable mPendingAppsRunnable = new Runnable() {
        @Override
        public void run() {
            bindAllApps(mPendingApps);
            mPendingApps = null;
        }
    };

    private AdvancedPageIndicator pageIndicator;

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
        // The call is only queued while binding is deferred; otherwise nothing is done here.
        if (deferRunnable(new Runnable() {
            @Override
            public void run() {
                addItemToFolder(item, folderInfo);
            }
        })) {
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
                        result = createShortcutView((ShortcutInfo) item);
                        if (item.container == -100L) {
                            CellLayout layout = this.workspace.getScreenWithId(item.screenId);
                            if (layout != null) {
                                try {
                                    // Any workspace item that lands on an occupied cell is removed
                                    // for good from the database, not just hidden. On a rebind,
                                    // the view already in the cell is refreshed instead of
                                    // deleting the item.
                                    if (layout.isOccupied(item.cellX, item.cellY)) {
                                        View collision = layout.getChildAtCell(item.cellX, item.cellY);
                                        if (rebind) {
                                            if (collision != null) {
                                                setupItemView(collision);
                                            }
                                            break;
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
        if (!dragController2.isDragging()) {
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
        int ci = 2;
        if (!isDestroyed()) {
            ci = workspace.getCurrentPage();
        }
        return ci;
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

        PreferenceStore2.getInstance(AppContext.LAUNCHER).runOnce(new Runnable() {
            @Override
            public void run() {
                if (DefaultLauncherChecker.isDefaultLauncher()) {
                    boolean show = SimpleRequest.getBoolean(false, new String[]{"Application", "NewsOpen"});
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
            hotseat.resetLayout();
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
                    LauncherPrefs.getInstance().putBoolean("not_show_desktop_loading_view", false);
                    addLoadingView();
                    contentView.setAlpha(1);
                }
            };

            // Both branches may run the same runnable, but addLoadingView inflates only while
            // contentView is null, so at most one loading view is added.
            if (firstRunTask == null
                    && !PreferenceStore2.getInstance(AppContext.MAIN)
                    .runOnce(addLoadingViewRunnable,
                            "show_loading_view")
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
        long elapsed = SystemClock.uptimeMillis() - dragController2.getStartTime();
        boolean shouldAnimate = firstRunTask != null
                ? Welcome.isGuideFinished()
                : PreferenceStore2.getInstance()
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

        final PreferenceStore2 prefs = PreferenceStore2.getInstance(AppContext.MAIN);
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
            final long screenId = resolveFromPlacement(pendingBindRequest);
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

        iconCacheHelper
                .update(this, 20);

        bindIconAt(8);

        setupDragLayers();

        setupIconLayout();
        if (hideAppsView != null) {
            hideAppsView.refresh();
        }

        registerChangeListener(
                (ChangeListener) sharedFolder.findViewById(R.id.a_a));

        UserHandleHelper.update(this, BatteryInfo.getInstance().getLevel(), true);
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
                                    LauncherPrefs.getInstance().putBoolean("not_show_desktop_loading_view", true);
                                }
                            }).start();
                } else {
                    showWorkspace();
                    LauncherPrefs.getInstance().putBoolean("not_show_desktop_loading_view", true);
                }
            } else {
                showWorkspace();
                LauncherPrefs.getInstance().putBoolean("not_show_desktop_loading_view", true);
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
            firstRunTask.onBindingFinished();
        } else if (isLauncherResumed()) {
            PreferenceStore2.getInstance(AppContext.MAIN)
                    .runOnce(new Runnable() {
                        @Override
                        public void run() {
                            onOpeningViewed();
                        }
                    }, "welcome_dismiss");
        }

        Logger.debug("Launcher", "Done executing finishBindingItems");
    }

    @Override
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
                    WidgetOptions options =
                            new WidgetOptions(this, appWidgetInfo, null);
                    options.spanX = item.spanX;
                    options.spanY = item.spanY;

                    options.minSpanX = item.minSpanX;
                    options.minSpanY = item.minSpanY;
                    WidgetBinder.applyOptions(this, options);

                    final int appWidgetId = widgetHost.allocateAppWidgetId();
                    final boolean success = appWidgetManagerHelper
                            .bindAppWidgetIdIfAllowed(appWidgetId, appWidgetInfo, null);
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
            // Every other case gets a LauncherWidgetView placeholder.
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
                final LauncherWidgetView launcherWidgetView =
                        new LauncherWidgetView(this, item, hasRestriction);

                launcherWidgetView.setIconCallback(auxController);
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
                trackWidgetView(item.hostView, appWidgetInfo);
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
        LauncherItemView launcherItemView = workspace.getWidgetForAppWidgetId(appWidgetId);
        // The restore status is cleared and saved only for a LauncherWidgetView. Any other view,
        // or none, only logs a warning.
        if (launcherItemView != null && launcherItemView instanceof LauncherWidgetView) {
            PromoInfo item2 = (PromoInfo) launcherItemView.getTag();
            item2.restoreStatus = 0;
            workspace.refreshWidgets();

            LauncherModel.updateItemInDatabase(this, item2);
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
        // All calls share the single mPendingAppsRunnable with replaceExisting, so however many
        // app lists arrive while paused, one bind runs later, using the last list stored in
        // mPendingApps.
        if (queueRunnable(mPendingAppsRunnable, true)) {
            mPendingApps = apps;
        } else {
            if (allAppsView != null) {
                allAppsView.setApps(apps);
            }

            if (badgeHelper != null) {
                badgeHelper.load(this);
            }
            PreferenceStore2 prefs = PreferenceStore2.getInstance(AppContext.MAIN);
            prefs.runOnce(() -> ThreadUtils.runInBackground(BadgeDatabase::refresh), "recommended_apps_enabled");

            DefaultLauncherChecker.checkAsync(isDefault -> {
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

    @Override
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
                                final ArrayList<ShortcutInfo> removed, final LauncherUser user) {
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
                dragController2.onAppsRemoved(new ArrayList<String>(), removedPackageNames);
            }
        }
    }

    @Override
    public void refreshFolderPreviews() {
        for (FolderIcon folderIcon : getFolderIcons()) {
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

    public interface PageIndexListener {
        void onPageIndexChanged(int pageIndex);
    }

    public interface TouchBlocker {
        boolean isWorkspaceState();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    public static class DefaultLauncherCallback
            implements SetAsDefaultHelper.Actor {
        private LauncherActivity launcher;
        @Deprecated
        private final boolean mShowShortcut;

        public DefaultLauncherCallback(LauncherActivity launcher, boolean showShortcut) {
            this.launcher = launcher;
            this.mShowShortcut = showShortcut;
        }

        @Override
        public LauncherActivity getActor() {
            return launcher;
        }

        @Override
        public void onSetAsDefault(boolean isDefault) {
            launcher.setDefaultLauncher(isDefault);
        }

        @Override
        public void onShortcutAdded() {
            // With mShowShortcut false, nothing is refreshed or added. The shortcut is added only
            // once for the key PREF_KEY_SHORTCUT_ADDED.
            if (this.mShowShortcut) {
                launcher.refreshShortcuts();
                PreferenceStore2.getInstance(AppContext.MAIN)
                        .runOnce(new Runnable() {
                            @Override
                            public void run() {
                                DefaultLauncherCallback.this.launcher.addLauncherShortcut();
                            }
                        }, "PREF_KEY_SHORTCUT_ADDED");
            }
        }
    }

    class WorkspaceTouchBlocker implements TouchBlocker {
        @Override
        public boolean isWorkspaceState() {
            return state == LauncherState.WORKSPACE;
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            // Touch is blocked only in the WORKSPACE state. unblockTouch always clears the block,
            // whatever the state.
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

}
