/*
 * Runs the app lock by watching which app is in the foreground and, for apps the provider marks as
 * locked, showing a full-screen unlock overlay plus optional dialogs and toasts. start() inflates
 * the overlay and registers the screen and language listeners. refreshMonitoring() subscribes
 * topAppListener to TopAppMonitor only while at least one app is locked. Each foreground change
 * runs onAppChanged(), which applies its skip rules in a fixed order before it shows the overlay.
 * One lazily created instance keeps per-package state (bypass counts, cached icon colors, last
 * unlock times) between calls, and the handler runs UI work on the thread that created the
 * controller.
 */
package com.easy.cool.next.home.screen;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.easy.cool.next.home.screen.applock.AppLockHomeActivity;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.intruderselfie.IntruderSelfiePopActivity;
import com.easy.cool.next.home.screen.applock.lockscreen.AppLockFloatWindow;
import com.easy.cool.next.home.screen.applock.lockscreen.LockScreenDialogFloatWindow;
import com.easy.cool.next.home.screen.applock.settings.IdentityActivity;
import com.easy.cool.next.home.screen.applock.settings.IdentityFloatWindow;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App锁控制器
 */
public class AppLockController {

    /**
     * Counts consecutive checks made while all apps are ignored. It is static so that the delayed
     * retries onAppChanged posts for itself share it.
     */
    private static volatile int ignoredCount = 0;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AppLockController instance;

    /**
     * Full-screen unlock overlay inflated by initFloatWindow. It stays null until start() runs,
     * which is why entry points call ensureFloatWindow first.
     */
    private AppLockFloatWindow appLockFloatWindow;
    /**
     * Alert shown once after a successful unlock, tagged 1, and returned by getDialog for any type
     * other than 2.
     */
    private LockScreenDialogFloatWindow lockScreenDialog;
    private IdentityFloatWindow identityWindow;
    /**
     * Dialog offering to switch the relock type, tagged 2, and returned by getDialog(2).
     */
    private LockScreenDialogFloatWindow relockDialog;

    private Toast toast;
    /**
     * Package to let through exactly once. onAppChanged sets it to an empty string when it
     * matches.
     */
    private String ignoredOncePackage;
    /**
     * How many bypassed visits under relock type 1 show the unlock toast. It is read from config
     * with a default of 5.
     */
    private int unlockToastAmount;
    private Set<String> ignoredApps = new HashSet<>();
    /**
     * Per package, the number of foreground visits since it was unlocked under relock type 1. A
     * present key means the app is not locked again, and the screen-off receiver clears the map.
     */
    private Map<String, Integer> bypassCounts = new ConcurrentHashMap<>();
    /**
     * Cached dominant icon colors. The value 0 is cached for icons with no usable bitmap, so they
     * are not decoded again.
     */
    private Map<String, Integer> iconColors = new HashMap<>();
    /**
     * Last unlock time per package, recorded only while the relock-type hint is still pending.
     * showRelockDialog uses it to detect a quick re-lock.
     */
    private Map<String, Long> lastAlertTimes = new ConcurrentHashMap<>();
    private boolean allAppsIgnored;
    private Handler handler = new Handler();
    /**
     * Held as Object and cast at each use. It is set only by startUsageWatch, on Lollipop and
     * later.
     */
    private Object appOpsManager = null;
    private Object opChangedListener = null;
    /**
     * Lock decision reported with each top-app event. onAppChanged sets 0 on entry, 2 while a
     * retry is pending and 1 when a lock is about to show; the posted show resets it to 0.
     */
    private int lockDecision = 2;

    private AppLockController() {
    }

