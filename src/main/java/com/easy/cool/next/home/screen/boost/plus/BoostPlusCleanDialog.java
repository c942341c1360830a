package com.easy.cool.next.home.screen.boost.plus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BoostPlusCleaner;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.dialog.FloatWindowDialog;

/**
 * The overlay shown over the desktop while Boost+ stops the chosen apps: which app is being
 * stopped and how far the clean is. Back cancels the clean.
 */
public class BoostPlusCleanDialog extends FloatWindowDialog {

    private final int appCount;
    private final TextView statusView;
    private final ProgressBar progressBar;
    private boolean showing;

    public BoostPlusCleanDialog(Context context, int appCount) {
        super(context);
        this.appCount = appCount;
        LayoutInflater.from(context).inflate(R.layout.clean_boost_dialog, this, true);
        statusView = findViewById(R.id.clean_boost_status);
        progressBar = findViewById(R.id.clean_boost_progress);
        progressBar.setMax(Math.max(appCount, 1));
        statusView.setText(context.getString(R.string.clean_boost_stopping, appCount));
    }

    public void setProgress(int progress, String packageName) {
        progressBar.setProgress(progress);
        if (packageName != null) {
            statusView.setText(packageName);
        }
    }

    @Override
    public boolean isBackKeyHandled() {
        BoostPlusCleaner.getInstance().cancel();
        return true;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return getDefaultWindowLayoutParams();
    }

    @Override
    public void refresh() {
        progressBar.setMax(Math.max(appCount, 1));
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        showing = false;
    }
}
