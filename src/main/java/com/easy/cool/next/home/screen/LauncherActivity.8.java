package com.easy.cool.next.home.screen;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;
import com.easy.cool.next.home.screen.battery.BatteryCleanActivity;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.boost.plus.BoostPlusActivity;
import com.easy.cool.next.home.screen.cpucooler.CpuCoolDownActivity;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.junkclean.JunkCleanActivity;
import com.easy.cool.next.home.screen.junkclean.JunkCleanAnimationActivity;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Main launcher activity: hosts the workspace, hotseat and panels, turns feature icon taps into
 * cleaning activities, and launches apps with a start animation.
 */
public class LauncherActivity extends AttachNotifyingView
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, BoostManager.BoostListener,
        ModelLoader.Callbacks, TaskHost.TaskListener,
        DragController2.DragControllerListener, LauncherModel.TouchBlocker, LauncherModel.ItemCallbacks, WorkspaceHost,
        PagedView.PageListener, Workspace.TouchListener, WelcomeHost, LauncherEventListener, FlashlightListener {

    LauncherStateListener stateListener;
    public Workspace workspace;
    Hotseat hotseat;
    private AdvancedPageIndicator pageIndicator;
    private AlternativeDropTargetBar dropTargetBar;
    DragController dragController2;

    View contentView;

    private LauncherModel launcherModel;

    private BadgeDatabase badgeHelper;
    private IconBadgeManager iconCacheHelper;

    private LauncherAppWidgetProviderInfo pendingWidgetInfo;
    private WidgetHost pendingWidgetView;

    // Last known flashlight state shown on the desktop icon
    private boolean pendingAnimation;
    private boolean mHideAppsActive;
    private boolean mLoadingShown;

    MenuPanel menuPanel;

    private LauncherLifecycleHelper lifecycleHelper;
    private ClickHandler clickListener;
    private UninstallPopupView uninstallPopup;

    AllAppsContainerView allAppsView;

    private boolean hasRestriction;

    private SharedFolder sharedFolder;

    private HideAppsFeatureView hideAppsView;

    /**
     * The touch blocker reads this, so touch blocking only applies while the state is WORKSPACE.
     */
    LauncherState state = LauncherState.WORKSPACE;

    TouchBlocker touchBlocker = new WorkspaceTouchBlocker();

    private int pendingWidgetId = -1;

    private int[] tempCellXY = new int[2];

    private boolean pendingUpdate = false;

    /**
     * Reset to RAM after every use, so each boost click reads a fresh type from BoostManager.
     */
    private BoostAppInfo cacheMode = BoostAppInfo.RAM;

    boolean isActive2 = true;

    /**
     * May run after the activity is destroyed if it was posted, hence the check.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed()) {
                workspace.refreshWorkspace();
            }
        }
    };

    /**
     * Weak references so that registering does not keep a listener alive; cleared entries are
     * pruned in dispatchToListeners.
     */
    private List<WeakReference<ChangeListener>> inflatedViews = new ArrayList<>();

    private DialogQueue stateManager = new DialogQueue();

    public interface LauncherCallback {
        void onRequestTranslate(int offset);
    }

    public interface TouchBlocker {
        boolean isWorkspaceActive();

        void unblockTouch();

        boolean blockTouchIfWorkspace();
    }

    class WorkspaceTouchBlocker implements TouchBlocker {

        @Override
        public boolean isWorkspaceActive() {
            return state == LauncherState.WORKSPACE;
        }

        @Override
        public boolean blockTouchIfWorkspace() {
            // Blocks only in WORKSPACE. The return value tells the caller whether there is
            // anything to unblock later.
            boolean blocked = (state == LauncherState.WORKSPACE);
            if (blocked) {
                dragLayer.setBlockTouch(true);
            }

            return blocked;
        }

        @Override
        public void unblockTouch() {
            // Unconditional, so it is harmless to call when nothing was blocked.
            dragLayer.setBlockTouch(false);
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
                    SharedPrefs.getInstance(AppHolder.context).putLong("auto_boost_finish", SystemClock.elapsedRealtime());
                    target.postDelayed(() -> LauncherActivity.this.onAutoBoostFinished(), 4000L);
                }
            });
        }
        else {
            // Read once here. Every branch below sets it back to RAM before it returns.
            cacheMode = BoostManager.getInstance().getCurrentType();
            Analytics.logEvent("Desktop_Boost_Icon_Clicked", true, new String[]{"type", cacheMode.toString()});
            AnalyticsLogger.logEvent("PhoneClean_Function", "DesktopBoost", "Desktop_Boost_Icon_Clicked");
            if (cacheMode == BoostAppInfo.BATTERY) {
                Analytics.logEvent("Battery_OpenFrom", true, new String[]{"type", "From Boost"});
                AnalyticsLogger.logEvent("PhoneClean_Function", "Battery", "Battery_OpenFrom");
                launchIntent(target, new Intent(this, BatteryCleanActivity.class), null);
                // Reset before the delayed refresh, so the next click starts from RAM.
                cacheMode = BoostAppInfo.RAM;
                // 1500 ms after the battery screen is launched, refreshes the boost type and puts
                // back the regular boost title and font on the icon.
                autoAdvanceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BoostManager.getInstance().refresh(0);
                        ((TextView) target).setTypeface(FontUtils.getTypeface(FontUtils.FontType.CUSTOM_FONT_REGULAR));
                        ((TextView) target).setText(FeatureItemInfo.loadTitle(LauncherActivity.this, "boost"));
                    }
                }, 1500L);
                return;
            } else if (cacheMode == BoostAppInfo.CPU_TEMPERATURE) {
                Analytics.logEvent("CPUCooler_Open", true, new String[]{"Type", "From Boost"});
                AnalyticsLogger.logEvent("PhoneClean_Function", "CPU", "CPUCooler_Open");
                Intent intent = new Intent(this, CpuCoolDownActivity.class);
                intent.putExtra("EXTRA_KEY_NEED_SCAN", true);
                // CLEAR_TOP with SINGLE_TOP hands the intent to an existing cooler instance at the
                // top of the stack instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ThemeLauncher.launchActivity(this, intent);
                cacheMode = BoostAppInfo.RAM;
                autoAdvanceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BoostManager.getInstance().refresh(0);
                        ((TextView) target).setTypeface(FontUtils.getTypeface(FontUtils.FontType.CUSTOM_FONT_REGULAR));
                        ((TextView) target).setText(FeatureItemInfo.loadTitle(LauncherActivity.this, "boost"));
                    }
                }, 500L);
                return;
            }
        }

        // RAM, and any type other than battery or CPU, plays the icon animation here.
        circle.startAnimation(cacheMode);
        cacheMode = BoostAppInfo.RAM;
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
        CleanEventStats.reporter.report("Clean Center");
        CleanEventStats.record("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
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
        stateManager.openPanel(getMenuPanel(), 2, args);
    }

    public void openZmoji(boolean autoOpen) {
        if (autoOpen) {
            Analytics.logEvent("Opening_Zmoji_AutoOpen");
        }

        try {
            // Resolved by name at runtime. If the class is absent, the exception is printed and
            // nothing is launched.
            ThemeLauncher.launchActivity(this, new Intent(this, ReflectUtils.forName("com.futurebits.zmoji.lib.splash.ZMSplashActivity")));
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void openAntivirus() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.easy.cool.next.home.screen",
                "com.easy.cool.next.home.screen.desktop.antivirus.AntivirusActivity"));
        ThemeLauncher.launchActivity(this, intent);
    }

    private void showSellingPointTip() {
        // The item id comes from config. When no view for it is on the desktop, no tutorial is
        // shown.
        BubbleTextView btv = (BubbleTextView) getViewForItem(FeatureItemInfo.getItemId(ConfigReader.getString("theme",
                new String[]{"Application", "SellingPointFeature"})));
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

        launcherModel.loadIconPackUpdates(new LauncherModel.IconPackCallback() {
            @Override
            public void onAppsLoaded(List<AppInfo> appInfoList) {
                if (isDestroyed()) {
                    return;
                }
                final List<ShortcutItem> toUpdate = launcherModel.getShortcuts(true);
                final List<ComponentName> changedComponents = new ArrayList<>();

                iconPacks:
                for (IconPackInfo iconPackInfo : iconPackInfoList) {
                    for (AppInfo appInfo : appInfoList) {
                        final ComponentName updateCn = iconPackInfo.componentName;
                        final ComponentName cn = appInfo.componentName;

                        if (updateCn == null) {
                            LogUtil.warn("Launcher.IconPackUpdate", "Null updated component: " + iconPackInfo);
                            // Continues the outer loop, so a pack with a null component also skips
                            // its shortcut pass.
                            continue iconPacks;
                        }

                        // Apps without a component are skipped; other apps are still checked.
                        if (cn == null) {
                            LogUtil.warn("Launcher.IconPackUpdate", "Null app component: " + appInfo);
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

                    // Shortcuts come from launcherModel.getShortcuts(true), fetched once before
                    // the loop. Only shortcut matches are collected for view rebinding.
                    for (ShortcutItem shortcutInfo : toUpdate) {
                        final ComponentName updateCn = iconPackInfo.componentName;
                        final ComponentName cn = shortcutInfo.getTargetComponent();

                        if (updateCn == null) {
                            LogUtil.warn("Launcher.IconPackUpdate", "Null updated component: " + iconPackInfo);
                            break;
                        }

                        if (cn == null) {
                            LogUtil.warn("Launcher.IconPackUpdate", "Null shortcut component: " + shortcutInfo);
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
                List<BubbleTextView> changed = getBubbleTextViews(changedComponents);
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
        launcherModel.loadIconsAt(index, screenId -> {
            if (isDestroyed()) {
                return;
            }
            View itemView = findViewForIcon(index, workspace.resolvePage(screenId, false), launcherModel.getItemsAt(index));
            if (itemView != null && itemView instanceof BubbleTextView) {
                BubbleTextView btv = (BubbleTextView) itemView;
                switch (index) {
                    case 4:
                        boolean isFlashlightOpen = FlashlightController2.getInstance().isEnabled();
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

        if (clickListener != null) {
            clickListener.onDragStarted(view);
        }

    }

    public void pauseDragOverlay() {
        if (clickListener != null) {
            clickListener.pause();
        }
    }

    public void resumeDragOverlay() {
        if (clickListener != null) {
            clickListener.resume();
        }
    }

    /**
     * Editing means any mode other than NORMAL. Entering or staying in editing resumes the
     * overlay; only leaving editing pauses it. NORMAL to NORMAL does nothing.
     */
    public void onWorkspaceTransition(Workspace.Mode previous, Workspace.Mode next) {
        boolean wasInEditing = previous != Workspace.Mode.NORMAL;
        boolean isInEditing = next != Workspace.Mode.NORMAL;
        if (isInEditing) {
            resumeDragOverlay();
        } else if (wasInEditing) {
            pauseDragOverlay();
        }
    }

    public void addShortcut(ComponentName name, UserHandleCompat handle) {
        try {
            AppLaunchHelper.getInstance(this).addShortcut(name, handle);
        } catch (Exception e) {
            // Any failure, whatever its type, ends in the same toast.
            ToastUtil.showToast(R.string.a0_);
        }
    }

    public boolean launchComponent(ComponentName cn, int source, UserHandleCompat profile) {
        final String pkg = cn.getPackageName();
        // Components of this app are shown in an overlay instead of being launched
        if (!TextUtils.isEmpty(pkg) && pkg.equals(LauncherApplication.getContext().getPackageName())) {
            showAppOverlay(cn, source, profile);
            // Returns false even though the overlay was shown, because no activity was started.
            return false;
        } else {
            return DefaultHomeChecker.launchComponent(this, cn, source, profile);
        }
    }

    private void showAppOverlay(ComponentName cn, int source, UserHandleCompat profile) {
        // Only one popup at a time: any earlier one is removed before a new one is made.
        if (uninstallPopup != null) {
            removeOverlay(uninstallPopup);
            uninstallPopup = null;
        }

        uninstallPopup = new UninstallPopupView(this);
        uninstallPopup.bind(cn, source, profile);
        addOverlay(uninstallPopup);
        uninstallPopup.show();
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

            UserHandleCompat profile = null;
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
                if (profile == null || profile.equals(UserHandleCompat.myUserHandle())) {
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
            LogUtil.error("Launcher", "Launcher does not have the permission to launch " + intent +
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
            LogUtil.error("Launcher", "Unable to launch. tag=" + tag + " intent=" + intent + ", exception: " + e);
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
        stateManager.openPanel(this.sharedFolder, 1, args);
        announceAccessibility(sharedFolder);

        if (ConfigReader.getBoolean(false, new String[] { "Application", "GameCenter", "GameListInAppdrawer" })) {
            Analytics.logEvent("Gamelist_Show_Insmartfolder", new String[]{"Network", NetworkChecker.isNetworkAvailable(-1) ? "WithNetWork" : "NoNetWork"});
            AnalyticsLogger.logEvent("GamesCenter_Analysis" , "User_Behavior", "Gamelist_Show_Insmartfolder");
        }
    }

    public void setFolderClosedRunnable(Runnable runnable) {
        setFolderClosedRunnable(runnable, true);
    }

    private void setFolderClosedRunnable(Runnable runnable, boolean runImmediately) {
        sharedFolder.setOnClosedRunnable(runnable);
        stateManager.closePanel(runImmediately, sharedFolder);
    }

    public void showHideApps2() {
        // No-op when destroyed or when contentView is already set.
        if (isDestroyed() || this.contentView != null) {
            return;
        }
        inflateHideAppsView();
        HideAppsFeatureView toAdd = getHideAppsView();
        stateManager.openView(toAdd);
        announceAccessibility(toAdd);
        // Stored so the app can later tell that hide apps has been opened at least once.
        SharedPrefs.getInstance(AppHolder.context).putBoolean("hide_apps_opened", true);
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

        View qsbBar = getQsbBar();
        // Hiding always applies to the search bar. Showing applies only when the wallpaper
        // settings allow the bar and the loading view is not shown.
        if (qsbBar != null && (visibility == View.INVISIBLE || WallpaperHelper.shouldShowSearchBar())) {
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
        if (isHideAppsShowing()) {
            hideAppsView.close();
        }
    }

    private void announceAccessibility(View view) {
        // The panel reports a window state change, and the drag layer reports that its content
        // changed.
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        getDragLayer().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

}
