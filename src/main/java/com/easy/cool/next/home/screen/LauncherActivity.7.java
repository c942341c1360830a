package com.easy.cool.next.home.screen;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.bravoria.gamecenter.GameListActivity;
import com.bravoria.libchargingshow.activity.ChargingShowActivity;
import com.easy.cool.next.home.screen.applock.AppLockHomeActivity;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.guide.GuideAppProtectedActivity;
import com.easy.cool.next.home.screen.battery.BatteryActivity;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.customize.view.OnlineWallpaperPage;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.emoji.EmojiActivity;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import com.daltator.color.phone.activity.ColorPhoneActivity;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Central click router for the home screen. Shortcuts, drawer apps, feature icons and folders each
 * have a handler. Each handler requires a specific view tag type and throws
 * IllegalArgumentException otherwise.
 */
public class LauncherActivity extends AttachNotifyingView implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, BoostHelper.Listener, MemoryCleanListeners.ListLoadCallback, ThemeHelper.Listener, DragController2.DragControllerListener, LauncherModel.WorkspaceBlocker, LauncherModel.TouchBlocker, ShortcutCallbacks, PagedView.PageIndexListener, Workspace.WorkspaceTouchBlocker, WelcomeHost, EventListener, FlashlightListener {
    private static final AtomicInteger nextId;
    private boolean hasRestriction;
    public Workspace workspace;
    InsettableFrameLayout contentFrame;
    Hotseat hotseat;
    View contentView;
    private DragController2 dragControllerHelper;
    private PendingUpdates launchHelper;
    private LauncherAppWidgetProviderInfo pendingWidgetInfo;
    private WidgetHostController widgetHost;
    private IconBadgeManager iconCacheHelper;
    private DumpDelegate clickListener;
    private SharedFolder sharedFolder;
    private HideAppsFeatureView hideAppsView;
    private GestureGuideTriggerView gestureGuideTrigger;
    private String fetchedIp = null;
    DragController dragController2;
    private BubbleTextView mPendingIconView;
    /**
     * Starts in WORKSPACE, so touchBlocker reports the workspace before any state change.
     */
    LauncherState state = LauncherState.WORKSPACE;
    private boolean mHideAppsActive;
    LauncherCallback listener;
    private DialogQueue stateManager = new DialogQueue();
    public interface TouchBlocker {

        /**
         * Returns whether the launcher is currently showing the workspace.
         */
        boolean isWorkspace();

        void unblockTouch();

        boolean blockTouchIfWorkspace();

    }

    /**
     * Blocks drag-layer touches only while the workspace is showing. A true return tells the
     * caller a block was taken and must later be released.
     */
    class WorkspaceTouchBlocker implements TouchBlocker {

        @Override
        public boolean isWorkspace() {
            return LauncherActivity.this.state == LauncherState.WORKSPACE;
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            if (LauncherActivity.this.state == LauncherState.WORKSPACE) {
                LauncherActivity.this.dragLayer.setBlockTouch(true);
                return true;
            }
            return false;
        }

        /**
         * Clears the block whatever the current state, so a block taken in the workspace is
         * released even after the state has moved on.
         */
        @Override
        public void unblockTouch() {
            LauncherActivity.this.dragLayer.setBlockTouch(false);
        }
    }

    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();

    static {
        // One counter shared by every instance, starting at 1. AtomicInteger keeps values distinct
        // across threads.
        nextId = new AtomicInteger(1);
    }



    public interface PageIndexListener {

        void onPageIndex(int pageIndex);
    }

