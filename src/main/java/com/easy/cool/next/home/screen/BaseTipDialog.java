/*
 * Wraps an Android Dialog built from a fixed layout that offers a keep and a disable button for
 * the notification cleaner. The constructor inflates the layout and builds the dialog through
 * configureBuilder. Unless a subclass reports a custom setup, it then runs setupView, which binds
 * the buttons and sets the ready flag that show requires. A static list shared by every instance
 * holds each dialog that was shown successfully, and the dismiss listener removes it again and
 * posts a tip_dismiss event. The context passed in must be an Activity, because the constructor
 * casts it.
 */
package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseTipDialog {

    private static final String TAG = BaseTipDialog.class.getSimpleName();
    /**
     * Shared by all instances: a dialog is added only in show after dialog.show succeeds, and
     * removed in the dismiss listener.
     */
    private static List<Dialog> dialogs = new ArrayList<>();
    private final LayoutInflater inflater;
    private Dialog dialog;
    /**
     * Set only at the end of setupView; while it is false, show returns false without touching the
     * dialog.
     */
    private boolean ready;
    protected Activity activity;
    protected final View contentView;

    public BaseTipDialog(Context context) {
        this(context, 0);
    }

    /**
     * A style of 0 selects the default dialog style. configureBuilder, isCustomSetup and setupView
     * are called from here, so subclass overrides run before the subclass's own fields are
     * initialized.
     */
    public BaseTipDialog(Context context, int style) {
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.m8, null);
        configureBuilder(new DialogFactory.DialogBuilder(context, style != 0 ? style : R.style.gk));
        if (!isCustomSetup()) {
            setupView(context);
        }
    }

    protected void configureBuilder(DialogFactory.DialogBuilder builder) {
        builder.setView(contentView);
        builder.setCancelable(true);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.d(TAG, "onDismiss");
                // Dialog.cancel also ends in a dismiss, so this removal and the event happen for
                // both the keep button, which dismisses, and the disable button, which cancels.
                dialogs.remove(BaseTipDialog.this.dialog);
                EventBus.post("tip_dismiss");
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Logger.d(TAG, "onCancel");
            }
        });
        dialog = builder.build();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.d(TAG, "OnShow");
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setupView(final Context context) {
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.hx);

        // The corner radius dimension is reused as the elevation in pixels.
        if (FeatureFlags2.elevationEnabled && shouldElevate()) {
            contentView.setElevation(cornerRadius);
        }

        ViewGroup cardView = ViewUtils.findView(contentView, R.id.i0);
        bindButtons(context);
        ready = true;
    }

    protected boolean isCustomSetup() {
        return false;
    }

    protected void bindButtons(Context context) {
        View keep = ViewUtils.findView(contentView, R.id.am8);
        View disable = ViewUtils.findView(contentView, R.id.am7);
        if (keep != null) {
            keep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("IgnoreLIst_Alert_Keep_Clicked");
                    dismissDialog();
                }
            });
        }
        if (disable != null) {
            // Disabling casts the host to NotificationSettingActivity, so this button needs the
            // dialog to be opened from that activity.
            disable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((NotificationSettingActivity) activity).setCleanerEnabled(false);
                    Analytics.logEvent("IgnoreLIst_Alert_Disable_Clicked");
                    cancelDialog();
                }
            });
        }
    }

    protected boolean shouldElevate() {
        return true;
    }

    public final boolean show() {
        boolean success = false;
        // Returns false when the activity is missing, finishing or invalid, when setup has not
        // finished, or when dialog.show throws; only a successful show records the dialog in the
        // shared list.
        if (activity != null && !activity.isFinishing() && !WindowStyler.isActivityInvalid(activity) && ready) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                return success;
            }
            dialogs.add(dialog);
            success = true;
        }
        return success;
    }

    public final void dismissDialog() {
        if (!WindowStyler.isActivityInvalid(activity)) {
            dialog.dismiss();
        }
    }

    public final void cancelDialog() {
        dialog.cancel();
    }


}
