/*
 * Floating dialog that suggests locking an app, showing the app's icon, its quoted name and a
 * random percentage. The protect button locks the package through the app lock provider and shows
 * a toast. Protect, cancel and the back key all go through dismiss, which removes the window and
 * posts a tip_dismiss event.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.dialog.FloatWindowDialog;
import com.easy.cool.next.home.screen.dialog.FloatingDialog;

import java.util.Random;

@SuppressLint("ViewConstructor")
public class AppLockGuideDialog extends FloatWindowDialog implements View.OnClickListener {

    private AppInfo info;

    public AppLockGuideDialog(Context context, AppInfo info) {
        super(context);
        bindView(context, info);
    }

    protected void bindView(Context context, AppInfo info) {
        this.info = info;

        LayoutInflater.from(context).inflate(R.layout.dz, this);

        ViewUtils.findView(this, R.id.a1l).setBackgroundColor(FloatingDialog.backgroundColor);
        View btnProtect = ViewUtils.findView(this, R.id.qd);
        View btnCancel = ViewUtils.findView(this, R.id.qe);
        TextView appName = (TextView) ViewUtils.findView(this, R.id.a1o);
        TextView desc = (TextView) ViewUtils.findView(this, R.id.a1p);
        ImageView icon = (ImageView) ViewUtils.findView(this, R.id.a1n);

        // With null info, the icon and name views keep their layout defaults, but the description
        // and buttons are still set up.
        if (info != null) {
            if (info.icon != null) {
                icon.setImageBitmap(info.icon);
            }
            appName.setText(context.getString(R.string.fc, "\""+info.title+"\""));
        }

        Random random = new Random();
        // nextInt(6) yields 0 to 5, so the shown figure is 90 to 95 inclusive, drawn anew on each
        // bind.
        int percentage = random.nextInt(6) + 90;
        desc.setText(context.getString(R.string.fb, percentage));

        btnProtect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onStateChanged(FloatWindowState state) {
    }

    @Override
    public void dismiss() {
        FloatWindowManager.get().removeDialog(this);
        EventBus.post("tip_dismiss");
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams layoutParams = getDefaultWindowLayoutParams();
        // The params are applied to this view as well as returned to the caller.
        setLayoutParams(layoutParams);
        return layoutParams;
    }

    @Override
    public boolean needsFocus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qd:
                // Without a package name, locking and the toast are skipped, but the click is
                // still logged and the dialog still closes.
                if (info != null && !TextUtils.isEmpty(info.getPackageName())) {
                    AppLockProvider.lockPackage(info.getPackageName());
                    ToastUtil.show(getContext().getString(R.string.h0, info.title));
                }
                Analytics.logEvent("AppLock_Guide_LockApp_Alert_ProtectBtn_Click");
                dismiss();
                break;
            case R.id.qe:
                dismiss();
                break;
        }
    }

    @Override
    public boolean isBackKeyHandled() {
        // Returning true reports the back key as consumed after closing.
        dismiss();
        return true;
    }
}