    /**
     * Keyed by View, so two views never share an entry even if their widget info is the same.
     */
    HashMap<View, AppWidgetProviderInfo> widgetInfoByView = new HashMap();
    Runnable refreshRunnable = new Runnable(){

        // The runnable may run after the activity is gone. A destroyed activity skips the
        // workspace refresh.
        public void run() {
            if (!LauncherActivity.this.isDestroyed()) {
                LauncherActivity.this.workspace.refresh();
            }
        }
    };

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
        SharedPrefs.get(PrefNames.LAUNCHER_PREFS);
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
            this.handleBubbleClick((BubbleTextView)v);
        } else {
            this.logDockAnalytics(shortcut);
            // The confirmation dialog is shown only for a BubbleTextView whose shortcut asks for
            // confirmation and lacks status flag 4. On this path clickListener is not told of the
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
                DumpDelegate l = this.clickListener;
                if (l != null) {
                    l.onShortcutClicked(v);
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
        if (DefaultLauncherChecker.isBrowser(shortcut.getTarget())) {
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
            SharedPrefs.get(PrefNames.LAUNCHER_PREFS).putBoolean("clicked_feature" + ((AppDrawerItem)appInfo).getFeatureName(), true);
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
                            SharedPrefs.get(PrefNames.LAUNCHER_PREFS).getInt("ui.orientation", 0) ==
                            0 ? "vertical" : "horizontal",
                            new BucketLabeler(2, 4, 6, 8, 10,
                                              12, 14, 16, 18, 20).
                                    label((int)((System.currentTimeMillis() - this.getAllAppsContainer().getAllAppsViewOnStartTime()) /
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
                    AnalyticsLogger.log("PhoneClean_Function", "Battery", "Battery_OpenFrom");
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
        boolean result = this.startActivityWithAnimation(v, intent, tag);
        boolean hasBadge = false;
        if (v instanceof BubbleTextView && ((BubbleTextView)v).hasUnreadBadge()) {
            hasBadge = true;
        }
        // In hide-apps state the launch is not passed to launchHelper; only analytics run. The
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
            this.launchHelper.onItemLaunched(v, intent, shortcut);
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
        ItemInfo itemInfo1 = itemInfo;
        this.autoAdvanceHandler.postDelayed(() -> this.updateAppItem(itemInfo1), 1000L);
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
            this.openFolder(icon);
        }
        DumpDelegate l = this.clickListener;
        if (l != null) {
            l.onFolderClicked(v);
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
            this.launchHelper.onItemLaunched(v, intent, featureItemInfo);
            this.updateAppItem(featureItemInfo);
            Analytics.logEvent("Desktop_Feature_Clicked", new String[]{"type", featureItemInfo.getAnalyticsName()});
            String featureName = featureItemInfo.getAnalyticsName();
            AnalyticsLogger.log("Desktop_Analysis", "Desktop_Feature_Clicked", featureName);
            SharedPrefs.get(PrefNames.LAUNCHER_PREFS).putBoolean("clicked_feature" + featureItemInfo.featureKey, true);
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
                if (SharedPrefs.getDefault().getBoolean("pref_key_package_prepared", false)) {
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
                this.launchActivityFromView(v, wpIntent, null);
                SharedPrefs.get(PrefNames.LAUNCHER_PREFS).putBoolean("wallpaper_launched_from_shortcut",true);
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
                DefaultLauncherChecker.getLocationInAncestor(v, this.getDragLayer(), customPivot, false);
                customPivot[0] += v.getWidth() / 2;
                customPivot[1] += v.getHeight() / 2;
                Map<String, Object> data = new HashMap<>(1);
                data.put("launch.pivot",customPivot);
                this.stateManager.showPanel(this.getSettingsView(), 1, data);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_BOOST":
                this.launchFeatureIfReady(v, false);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_JUNK_CLEANER":
                Analytics.logEvent("Clean_Action_Click_From", new String[]{"type", "desktopicon"});
                CleanEventStats.CleanEventReporter.report("Icon");
                this.startJunkCleanAnimationActivity(v, "Icon");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_BOOST_PLUS":
                Analytics.logEvent("Clean_Action_Click_From", new String[]{"type", "desktopicon"});
                Analytics.logEvent("BoostPlus_Open", true, new String[]{"Type", "Click Boost+"});
                AnalyticsLogger.log("PhoneClean_Function", "BoostPlus", "BoostPlus_Open");
                // The badge is cleared only when the icon currently shows one.
                if (v instanceof BubbleTextView && ((BubbleTextView)v).getBadge() != null) {
                   this.clearBadge();
                }
                this.iconCacheHelper.markFeatureUsed("boost.plus");
                this.startBoostPlusActivity(v);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_BATTERY":
                Analytics.logEvent("Clean_Action_Click_From", new String[]{"type", "desktopicon"});
                Analytics.logEvent("Battery_OpenFrom", true, new String[]{"type", "From Desktop Icon"});
                AnalyticsLogger.log("PhoneClean_Function", "Battery", "Battery_OpenFrom");
                BatteryNotifier.onBatteryState(BatteryReceiver.getLastLevel(), BatteryReceiver.getLastStatus() == 2);
                BubbleTextView bubbleTextView = (BubbleTextView)v;
                if (bubbleTextView.getBadge() != null) {
                    this.clearBadge();
                }
                this.iconCacheHelper.markFeatureUsed("battery");
                this.launchActivityFromView(v, new Intent(this, BatteryActivity.class), null);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_UPDATE":
                Analytics.logEvent("Toolkit_Update_Clicked", new String[]{"type", DownloadStatusHelper.isDownloaded(this) ? "Normal" : "New"});
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_EFFECTS":
                this.showEffectsPanel();
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_ALL_APPS":
                this.onAllAppsButtonClick(v);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_CALL_THEME":
                this.launchActivityFromView(v, new Intent(this, ColorPhoneActivity.class), null);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_EMOJI":
                Analytics.logEvent("Emoji_OpenFrom", new String[]{"type", "From Desktop Icon"});
                this.launchActivityFromView(v, new Intent(this, EmojiActivity.class), null);
                EventTracker.track("Emoji_Opened");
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
                if (AppLockProvider.isLockEnabled()) {
                    this.startActivity(new Intent(this, AppLockHomeActivity.class));
                    Analytics.logEvent("AppLock_ListPage_Show", new String[]{"type", "Desktop"});
                    break;
                }
                this.startActivity(new Intent(this, GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "SideBar"));
                Analytics.logEvent("AppLock_RecommendPage_Show", new String[]{"type", "Desktop"});
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_CHARGING_SHOW":
                ChargingShowActivity.Code(this);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_LUCKY":
                SharedPrefs.get(PrefNames.LAUNCHER_PREFS).putBoolean("lucky_launched", true);
                ActionDispatcher.getInstance().record("lucky", 6);
                AnalyticsLogger.log("GamesCenter_Analysis", "LuckyAnalysis", "Desktop_Lucky_Icon_Clicked");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_THEME":
                Intent intent2 = CustomizeActivity.createIntent(this, "From Desktop Icon", 0, true);
                // A "+1" badge opens theme tab 1; any other badge or none opens tab 0.
                intent2.putExtra("theme_tab", badgeConfig != null && "+1".equals(badgeConfig.getText()) ? 1 : 0);
                this.launchActivityFromView(v, intent2, null);
                SharedPrefs.get(PrefNames.LAUNCHER_PREFS).putBoolean("theme_launched_from_shortcut",true);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_GAME_CENTER":
                Analytics.logEvent("Games_DesktopIcon_Clicked");
                this.startActivity(new Intent(this, GameListActivity.class));
                Analytics.logEvent("NewGameCenter_Show", new String[]{"from", "DesktopIcon"});
                ActionDispatcher.getInstance().setSource("DesktopIcon");
                AdStateTracker.onGameCenterShown();
                AnalyticsLogger.log("GamesCenter_Analysis", "GameCenter_ShowFrom", "DesktopIcon");
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_HOROSCOPE":
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_MAGIC_FINGER":
                Map<String, Object> data2 = new HashMap<>(1);
                data2.put("content_type", MenuPanel.ContentType.MAGIC_FINGER);
                this.stateManager.showPanel(this.getMenuPanel(), 2, data2);
                Analytics.logEvent("MagicFinger_Enter");
                AnalyticsLogger.log("MagicFinger", "Menu", "Show");
                SharedPrefs.get(PrefNames.LAUNCHER_PREFS).putBoolean("pref_key_magic_finger_feature_clicked", true);
                break;
            case "com.easy.cool.next.home.screen.ACTION_FEATURE_ZMOJI":
                Analytics.logEvent("Zmoji_Opened");
                if (badgeConfig != null) {
                    Analytics.logEvent("Zmoji_Hot_Clicked");
                }
                this.openZmoji(false);
                break;
            }
            if (this.clickListener != null) {
                this.clickListener.onFeatureClicked(v);
            }
            // After dispatch, the sell-point flag is set when this feature's key equals the
            // configured key.
            if (featureItemInfo.featureKey.equals(ConfigReader.getString("theme", new String[]{"Application", "SellingPointFeature"}))) {
                SharedPrefs.get(PrefNames.LAUNCHER_PREFS).putBoolean("pref_key_sell_point_feature_clicked", true);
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
            this.launchHelper.onItemLaunched(v, intent, featureItemInfo);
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
                this.launchFeature(v, true);
            } else {
                this.launchFeature(v, false);
            }
        }
    }
}
