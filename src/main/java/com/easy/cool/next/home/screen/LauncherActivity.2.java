package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.LauncherRootView;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.wallpaper.WallpaperLayout;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

// Launcher activity: event handling, the launcher state machine, boost and badge updates,
// shortcut creation, overlays and page-scroll callbacks.
public class LauncherActivity extends AttachNotifyingView implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, BoostManager.BoostListener, MemoryCleanListeners.ListLoadCallback,
        LauncherEvents.Listener, DragController2.DragControllerListener,
        LauncherModel.Callbacks, LauncherModel.BindCallbacks, LauncherHost, PagedView.PageScrollListener, Workspace.Host,
        WelcomeHost, EventListener, FlashlightListener {

    public interface TouchBlocker {
        boolean isWorkspaceState();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    public interface PageIndexListener {
        void onPageSelected(int index);
    }

    LauncherState state = LauncherState.WORKSPACE;
    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
    private boolean pendingBundleFlag = false;
    private SpannableStringBuilder searchText = null;
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static int pageLimit = 5;
    private BoostAppInfo cacheMode = BoostAppInfo.RAM;
    boolean isActive2 = true;

    LauncherCallback listener;

    private DialogQueue stateManager = new DialogQueue();
    private DragController2 dragController;
    private SharedFolder sharedFolder;
    private HideAppsFeatureView hideAppsView;
    private SearchLayoutContainer searchContainer;
    private GestureGuideTriggerView gestureGuideTrigger;
    DragController dragController2;
    private AlternativeDropTargetBar dropTargetBar;
    private DumpDelegate clickListener;

    Hotseat hotseat;
    private AdvancedPageIndicator pageIndicator;
    private float lastPageOffset;
    public Workspace workspace;
    WallpaperLayout wallpaperLayout;
    private LauncherModel dataModel;
    View contentView;
    LauncherRootView rootView;
    private DeviceSupport firstRunTask;
    private LauncherWidgetHost widgetHost;
    private boolean isActive;
    private boolean mHideAppsActive;
    private boolean gridChanged;

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes posted before destroy become no-ops afterwards.
            if (isDestroyed()) {
                return;
            }
            workspace.refresh();
        }
    };

    @Override
    public void onEvent(String key, EventData data) {
        switch (key) {
            case "launch_boost_plus":
                startBoostPlusActivity((View) data.getObject("src_button"));
                break;
            case "all_apps_icon_changed":
                BubbleTextView allAppsIcon = (BubbleTextView) findIconView(19, -1, (FolderInfo) null);
                if (allAppsIcon != null) {
                    ShortcutInfo allAppsItem = (ShortcutInfo) allAppsIcon.getTag();
                    allAppsItem.setIcon(FeatureItemInfo.loadIcon(this,
                            "all.apps", UserHandle.myUserHandle()));
                    allAppsIcon.applyFromShortcutInfo(allAppsItem, ThemeManager.getInstance().getIconCache());
                } else {
                    ThemeManager.getInstance().getModel().forceReload();
                }

                break;
            case "avatar_icon_changed":
                BubbleTextView zmojiIcon = (BubbleTextView) findIconView(34, -1, (FolderInfo) null);
                if (zmojiIcon != null) {
                    ShortcutInfo shortcutInfo = (ShortcutInfo) zmojiIcon.getTag();
                    shortcutInfo.setIcon(FeatureItemInfo.loadIcon(this, "zmoji", UserHandle.myUserHandle()));
                    zmojiIcon.applyFromShortcutInfo(shortcutInfo, ThemeManager.getInstance().getIconCache());
                } else {
                    ThemeManager.getInstance().getModel().forceReload();
                }
                // falls through: the default page is refreshed as well
            case "launcher_refresh_default_page":
                if (workspace != null) {
                    workspace.refreshDefaultPage();
                    workspace.updatePageIndicator();
                }
                break;
            case "wallpaper.feature.used":
                BubbleTextView wallpaperIcon = (BubbleTextView) findIconView(2, -1, (FolderInfo) null);
                if (wallpaperIcon != null) {
                    FeatureItemInfo featureItemInfo = (FeatureItemInfo) wallpaperIcon.getTag();
                    final IconCache iconLoader = ThemeManager.getInstance().getIconCache();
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
                onUserPresent();
                break;
            case "notification.package.badge.enable.changed":
                String packageName = data.getString("key_badge_package_name");
                String category = data.getString("key_badge_class_name");
                int contentType = data.getInt("key_badge_enable_changed_content_type");
                onBadgePackageChanged(packageName, category, contentType);
                break;
            case "notification.badge.enable.closed":
                onBadgeEnableClosed();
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
                updateBadgeCount(ComponentNames.of(pkgName, clsName),
                        count);
                break;
            case "notification.featrue.badge.changed":
                int featureId = data.getInt("badge_feature_type");
                BadgeConfig info = (BadgeConfig) data.getObject("badge_info_object");
                FolderInfo folderInfo = dataModel.getFolderForFeature(featureId);
                BubbleTextView tv = (BubbleTextView) findIconView(featureId, -1, folderInfo);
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
                        icon.updateBadge();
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
                                    if (view instanceof SearchBar && !SearchPrefs.isSearchOnHomeEnabled()) {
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
                hotseat.updateLabelVisibility();
                break;
            case "clean_center_changed":
                updateCustomContentToLeft();
                break;
            case "desktop_grid_changed":
                gridChanged = true;
                String grid = SharedPrefs.get(HomeApplication.context)
                        .getString("desktop_grid", "");
                onDesktopGridChanged(grid);
                break;
            case "selling_point_img_download_success":
                showSellingPointTip();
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
                    addFeature(item.getFeatureType());
                }
                break;
            case "icon_settings_changed":
                dispatchToListeners();
                BatteryNotifier.update(this,
                        BatteryInfo.getInstance().getLevel(), true);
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
                Object[] updatedIcons = data.getObjectArray("updated_icons");
                List<IconPackItem> updatedIconInfos = new ArrayList<>(updatedIcons.length);
                // Every element must be an IconPackItem, because any other type throws
                // ClassCastException here. The list is presized to the array length.
                for (Object marker : updatedIcons) {
                    updatedIconInfos.add((IconPackItem) marker);
                }
                bindAllApps(updatedIconInfos);
                break;
            case "notification_boost_end":
                noOpHook();
                break;
            case "search.show.on.home.setting.changed":
                if (SearchPrefs.isSearchOnHomeEnabled()) {
                    showSearchBar();
                } else {
                    hideSearchBar();
                }
                break;
            case "should_show_search":
                launchSearch(dropTargetBar.getNormalView() instanceof SearchBar
                        ? ((SearchBar) dropTargetBar.getNormalView()).getDisplayTrendingWord()
                        : "", false, false, false);
                break;
            // Both config events share one handler. The analytics event is keyed by
            // "IconPack_User", so runOnce logs it once, while the icon and checker refresh run
            // every time.
            case "hs.commons.config.CONFIG_LOAD_FINISHED":
            case "hs.commons.config.CONFIG_CHANGED":
                bindIconAt(8);
                SharedPrefs.get(HomeApplication.context)
                        .runOnce(new Runnable() {
                            public void run() {
                                Analytics.logEvent("IconPack_User", new String[] { "Type", SimpleRequest.getString("", new String[] { "SegmentName" }) });
                            }
                        }, "IconPack_User");
                ConditionChecker.refresh();
                break;
            case "icon_font_lightness_changed":
                applyIconFontColor();
                break;
            case "autopilot_user_init_complete":
            default:
                break;

        }
    }

    private void showSellingPointTip() {
        String sellingPointId = SharedPrefs.get(HomeApplication.sellingPointPrefsContext)
                .getString("selling_point_id", (String) null);

        // A null or empty id does nothing. An AlertType name that is not a TipType constant makes
        // valueOf throw; the exception is caught and logged the same way as a missing entry.
        if (!TextUtils.isEmpty(sellingPointId)) {
            try {
                String sellingPointAlertTypeName = SimpleRequest.getString("SELLING_POINT_THEME",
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
        DebugLog.log("Launcher.State", "mState: " + state + " -> new state: " + s);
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
        if (firstRunTask == null || DeviceSupport.isReady()) {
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
        // while firstRunTask is set and DeviceSupport is not ready.
        if (firstRunTask == null || DeviceSupport.isReady()) {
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
                    int temperature = (int) BatteryInfo.getInstance()
                            .getCpuTemperature();
                    String str;
                    if (TemperatureUnit.isFahrenheit()) {
                        temperature = (int) DefaultHomeChecker.celsiusToFahrenheit((float) temperature);
                        str = temperature + getString(com.easy.cool.next.home.screen.R.string.b81);
                    } else {
                        str = temperature + getString(com.easy.cool.next.home.screen.R.string.b80);
                    }
                    boostIconView.setText(String.format(getString(com.easy.cool.next.home.screen.R.string.a4e), str));
                    break;
                default:
                    break;
            }
            boostIconView.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
            BoostAnimatedIcon icon = (BoostAnimatedIcon) boostIconView.getAnimatedIcon();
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
            BoostAnimatedIcon icon = (BoostAnimatedIcon) boostIconView.getAnimatedIcon();
            icon.setBoostType(null);
            boostIconView.setText(FeatureItemInfo.getTitle(this, "boost"));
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
        final int visitedCount = SharedPrefs.get(HomeApplication.context)
                .incrementAndGetInt("default.screen.visit.count");
        Logger.d("Hint", String.format(Locale.US, "%d-th time visiting default page", visitedCount));

        // While the gesture guide view is visible, nothing else is shown. Otherwise, the guide
        // takes precedence, and a tip is considered only when the guide is not due.
        if (getGestureGuideView().getVisibility() != View.VISIBLE) {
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
            ThemeManager.getInstance().setOnDefaultPage(true);
        } else {
            ThemeManager.getInstance().setOnDefaultPage(false);
        }
        checkMagicFingerAnimation();
    }

    private void checkMagicFingerAnimation() {
        if (!MagicFingerSupport.isSupported()) {
            return;
        }
        boolean isClicked = SharedPrefs.get(HomeApplication.context)
                .getBoolean("pref_key_magic_finger_feature_clicked", false);
        // The invitation stops for good once the feature has been clicked. It is also limited to
        // the install window below and to once per calendar day.
        if (!isClicked) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - DefaultHomeChecker.getInstallTime();
            if (diff < 259200000L) { // three days
                if (firstRunTask == null || DeviceSupport.isReady()) {
                    // A missing timestamp defaults to 0L, so the first check always counts as a
                    // different day.
                    long lastAnimationTime = SharedPrefs.get(HomeApplication.context)
                            .getLong("magic_finger_icon_animation_time", 0L);
                    if (!DateUtils2.isSameDay(currentTime,
                            lastAnimationTime)) {
                        // choose magic finger icon from current workspace screen
                        View view = findIconView(43, getWorkspace().getCurrentPage(), (FolderInfo) null);
                        // The timestamp is saved only when the icon is on the current page.
                        // Settling on another page later that day can still trigger the animation.
                        if (view != null) {
                            TutorialHelper.playInvitationAnimation(view, 0);
                            SharedPrefs.get(HomeApplication.context)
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
        if (clickListener != null) {
            clickListener.restore(savedInstanceState);
        }
    }

    public boolean setDumpDelegate(DumpDelegate delegate) {
        clickListener = delegate;
        clickListener.attach(new Object() {
            private boolean pending = false;
            private boolean dirty = false;
            private int lastIndex = 0;
            private int tapCount = 0;
        });
        return true;
    }

    @Override
    public void onDumpRequested() {
        if (clickListener != null) {
            clickListener.dump();
        }
    }

    /**
     * This also refreshes the cached isActive field that isBackPending() returns. Without a
     * delegate, it is always false.
     */
    public boolean isHandlerActive() {
        if (clickListener != null) {
            isActive = clickListener.isEnabled();
        } else {
            isActive = false;
        }
        return isActive;
    }

    protected boolean isBackPending() {
        return isActive;
    }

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
        MOMENT,
    }

    public enum ResumeCause {
        CAUSED_BY_ACTIVITY,
        CAUSED_BY_LAUNCHER_VIEW,
        PAGE_CHANGE,
        PAGE_RESUME,
    }
}
