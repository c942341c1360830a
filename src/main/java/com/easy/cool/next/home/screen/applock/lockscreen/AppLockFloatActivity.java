package com.easy.cool.next.home.screen.applock.lockscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AppLockController;
import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;

/**
 * Hosts the unlock overlay (AppLockFloatWindow) in an activity when no overlay window may be
 * added. AppLockFloatWindow.hide() posts EVENT_DISMISS, which closes this host.
 */
public class AppLockFloatActivity extends AttachNotifyingView implements EventListener {

    public static final String EVENT_DISMISS = "app_lock_float_dismiss";

    private FrameLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gz);
        rootLayout = findViewById(R.id.g5);
        rootLayout.removeAllViews();
        AppLockFloatWindow floatWindow = AppLockController.getInstance().getFloatWindow();
        if (floatWindow == null) {
            Logger.i("AppLockController", "no lock window to host");
            finish();
            return;
        }
        if (floatWindow.getParent() != null) {
            ((ViewGroup) floatWindow.getParent()).removeView(floatWindow);
        }
        rootLayout.addView(floatWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        EventBus.register(EVENT_DISMISS, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the shared window view so it can be shown again later.
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String event, EventData data) {
        if (TextUtils.equals(event, EVENT_DISMISS)) {
            finish();
        }
    }
}
