package com.easy.cool.next.home.screen.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.BaseTipView;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.Logger;

/**
 * Shows the current permission guide of LauncherFloatWindowManager when overlays are not allowed.
 * Finishes on the Code event, which the manager posts when the guide is removed.
 */
public class PermissionGuideActivity extends AttachNotifyingView implements EventListener {
    public static String Code = "permission_guide_event_dismiss";
    private FrameLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
        BaseTipView guide = LauncherFloatWindowManager.getInstance().getCurrentPermissionGuide();
        if (guide != null) {
            ViewParent parent = guide.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(guide);
            }
            // Placed as the manager laid it out for a window.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            if (guide.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) guide.getLayoutParams();
                params = new FrameLayout.LayoutParams(windowParams.width, windowParams.height, windowParams.gravity);
            }
            rootLayout.addView(guide, params);
            guide.bindWindowHelper(LauncherFloatWindowManager.getInstance().getGuideCallbacks());
            EventBus.register(Code, this);
        } else {
            Logger.info("FWM", "PermissionGuideActivity view == null");
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootLayout.removeAllViews();
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String eventName, EventData data) {
        if (TextUtils.equals(eventName, Code)) {
            finish();
        }
    }
}
