/*
 * Process-wide singleton that creates usage access dialogs, dismisses the last one it made, or
 * opens the system usage access page directly. show does nothing when usage access is not needed,
 * when its last dialog is still showing, or when the activity is invalid. openUsageAccessSettings
 * repeats the dialog's settings steps without starting the usage watch. It registers a new
 * home-key receiver on each call.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class UsageAccessGrantManager {

    private UsageAccessGrantDialog grantDialog;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UsageAccessGrantManager instance;

    public static UsageAccessGrantManager getInstance() {
        if (instance == null) {
            synchronized (UsageAccessGrantManager.class) {
                if (instance == null) {
                    instance = new UsageAccessGrantManager();
                }
            }
        }
        return instance;
    }

    private UsageAccessGrantManager() {
    }

    public void show(Activity activity, Runnable r) {
        // A dialog that exists but is no longer showing is simply replaced by a new one.
        if (PermissionUtils.needsUsageAccess() && (grantDialog == null || !grantDialog.isShowing() )
                && !WindowStyler.isActivityInvalid(activity)) {
            Analytics.logEvent("AppLock_Grant_Dialog_Show");
            grantDialog = new UsageAccessGrantDialog(activity, r);
            grantDialog.create();
            if (activity instanceof BaseActivity) {
                grantDialog.show();
            } else {
                grantDialog.show();
            }
        }
    }

    public void dismiss(Activity activity) {
        // The reference is cleared only when dismiss is actually called, so a call with an invalid
        // activity keeps the dialog for a later call.
        if (grantDialog != null && !WindowStyler.isActivityInvalid(activity)) {
            grantDialog.dismiss();
            grantDialog = null;
        }
    }

    public void openUsageAccessSettings(final Activity activity) {
        Analytics.logEvent("AppLock_SystemGrantPage_Show");
        AppLockProvider.allowPackage("com.android.settings");
        PermissionUtils.requestUsageAccess(activity);
        Analytics.logEvent("Authority_UsageAccess_Guide_showed ");
        LauncherFloatWindowManager.getInstance().showPermissionGuide(HomeApplication.getAppContext(),
                LauncherFloatWindowManager.PermissionGuideType.APP_LOCK, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ReceiverRegistry.register(activity, new ActionListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    final String reason = intent.getStringExtra("reason");
                    if (TextUtils.equals(reason, "homekey")) {
                        LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                        LauncherFloatWindowManager.getInstance().clearGuideMonitor();
                    }
                }
            }
        }, filter);
    }

}