    public static AppLockController getInstance() {
        if (instance == null) {
            synchronized (AppLockController.class) {
                if (instance == null) {
                    instance = new AppLockController();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the whole start(), not just the inflate, so the receivers and the observer are also
     * registered at that point.
     */
    private void ensureFloatWindow() {
        if (appLockFloatWindow == null) {
            start();
        }
    }

    public AppLockFloatWindow getFloatWindow() {
        ensureFloatWindow();
        return appLockFloatWindow;
    }

    /**
     * Either dialog may still be null if it was never shown.
     */
    public LockScreenDialogFloatWindow getDialog(int type) {
        return type == 2 ? relockDialog : lockScreenDialog;
    }

    /**
     * The overlay is inflated first because the receivers and the observer below dereference it.
     * Monitoring and icon preloading start here only when usage access is not missing.
     */
    public void start() {
        initFloatWindow();
        if (!PermissionUtils.needsUsageAccess()) {
            // Both tasks are posted rather than run inline, so they run on the handler's thread
            // after start() returns.
            handler.postDelayed(() -> preloadIconColors(), 5L);
            handler.postDelayed(this::refreshMonitoring, 5L);
            appLockFloatWindow.refreshViews();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unordered_screen_off");
        intentFilter.addAction("unordered_screen_on");
        ReceiverRegistry.register(HomeApplication.getAppContext(),
                (context, intent) -> {
                    // Screen-off ends every bypass only under relock type 1, so each locked app
                    // asks for the code again after the next screen-on.
                    if ("unordered_screen_off".equals(intent.getAction())
                            && AppLockProvider.getRelockType() == 1) {
                        bypassCounts.clear();
                    } else if ("unordered_screen_on".equals(intent.getAction())) {
                        // On screen-on, monitoring stops if usage access is missing. Otherwise it
                        // is re-synced with the locked-app count and the overlay views are
                        // refreshed.
                        if (PermissionUtils.needsUsageAccess()) {
                            stopMonitoring();
                        } else {
                            refreshMonitoring();
                            appLockFloatWindow.refreshViews();
                        }
                    }
                }, intentFilter);
        // Read from the Application/AppLock/UnlockToastOnOtherAppAmount config path, defaulting to
        // 5.
        unlockToastAmount = LocalConfig.getInt(5, new String[]{"Application", "AppLock",
                "UnlockToastOnOtherAppAmount"});
        // Re-renders the overlay text when either language preference changes.
        PreferenceStore.registerObserver(new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                appLockFloatWindow.refreshViews();
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    /**
     * Waits for the user to grant usage-stats access. The listener is created once and kept in
     * opChangedListener, and it is registered only while the op is not already allowed.
     */
    public void startUsageWatch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && PermissionUtils.needsUsageAccess()) {
            appOpsManager = HomeApplication.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                if (opChangedListener == null) {
                    opChangedListener = new AppOpsManager.OnOpChangedListener() {

                        // Makes the grant handling run at most once for this listener, even if
                        // more callbacks are already queued.
                        boolean handled = false;

                        @Override
                        public void onOpChanged(String op, String packageName) {
                            // Posts to the handler so that the mode check and all UI work run on
                            // the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!handled && ((AppOpsManager) appOpsManager).checkOpNoThrow("android:get_usage_stats",
                                            android.os.Process.myUid(),
                                            HomeApplication.getAppContext().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                                        // Makes sure the overlay exists before monitoring starts
                                        // below.
                                        ensureFloatWindow();
                                        handled = true;
                                        AppOpsManager om = (AppOpsManager) appOpsManager;
                                        om.stopWatchingMode((AppOpsManager.OnOpChangedListener) opChangedListener);
                                        AppLockProvider.setUsageAccessGranted(true);
                                        // Only when the provider flags that the user is waiting
                                        // for this grant: reopen the app-lock home screen, start
                                        // monitoring, and lock the system settings package after
                                        // 10 000 ms.
                                        if (AppLockProvider.isWaitingForUsageAccess()) {
                                            Analytics.logEvent("Authority_UsageAccess_Granted");
                                            HomeApplication.getAppContext().startActivity(new Intent(HomeApplication.getAppContext(), AppLockHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", true));
                                            refreshMonitoring();
                                            appLockFloatWindow.refreshViews();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppLockProvider.lockPackage("com.android.settings");
                                                }
                                            }, 10L * 1000L);
                                        }
                                    }
                                }
                            });
                        }
                    };
                }
                // Mode 0 is AppOpsManager.MODE_ALLOWED. Any other mode means access is still
                // missing, so the listener is registered to catch the change.
                int mode = ((AppOpsManager) appOpsManager).checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(),
                        HomeApplication.getAppContext().getPackageName());
                if (mode != 0) {
                    ((AppOpsManager) appOpsManager).startWatchingMode("android:get_usage_stats", HomeApplication.getAppContext().getPackageName(),
                            (AppOpsManager.OnOpChangedListener) opChangedListener);
                }
            }
        }
    }

    /**
     * Does nothing until startUsageWatch has fetched the service.
     */
    public void stopUsageWatch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (appOpsManager != null) {
                ((AppOpsManager) appOpsManager).stopWatchingMode((AppOpsManager.OnOpChangedListener) opChangedListener);
            }
        }
    }

    /**
     * Ties monitoring to the locked-app count. With zero locked apps, the app-lock ad placement
     * and foreground polling are both turned off.
     */
    public void refreshMonitoring() {
        if (AppLockProvider.getLockedAppCount() > 0) {
            startMonitoring();
        } else {
            stopMonitoring();
        }
    }

    private void startMonitoring() {
        AdPlacement.getInstance().activate(new String[]{AdPlacement.APP_LOCK});
        TopAppMonitor.getInstance().addListener(topAppListener);
        // The poll interval comes from config, defaulting to 300. The class name is the key given
        // to both start and stop, so stopMonitoring stops this same registration.
        TopAppMonitor.getInstance().start(LocalConfig.getInt(300, new String[]{"Application", "AppLock",
                "MonitorFrequency"}), AppLockController.class.getName());
    }

    public void stopMonitoring() {
        AdPlacement.getInstance().deactivate(new String[]{AdPlacement.APP_LOCK});
        TopAppMonitor.getInstance().stop(AppLockController.class.getName());
        TopAppMonitor.getInstance().removeListener(topAppListener);
    }

    /**
     * Storing 0 marks the package as unlocked until the next screen-off. This happens only under
     * relock type 1, and empty names are ignored.
     */
    public void resetBypassCount(String packageName) {
        if (!TextUtils.isEmpty(packageName) && AppLockProvider.getRelockType() == 1) {
            bypassCounts.put(packageName, 0);
        }
    }

    public void addIgnoredApp(String packageName) {
        ignoredApps.add(packageName);
    }

    public void removeIgnoredApp(String packageName) {
        ignoredApps.remove(packageName);
    }

    /**
     * While this is set, each onAppChanged call for a locked app re-posts itself after 2 s, and
     * the third consecutive call gives up. A retry therefore locks the app only if resumeAllApps
     * has run before it fires.
     */
    public void ignoreAllApps() {
        allAppsIgnored = true;
    }

    public void resumeAllApps() {
        allAppsIgnored = false;
    }

    public void clearBypassCounts() {
        bypassCounts.clear();
    }

    public void setIgnoredOncePackage(String packageName) {
        ignoredOncePackage = packageName;
    }

    /**
     * Returns the cached color, or computes and caches it. A result of 0 means the icon had no
     * bitmap or no color could be extracted.
     */
    public int getIconColor(String packageName) {
        Integer cached = iconColors.get(packageName);
        if (cached == null) {
            return loadIconColor(packageName);
        }
        return cached.intValue();
    }

    /**
     * 应用切换监听器
     */
    private TopAppMonitor.TopAppListener topAppListener = new TopAppMonitor.TopAppListener() {

        // Last non-empty package reported to the provider. onAppChanged still runs on every
        // callback, but the provider hears only about real changes.
        private String lastPackage;

        @Override
        public void onTopAppChanged(String currentTopApp) {
            // onAppChanged runs first so that the lockDecision it sets is the value reported
            // below.
            AppLockController.this.onAppChanged(currentTopApp);
            if (!TextUtils.isEmpty(currentTopApp) && !TextUtils.equals(currentTopApp, lastPackage)) {
                lastPackage = currentTopApp;
                notifyTopAppChanged(currentTopApp);
            }
        }

        @Override
        public void onLockDecisionChanged(int decision) {
        }

        private void notifyTopAppChanged(String topApp) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_APP_PACKAGE_NAME", topApp);
            bundle.putInt("EXTRA_LOCK_DICISION", lockDecision);
            // Passes the package name and the current decision to the provider's
            // METHOD_TOP_APP_CHANGED call.
            EventResult.call(AppLockProvider.getContentUri(),
                    "METHOD_TOP_APP_CHANGED", null, bundle);
        }
    };

    /**
     * Any visible lock UI is hidden first. The checks then run in order: not locked, ignored once,
     * all ignored, ignored, bypassed until screen-off, usage access missing. Only when all of them
     * pass is the overlay shown and the relock hint considered.
     */
    private void onAppChanged(final String packageName) {
        ensureFloatWindow();
        lockDecision = 0;

        Logger.info("HSLog.AppLockController", "onChanged() packageName is " + packageName);

        // When this launcher itself is in front and cannot draw overlays, the method returns
        // before hiding or showing anything.
        if (TextUtils.equals(packageName, HomeApplication.getAppContext().getPackageName()) && !PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
            Logger.info("HSLog.AppLockController", "onChanged() Launcher Activity");
            return;
        }

        // Switching apps dismisses lock UI left over from the previous app, including its dialogs
        // and the identity window.
        if (appLockFloatWindow.isShowing()) {
            appLockFloatWindow.hide();
            Logger.info("HSLog.AppLockController", "onChanged() Hide appLockFloatWindow.");
            if (lockScreenDialog != null) {
                lockScreenDialog.hide();
            }
            if (relockDialog != null) {
                relockDialog.hide();
            }
            if (identityWindow != null) {
                identityWindow.dismiss();
            }
        }

        if (!AppLockProvider.isLockedApp(packageName)) {
            Logger.info("HSLog.AppLockController", "onChanged() This app isn't locking App. Return");
            return;
        }

        // One-shot skip. Clearing the field means the package's next visit is checked normally.
        if (TextUtils.equals(packageName, ignoredOncePackage)) {
            ignoredOncePackage = "";
            Logger.info("HSLog.AppLockController", "onChanged() This app have been ignored once lock. Return");
            return;
        }

        if (allAppsIgnored) {
            Logger.info("HSLog.AppLockController", "onChanged() All apps have been ignored a period. Return");
            // Trace: the first call sees 0 and retries, the second sees 1 and retries, and the
            // third sees 2, resets the counter and returns.
            if (ignoredCount++ >= 2) {
                ignoredCount = 0;
                return;
            } else {
                lockDecision = 2;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("HSLog.AppLockController", "onChanged() delayed, Lock this app!");
                        onAppChanged(packageName);
                    }
                }, 2000L);
                return;
            }
        } else {
            ignoredCount = 0;
        }

        if (ignoredApps.contains(packageName)) {
            Logger.info("HSLog.AppLockController", "onChanged() This app has been ignored a period. Return");
            return;
        }

        // A present key means the app was unlocked since the last screen-off. Example: with
        // unlockToastAmount 5, the visits that find counts 0 to 4 show the toast, and from the
        // sixth visit on it stays silent.
        if (AppLockProvider.getRelockType() == 1 && bypassCounts.containsKey(packageName)) {
            int count = bypassCounts.get(packageName);
            if (count < unlockToastAmount) {
                showUnlockToast();
            }
            bypassCounts.put(packageName, count + 1);
            Logger.info("HSLog.AppLockController", "onChanged() Do not lock this app before screen off. Return");
            return;
        }

        if (PermissionUtils.needsUsageAccess()) {
            Logger.info("HSLog.AppLockController", "onChanged() Should enforce need UsageAccess permission. Return");
            return;
        }

        // Synchronous, so the provider call made right after this method returns reports 1.
        lockDecision = 1;

        handler.post(new Runnable() {
            @Override
            public void run() {
                lockDecision = 0;
                appLockFloatWindow.show(AppIconManager.getInstance().getIconCache().getLabel(packageName), packageName);
                Logger.info("HSLog.AppLockController", "onChanged() Lock this app!");
            }
        });

        // The overlay show is only posted here. The relock dialog's show is posted as well, so it
        // appears after the overlay.
        showRelockDialog(packageName);
    }

    /**
     * 初始化锁屏浮窗
     */
    private void initFloatWindow() {
        try {
            appLockFloatWindow = (AppLockFloatWindow) LayoutInflater.from(HomeApplication.getAppContext())
                    .inflate(R.layout.dx, null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // After a successful unlock, either the one-time unlock alert is shown over the overlay,
        // or the overlay is hidden and the intruder-selfie screen opens if that feature is
        // enabled.
        appLockFloatWindow.setOnUnlockSuccessListener(new AppLockFloatWindow.UnlockListener() {

            @Override
            public void onUnlockSuccess(String packageName) {
                if (AppLockProvider.shouldShowUnlockAlert()) {
                    // The flag is cleared before the alert is built, so the alert appears for only
                    // one unlock.
                    AppLockProvider.setShowUnlockAlert(false);
                    lockScreenDialog = (LockScreenDialogFloatWindow) View.inflate(HomeApplication.getAppContext(), R.layout.lm, null);
                    lockScreenDialog.setTag(Integer.valueOf(1));
                    lockScreenDialog.setContent(HomeApplication.getAppContext().getString(R.string.eb), HomeApplication.getAppContext().getString(R.string.ea), HomeApplication.getAppContext().getString(android.R.string.ok), null, new LockScreenDialogFloatWindow.FloatWindowListener() {
                        @Override
                        public void onActionClick() {
                            // Dismissing the alert also removes the overlay still under it.
                            appLockFloatWindow.hide();
                            lockScreenDialog.hide();
                        }

                        @Override
                        public void onCloseClick() {
                        }
                    });
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            lockScreenDialog.show();
                            Analytics.logEvent("AppLock_Alert_UnlockSuccessfully_Show");
                        }
                    });
                } else {
                    appLockFloatWindow.hide();
                    if (AppLockProvider.isIntruderSelfieEnabled()) {
                        IntruderSelfiePopActivity.setLockedPackage(packageName);
                        HomeApplication.getAppContext().startActivity(new Intent(HomeApplication.getAppContext(), IntruderSelfiePopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }

                // While relock is not type 1 and the hint has not been shown yet, the unlock time
                // is recorded so that a quick return can trigger showRelockDialog.
                if (AppLockProvider.getRelockType() != 1
                        && !PreferenceStore.getNamed(HomeApplication.getAppContext(), "app_lock").getBooleanOrDefault(
                        "PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", false)) {
                    lastAlertTimes.put(packageName, System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Fills the color cache for every locked app that has no entry yet.
     */
    private void preloadIconColors() {
        for (String packageName : AppLockProvider.getLockedApps()) {
            if (!iconColors.containsKey(packageName)) {
                loadIconColor(packageName);
            }
        }
    }

    private int loadIconColor(String packageName) {
        if (iconColors.containsKey(packageName)) {
            return iconColors.get(packageName);
        }
        Drawable icon = AppIconManager.getInstance().getIconCache().getIcon(packageName);
        // Icons that are not BitmapDrawable cache 0 rather than being rendered.
        if (icon == null || !(icon instanceof BitmapDrawable)) {
            iconColors.put(packageName, 0);
            return 0;
        }
        int color = AppLockUtils.extractDominantColor(((BitmapDrawable) icon).getBitmap());
        iconColors.put(packageName, color);
        return color;
    }

    /**
     * Offers switching to relock type 1 when a package is locked again soon after an unlock.
     * Example: with the default interval of 2, samePeriod is 120 000 ms, so a lock 90 s after the
     * last unlock shows the dialog and a lock 3 min later does not.
     */
    private void showRelockDialog(final String packageName) {
        if (AppLockProvider.getRelockType() == 1) {
            return;
        }
        if (PreferenceStore.getNamed(HomeApplication.getAppContext(), "app_lock").getBooleanOrDefault(
                "PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", false)) {
            return;
        }
        if (!lastAlertTimes.containsKey(packageName)) {
            return;
        }
        long lastAlertAgo = System.currentTimeMillis() - lastAlertTimes.get(packageName);
        long samePeriod = (long) 1000 * 60 * LocalConfig.getInt(2, new String[]{"Application", "AppLock",
                "AlertFrequencyInterval"});
        if (lastAlertAgo > samePeriod) {
            return;
        }
        // The preference is written before the dialog is shown, so the hint appears at most once
        // whatever the user picks.
        PreferenceStore.getNamed(HomeApplication.getAppContext(), "app_lock").putBoolean(
                "PREF_KEY_HAVE_POP_HINT_CHANGE_RELOCK_TYPE_TO_SCREEN_OFF_DIALOG", true);
        relockDialog = (LockScreenDialogFloatWindow) View.inflate(
                HomeApplication.getAppContext(), R.layout.lm, null);
        relockDialog.setTag(Integer.valueOf(2));
        relockDialog.setContent(null,
                HomeApplication.getAppContext().getString(R.string.e_),
                HomeApplication.getAppContext().getString(android.R.string.yes),
                HomeApplication.getAppContext().getString(android.R.string.no),
                new LockScreenDialogFloatWindow.FloatWindowListener() {
                    @Override
                    public void onActionClick() {
                        relockDialog.hide();
                        Analytics.logEvent("AppLock_Alert_RelockSettings_OkBtn_Click");
                        // With an overlay available, identity is checked in a floating window.
                        // Otherwise an activity is launched and its result arrives through
                        // EventBus events.
                        if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
                            // Identity confirmed in the floating window leads to onUnlockSuccess
                            // for this package.
                            identityWindow = (IdentityFloatWindow) View.inflate(
                                    HomeApplication.getAppContext(), R.layout.dy, null);
                            identityWindow.setOnIdentitySuccessListener(
                                    () -> onUnlockSuccess(packageName));
                            identityWindow.attach();
                        } else {
                            ActivityLauncher.start(HomeApplication.getAppContext(),
                                    IdentityActivity.class);
                            EventListener onSuccess =
                                    (eventName, eventData) -> onUnlockSuccess(packageName);
                            EventBus.register("identity_success_from_activity", onSuccess);
                            // The done event removes both listeners, so the success listener does
                            // not outlive this single identity check.
                            EventBus.register("identity_done_from_activity", new EventListener() {
                                @Override
                                public void onEvent(String eventName, EventData eventData) {
                                    EventBus.unregister(this);
                                    EventBus.unregister(onSuccess);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCloseClick() {
                        relockDialog.hide();
                    }
                });
        handler.post(new Runnable() {
            @Override
            public void run() {
                relockDialog.show();
                Analytics.logEvent("AppLock_Alert_RelockSettings_Show");
            }
        });
        // Clearing all recorded times stops any later lock from matching an earlier unlock.
        lastAlertTimes.clear();
    }

    /**
     * Runs after identity is confirmed from the relock dialog. setRelockType must come before
     * resetBypassCount, because resetBypassCount records the bypass only under type 1. This keeps
     * the package unlocked until screen-off.
     */
    private void onUnlockSuccess(String packageName) {
        ensureFloatWindow();
        AppLockProvider.setRelockType(1);
        resetBypassCount(packageName);
        if (identityWindow != null) {
            identityWindow.dismiss();
        }
        if (appLockFloatWindow != null) {
            appLockFloatWindow.hide();
        }
        showUnlockToast();
    }

    /**
     * Builds one custom-view toast lazily and reuses it. Exceptions from show() are printed and
     * otherwise ignored.
     */
    private void showUnlockToast() {
        if (toast == null) {
            toast = new Toast(HomeApplication.getAppContext());
            toast.setView(View.inflate(HomeApplication.getAppContext(),
                    R.layout.pf, null));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        try {
            toast.show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
