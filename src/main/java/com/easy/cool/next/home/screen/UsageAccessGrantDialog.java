/*
 * Dialog with a single positive action that sends the user to the system usage access page. Its
 * title and message switch on whether an app-lock password exists, which is read in create. The
 * click dismisses the dialog, lets the settings package through app lock, requests usage access
 * and starts the usage watch. It then shows a floating permission guide and registers
 * homeKeyReceiver, and runs the grant callback last. The receiver removes the guide when the Home
 * key closes system dialogs.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class UsageAccessGrantDialog extends BaseDialog {

    private Runnable onGrantCallback;

    /**
     * Captured in create after super.create. True selects the e3 and e2 strings; false selects e5
     * and e4.
     */
    private boolean hasPassword;


    UsageAccessGrantDialog(Context activity, Runnable onGrant) {
        super(activity);
        onGrantCallback = onGrant;
    }

    @Override
    protected void create() {
        super.create();

        View shadow = rootView.findViewById(R.id.sp);
        shadow.setVisibility(View.GONE);
        hasPassword = AppLockProvider.hasPassword();
    }

    public boolean isShowing() {
        // False while the underlying dialog is null. UsageAccessGrantManager relies on this to
        // avoid opening a second dialog over a visible one.
        return dialog != null && dialog.isShowing();
    }

    @Override
    protected int getButtonCount() {
        return 5;
    }

    @Override
    protected int getImageType() {
        return 3;
    }

    @Override
    protected TextStyle getTitleStyle() {
        String title = getContext().getString(hasPassword ? R.string.e3 : R.string.e5);
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.ht, typedValue, true);
        float titleScale = typedValue.getFloat();
        return new TextStyle(title, getContext().getColor(R.color.ff), titleScale);
    }

    @Override
    protected TextStyle getMessageStyle() {
        String text = getContext().getString(hasPassword ? R.string.e2 :  R.string.e4,
                HomeApplication.getAppContext().getResources().getString(R.string.b7l));
        TypedValue scaleInfo = new TypedValue();
        getResources().getValue(R.dimen.hp, scaleInfo, true);
        float scale = scaleInfo.getFloat();
        return new TextStyle(text, getContext().getColor(R.color.ff), scale);
    }


    @Override
    protected ButtonInfo getPositiveButton() {
        int bg = Color.parseColor("#448AFF");
        String text = getContext().getString(R.string.e9);
        return new ButtonInfo(bg, Color.WHITE, text, (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected void onClick(final View view) {
        super.onClick(view);
        Analytics.logEvent("AppLock_Grant_Dialog_Enable_Click");
        // The dialog is dismissed before the settings page opens. openUsageAccessSettings still
        // runs even when the host is invalid.
        if (!WindowStyler.isActivityInvalid(activity)) {
            dismiss();
        }
        openUsageAccessSettings(activity);
        // Runs last, after the settings request has been issued and the guide shown.
        if (onGrantCallback != null) {
            onGrantCallback.run();
        }
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.wi);
    }


    @Override
    protected void onShown() {
        super.onShown();
        // Unregisters this dialog's receiver each time it is shown. As a result, the receiver is
        // active only from the positive click until its first close-system-dialogs broadcast or
        // the next show.
        ReceiverRegistry.unregister(activity, homeKeyReceiver);
    }

    private void openUsageAccessSettings(final Activity activity) {
        Analytics.logEvent("AppLock_SystemGrantPage_Show");
        AppLockProvider.allowPackage("com.android.settings");
        PermissionUtils.requestUsageAccess(activity);
        // The engine waits for the grant: it then reopens the app-lock list and locks the
        // settings app allowed above again.
        AppLockController.getInstance().startUsageWatch();
        Analytics.logEvent("Authority_UsageAccess_Guide_showed ");
        LauncherFloatWindowManager.getInstance().showPermissionGuide(HomeApplication.getAppContext(),
                LauncherFloatWindowManager.PermissionGuideType.APP_LOCK, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ReceiverRegistry.register(activity, homeKeyReceiver, filter);
    }

    private ActionListener homeKeyReceiver = new ActionListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Unregisters on the first close-system-dialogs broadcast, whatever its reason.
                // Only the reason homekey removes the guide and clears its monitor.
                ReceiverRegistry.unregister(context, this);
                final String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                    LauncherFloatWindowManager.getInstance().clearGuideMonitor();
                }
            }
        }
    };
}
