/*
 * Dialog with one button and a fixed title, icon and image, which logs a view event when shown.
 * Its action is built in onContentCreated and runs when the dialog is dismissed. The action either
 * launches the notification guide, or checks the SMS and call-log permissions, requests them and
 * shows a toast for each result. Afterwards it logs how long the handling took.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationGuideActivity;

/**
 * Unread message alert that checks the message permissions and opens the notification guide.
 */
public class UnreadMessageTip extends BaseDialog {

    private Runnable positiveAction;
    private Drawable iconDrawable;

    UnreadMessageTip(Context context) {
        super(context);
    }


    @Override
    protected int getButtonCount() {
        return 1;
    }

    @Override
    protected int getImageType() {
        return 0;
    }

    @Override
    protected TextStyle getMessageStyle() {
        return null;
    }

    @Override
    protected TextStyle getTitleStyle() {
        // The title is drawn in a fixed dark grey; the message style above is null, so only the
        // title is styled.
        return new TextStyle(getResources().getString(R.string.it), Color.parseColor("#454545"), 1f);
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        return new ButtonInfo(getResources().getColor(R.color.lf), Color.parseColor("#FFFFFF"), getResources().getString(R.string.a0j), (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ac3);
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Window flags are applied after the parent's show handling.
        FeatureFlags2.applyWindowFlags(dialog.getWindow());
        Analytics.logEvent("Alert_UnreadMessage_Viewed");
    }

    @Override
    protected void onContentCreated(View contentView) {
        // Assigned before the parent's content setup; onDismissed runs it only once this
        // assignment has happened.
        positiveAction = new Runnable() {
            @Override
            public void run() {
                long t = System.currentTimeMillis();
                if (BadgePackageFilter.isPermissionGranted(getContext())) {
                    startGuide();
                } else {
                    // Each check result picks the text of its toast, and the guide opens only if
                    // both checks passed. The permission request sits between the two checks.
                    boolean hasSmsPermission = BadgePackageFilter.checkSmsPermission(true);
                    ToastUtil.show(hasSmsPermission ? R.string.v2 : R.string.v3);

                    boolean hasCallLogPermission = BadgePackageFilter.checkCallLogPermission(true);
                    BadgePackageFilter.requestPermissions();
                    ToastUtil.show(hasCallLogPermission ? R.string.v2 : R.string.v3);

                    Logger.d("NotificationAuthorizeTip", "Click positive btn, check permission : sms = " + hasSmsPermission + ", call-log = " + hasCallLogPermission);

                    if (hasSmsPermission && hasCallLogPermission) {
                        startGuide();
                    }
                }
                // The click is labelled Permission when the handling took 2000 ms or more, as with
                // a 2500 ms gap, and No Permission for a shorter gap such as 300 ms.
                long width = 2000L;
                long gap = System.currentTimeMillis() - t;
                Analytics.logEvent("Alert_UnreadMessage_OK_BtnClicked", "type1", gap >= width ? "Permission" : "No Permission", "type2", Build.BRAND + "," + Build.MODEL);
            }

            private void startGuide() {
                // Skipped once the guide has been shown; the extra records where the guide was
                // started from.
                if (!NotificationCleanerUtils.isGuideShown(getContext())) {
                    Intent intent = new Intent(getContext(), NotificationGuideActivity.class);
                    intent.putExtra("EXTRA_START_FROM", "unread_message_desktop_tip");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ActivityLauncher.startActivitySafely(getContext(), intent);

                    Analytics.logEvent("UnreadMessage_Guide_Click", new String[]{"type", "Message_Alert"});
                }
            }
        };
        super.onContentCreated(contentView);
    }

    @Override
    protected void bindExtraViews(View view) {
    }

    @Override
    protected void onDismissed() {
        // Every dismissal, not only a button press, runs the positive action.
        super.onDismissed();

        if (positiveAction != null) {
            positiveAction.run();
        }
    }


    @Override
    protected Drawable getImage() {
        // Loaded on first use and reused afterwards.
        if (iconDrawable == null) {
            iconDrawable = ContextCompat.getDrawable(context, R.drawable.x6);
        }
        return iconDrawable;
    }
}
