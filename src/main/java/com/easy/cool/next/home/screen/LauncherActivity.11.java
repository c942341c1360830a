package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.FastBitmapDrawable;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.ScreenManagerHint;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.hideapps.HideRecyclerView;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.desktop.welcome.WelcomeActivity;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.moment.chimes.MomentLayout;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherActivity extends AttachNotifyingView implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, DragEvents.DragControllerListener, ListLoader.ListLoadCallback, ScrollEvents.Listener,
        DragController.DragListener, LauncherModel.Callbacks, LauncherModel.AppsChangeCallbacks, WidgetsCallbacks,
        PagedView.PageListener, Workspace.Callbacks, WelcomeHost, LauncherEventListener, FlashlightListener {

    private static volatile ItemPlacement pendingBindRequest;

    /**
     * Ids start at 1, and the atomic counter keeps them unique across threads.
     */
    private static final AtomicInteger sIdGenerator = new AtomicInteger(1);

    /**
     * This static map is shared by all instances; getThemeCache returns the map itself, not a
     * copy.
     */
    protected static HashMap<String, ThemeDescriptor> themeCache = new HashMap<>();

    InsettableFrameLayout contentFrame;
    public Workspace workspace;
    private MomentLayout momentLayout;
    LauncherRootView rootView;
    Hotseat hotseat;
    private AlternativeDropTargetBar dropTargetBar;
    private DragController dragController;
    DragController2 dragController2;

    private Intent launchIntent;

    private LauncherModel dataModel;

    private DeviceProfile deviceProfile;

    private TransitionEffect pendingLoader;

    private ReceiverRegistry2 iconStore;

    private int currentPage;

    private BatteryReceiver cacheHelper;

    private Welcome firstRunTask;

    private ThemeChangeReceiver themeReceiver;

    private boolean resumeFlag;

    private WallpaperHelper lifecycleHelper;

    private boolean forceReset;

    private PendingUpdates launchHelper;

    private DumpDelegate clickListener;

    private boolean isActive;

    DragLayer dragLayer;
    AllAppsContainerView allAppsView;
    AllWidgetsContainerView widgetsView;
    PendingWidgets launcherState;
    private SettingsFeatureView settingsView;
    private HideAppsFeatureView hideAppsView;

    LauncherState state = LauncherState.WORKSPACE;
    private String fetchedIp = null;

    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();

    private boolean sensorSupported = true;

    ItemInfo addItemInfo = new ItemInfo();

    private boolean firstRun = true;

    private BoostAppInfo cacheMode = BoostAppInfo.RAM;
    boolean isActive2 = true;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // This is guarded because it may run after the activity is destroyed.
            if (!isDestroyed()) {
                workspace.refreshScreens();
            }
        }
    };

    private CallStateListener contentState = new CallStateListener();

    private int pendingCount = 0;
    private List<WeakReference<ViewChangeListener>> inflatedViews = new ArrayList<>();

    private DialogQueue stateManager = new DialogQueue();

    private Runnable applyWidgetsRunnable = new Runnable() {
        @Override
        public void run() {
            bindWidgets(launcherState);
        }
    };

    @Override
    public void bindAppsChanged(final ArrayList<String> packages, final ArrayList<AppInfo> components, final LauncherUser user, final int op) {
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

    @Override
    public void bindWidgets(PendingWidgets pendingWidgets) {
        // While waiting for resume, the latest widgets are kept in launcherState, and
        // applyWidgetsRunnable later calls this method again with them. A null argument outside
        // that wait leaves launcherState unchanged.
        if (waitForResume(applyWidgetsRunnable, true)) {
            this.launcherState = pendingWidgets;
        } else if (widgetsView != null && pendingWidgets != null) {
            widgetsView.setWidgets(pendingWidgets);
            this.launcherState = null;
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
                TaskRunner.runPending();
            }
        }
    }

    public static boolean isNewWelcomeEnabled() {
        boolean newWelcome = SharedPrefs.get(LauncherFiles.CONFIG_PREFS).getBoolean("use_new_welcome", false);
        if (newWelcome) {
            LauncherApplication lp = (LauncherApplication) HomeApplication.getAppContext().getApplicationContext();
            ProcessStarter ps = lp.getProcessStarter();
            return ps.isStarted();
        }
        return false;
    }

    private boolean showWelcomeIfNeeded() {
        int welcomeProgress = SharedPrefs.getDefault().getInt("welcome_progress", 0);
        // The welcome is shown again until welcome_progress reaches 3.
        if (welcomeProgress < 3 && DefaultLauncherChecker.canShowWelcome()) {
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
        if (!Welcome.isWelcomeDone()) {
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
        Analytics.logFlaggedEvent("Opening_Desktop_Viewed", true);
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

    @Override
    public int getCurrentPage2() {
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
        DefaultLauncherChecker.checkIsDefault(mine -> {
            if (mine) {
                BadgeDatabase.setBadge(1, BadgeConfig.create());
                BadgeDatabase.setBadge(19, BadgeConfig.create());
            } else {
                BadgeDatabase.setBadge(1, BadgeConfig.withIcon(R.drawable.a8u));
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
        return (screen != null) ? screen.getCellView(0, 0) : null;
    }

    @Override
    public View findViewById2(int id) {
        return findItemView(1, id);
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
                ThreadUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        workspace.setHandleTouchEvent(true);
                        hotseat.setHandleTouchEvent(true);
                        dropTargetBar.setHandleTouchEvent(true);
                    }
                });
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
        initLauncherState();
        BubbleTextView appsItem = (BubbleTextView) this.findViewById2(FeatureItemInfo.getViewId(SimpleRequest.getString("theme",
                                                      new String[]{"Application", "SellingPointFeature"})));
        if (appsItem != null) {
            TutorialHelper.showTip(appsItem);
        }

        DefaultLauncherChecker.checkIsDefault(isDefault ->
                Analytics.logFlaggedEventWithParams("Opening_Desktop_DefaultLauncher_Analysis", true,
                        new String[]{"type", isDefault ? "default" : "UnDefault"}));

        reportInstalledLaunchers();

        // This is the counterpart to the skipped runPending in runFirstRunSetup when the new
        // welcome is shown.
        TaskRunner.runPending();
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
        () -> DefaultLauncherChecker.checkIsDefault(
        mine -> {
            if (mine) {
                Analytics.logFlaggedEvent("SetAsHome_Opening_30SecondLater", true);
            }
        }),
        30 * 1000);
    }

    private void onShortcutAdded() {
        if (!LauncherApplication.readProcessName()) {
            showWelcomeIfNeeded2();
        }
    }

    private void noOpHook() {
    }

    public String getThemeToApply() {
        // Returns null when the launch intent has no "load.theme.on.launch" extra.
        return launchIntent.getStringExtra("load.theme.on.launch");
    }

    public void showSetAsDefaultWizard() {
        DebugLog.v("Launcher", "ShowSetAsDefault ");
        // Runs at most once per "set_as_default_wizard_shown" key. When the app is already
        // default, the retry counters are reset instead of showing the dialog.
        SharedPrefs.get(LauncherFiles.DEFAULT_PREFS).runOnce(new Runnable() {
            @Override
            public void run() {
                if (!DefaultLauncherChecker.isDefaultLauncher()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSetAsDefaultDialog(SetAsDefaultManager.Source.OPENING);
                        }
                    }, 500);
                } else {
                    SharedPrefs pref = SharedPrefs.get(LauncherFiles.DEFAULT_PREFS);
                    pref.putInt("PREF_KEY_SET_DEFAULT_TIMES", 0);
                    pref.putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", -1L);
                    onShortcutAdded();
                }
            }
        }, "set_as_default_wizard_shown");
    }

    private void showSetAsDefaultDialog(SetAsDefaultManager.Source origin) {
        if (SetAsDefaultManager.isEnabled()) {
            // The shortcut step is allowed only when no setup task was ever created.
            SetAsDefaultManager.getInstance().show(new DefaultLauncherCallback(this, (firstRunTask == null)), origin);
            if (origin == SetAsDefaultManager.Source.OPENING) {
                Analytics.logEvent("Opening_SetAsHome_SetDefaultFL");
                // Each branch checks again 30 seconds later and logs success only if this launcher
                // became default.
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkIsDefault(mine -> {
                    if (mine) {
                        Analytics.logEvent("Opening_SetAsHome_SetDefaultFL_Succeed");
                    }
                }), 30 * 1000);
            } else if (origin == SetAsDefaultManager.Source.ALL_APPS_BANNER ||
                       origin == SetAsDefaultManager.Source.SETTINGS) {
                Analytics.logEvent("Other_SetAsHome_SetDefaultFL");
                String strType = DefaultAlertHelper.getSourceName(origin);
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkIsDefault(mine -> {
                    if (mine) {
                        Analytics.logEventWithParams("Other_SetAsHome_SetDefaultFL_Succeed",
                                       new String[]{"type", strType});
                    }
                }), 30 * 1000);
            }
        } else {
            DefaultAlertHelper.showAlert(this, origin);
            String bestGuide = LauncherSelectGuide.getGuideName();
            if (origin == SetAsDefaultManager.Source.OPENING) {
                Analytics.logEventWithParams("Opening_SetAsHome_NewSetDefaultAlert", new String[]{"type", bestGuide});
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkIsDefault(mine -> {
                    if (mine) {
                        Analytics.logEventWithParams(
                        "Opening_SetAsHome_NewSetDefaultAlert_Succeed",
                        new String[]{"type", bestGuide});
                    }
                }), 30 * 1000);
            } else if (origin == SetAsDefaultManager.Source.ALL_APPS_BANNER ||
                       origin == SetAsDefaultManager.Source.SETTINGS) {
                String strType = DefaultAlertHelper.getSourceName(origin);
                ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkIsDefault(mine -> {
                    if (mine) {
                        Analytics.logEventWithParams("Other_SetAsHome_NewSetDefaultAlert_Succeed",
                                       new String[]{"type", strType, "type2", bestGuide});
                        // Only items of the theme package that are ShortcutItem are updated.
                        if (origin == SetAsDefaultManager.Source.BOOST_TIP) {
                            Analytics.logEvent("SetAsHome_Alert_Boost_Success");
                            SetAsHomeAnalytics.log("Boost",
                                    "SetAsHome_Alert_Boost_Success");
                        } else if (origin == SetAsDefaultManager.Source.ALL_APPS_BANNER) {
                            Analytics.logEvent("SetAsHome_AppDrawer_Success");
                            SetAsHomeAnalytics.log("AppDrawer",
                                    "SetAsHome_AppDrawer_Success");
                        }
                    }
                }), 30 * 1000);
                Analytics.logEventWithParams("Other_SetAsHome_NewSetDefaultAlert",
                               new String[]{"type1", bestGuide, "type2", strType});
            }
        }
        // The last-shown time is stored on every call, whichever path was taken.
        SharedPrefs.get(LauncherFiles.DEFAULT_PREFS).putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", System.currentTimeMillis());
    }

    protected void hideWorkspaceOverlay() {
        workspace.setOverlayShown(false);
    }

    @Override
    public void onViewMenuShown(View view, int position) {
        if (clickListener != null) {
            clickListener.onPageShown(view, position);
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
        if (clickListener != null) {
            clickListener.dump(prefix, fd, writer, args);
        }
    }

    public static HashMap<String, ThemeDescriptor> getThemeCache() {
        return themeCache;
    }

    private void fetchLocaleIfNeeded() {
        if (!SharedPrefs.get(LauncherFiles.DEFAULT_PREFS).getBoolean("locale.fetched", false)) {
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
            SharedPrefs.get(LauncherFiles.DEFAULT_PREFS).putBoolean("locale.fetched", true);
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
                for (ItemInfo stored : LauncherModel.getItemsByPackage(packageName, LauncherUser.current())) {
                    if (stored != null && !TextUtils.isEmpty(packageName) && packageName.equals(stored.getPackageName())) {
                        info = stored;
                        break;
                    }
                }
            }
            info.setFlag(16, false);
            LauncherModel.updateItem(this, info);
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
                            String appPackage = app.getAppPackage();
                            // Only the first app with the package has its flag cleared.
                            if (appPackage != null && appPackage.equals(targetPackage)) {
                                app.setAppFlag(16, false);
                                updatedApps.add(app);
                                break;
                            }
                        }
                        if (updatedApps.size() > 0) {
                            bindAppsUpdated(updatedApps);
                        }
                        if (hideAppsView != null) {
                            HideRecyclerView recyclerView = (HideRecyclerView) ViewUtils.findById(hideAppsView,
                                    R.id.aaz);
                            if (recyclerView != null) {
                                List<ShortcutItem> hiddenApps = getModel().getHiddenApps();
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
                        List<BubbleTextView> icons = getIconsForPackage(targetPackage);
                        if (icons != null) {
                            for (BubbleTextView icon : icons) {
                                if (icon != null) {
                                    icon.updateFromItem(updatedInfo);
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

    public static LauncherActivity fromContext(Context context) {
        Activity activity = ActivityUtils.getActivity(context);
        // Throws IllegalArgumentException for any context whose activity is not a
        // LauncherActivity.
        if (!(activity instanceof LauncherActivity)) {
            throw new IllegalArgumentException("Context should be launcher instance , now is :" + context.toString());
        }
        return (LauncherActivity) activity;
    }

    class WorkspaceTouchBlocker implements TouchBlocker {

        @Override
        public boolean isInWorkspace() {
            return state == LauncherState.WORKSPACE;
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            // Touch is blocked only in the WORKSPACE state, but unblockTouch always clears the
            // block.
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

    public interface TouchBlocker {

        boolean isInWorkspace();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    public interface LauncherStateListener {

        void onStart();

        void onUpdate(int position, boolean animated);

        void onEnd();

        void onCancel();
    }

    public interface PageIndexListener {
        void onPageIndex(int index);
    }

    public static class DefaultLauncherCallback implements SetAsDefaultManager.SetAsDefaultActor {
        private LauncherActivity launcher;
        @Deprecated
        private final boolean mShowShortcut;

        public DefaultLauncherCallback(LauncherActivity launcher, boolean showShortcut) {
            this.launcher = launcher;
            mShowShortcut = showShortcut;
        }

        @Override
        public LauncherActivity getLauncher() {
            return launcher;
        }

        @Override
        public void onResult(boolean isFirst) {
            launcher.applyPageTransition(isFirst);
        }

        @Override
        public void onShortcutAdded() {
            if (mShowShortcut) {
                launcher.onShortcutAdded();
                // addShortcuts runs at most once per "PREF_KEY_SHORTCUT_ADDED" key, and only when
                // showShortcut was true.
                SharedPrefs.get(LauncherFiles.DEFAULT_PREFS).runOnce(
                new Runnable() {
                    @Override
                    public void run() {
                        launcher.addShortcuts();
                    }
                }, "PREF_KEY_SHORTCUT_ADDED");
            }
        }
    }

    class ThemeChangeReceiver implements BroadcastHandler {

        private ThemeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String theme = intent.getStringExtra("theme_package_name");

            // The events are posted only when the broadcast names a theme.
            if (!TextUtils.isEmpty(theme)) {
                DebugLog.i("Launcher", "Remove theme app " + theme + " new app mark as theme is applied");

                for (ItemInfo info : LauncherModel.getItemsByPackage(theme, LauncherUser.current())) {
                    if (info != null && info instanceof ShortcutItem) {
                        updateAppItem(info);
                    }
                }
                LauncherEvents.post("theme_changed_for_weather_clock");
                LauncherEvents.post("hotseat_app_label_visibility_changed");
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
        CAUSED_BY_ACTIVITY, CAUSED_BY_LAUNCHER_VIEW, PAGE_CHANGE, PAGE_RESUME
    }

}
