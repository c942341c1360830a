/*
 * Hosts a normal guide when it cannot be shown as an overlay window. On creation the activity
 * takes the manager's current guide, detaches it from any old parent, fills its root with it and
 * listens for the dismiss event; with no guide it finishes at once. When paused it asks the
 * manager to dismiss the guide, which posts that event and so finishes the activity. Back presses
 * on a boost card are ignored until a configured delay has passed.
 */
package com.easy.cool.next.home.screen.dialog;

import android.os.Bundle;
import com.easy.cool.next.home.screen.LocalConfig;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.BaseLayout;
import com.easy.cool.next.home.screen.BoostTipGuideView;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TipManager;

public class LauncherNormalGuideActivity extends AttachNotifyingView implements EventListener {
    /**
     * The event name that LauncherFloatWindowManager.dismissNormalGuide posts to close this
     * activity.
     */
    public static String dismissEvent = "normal_guide_event_dismiss";
    private FrameLayout rootLayout;
    /**
     * Stays 0 unless the guide is a boost card, so for other guides the back check passes at once.
     */
    private long showTimeMillis = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gz);
        rootLayout = findViewById(R.id.normalGuide);
        rootLayout.removeAllViews();
        BaseLayout guide = LauncherFloatWindowManager.getInstance().getCurrentNormalGuide();
        if (rootLayout != null && guide != null) {
            // A view can have only one parent, and addView throws if the guide is still attached
            // elsewhere.
            if (guide.getParent() != null) {
                ViewParent parent = guide.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(guide);
                }
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            rootLayout.addView(guide, params);
            // Binds the shared overlay helper so the guide removes itself through the same path as
            // an overlay guide.
            guide.bindWindowHelper(LauncherFloatWindowManager.getInstance().getGuideCallbacks());
            EventBus.register(dismissEvent, this);
            if (guide instanceof BoostTipGuideView) {
                showTimeMillis = System.currentTimeMillis();
                Logger.verbose("BoostTip", "showTime = " + showTimeMillis);
            }
        } else {
            Logger.info("FWM", "root == " + rootLayout + "    view == " + guide);
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        notifyOnAttach = false;
        super.onAttachedToWindow();
        // Runs after the base attach handling so the flags apply to the window that now exists.
        FeatureFlags2.applyWindowFlags(getWindow());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the guide, so that a later host can add it again.
        rootLayout.removeAllViews();
        EventBus.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.r);
        TipManager.getInstance().dismiss();
        // normalGuideLaunched is still true here, so this posts dismissEvent, which reaches
        // onEvent and finishes the activity.
        LauncherFloatWindowManager.getInstance().dismissNormalGuide();
    }

    @Override
    public void onEvent(String eventName, EventData data) {
        if (TextUtils.equals(eventName, dismissEvent)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The configured delay is in seconds. With 3, a back press 2000 ms after the card appeared
        // is ignored, and one at 3500 ms closes the activity.
        if (System.currentTimeMillis() - showTimeMillis
                > LocalConfig.getInt(0, new String[]{"Application", "ResultPage", "SixInOneNewDelayTime"}) * 1000) {
            super.onBackPressed();
        }
    }
}
