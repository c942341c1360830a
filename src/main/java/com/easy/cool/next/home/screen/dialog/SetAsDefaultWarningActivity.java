/*
 * Shows a full-screen guide that explains how to make this app the default home app and lets the
 * user start that flow. onCreate reads from the intent the source that opened the guide and
 * animates the card in. It then picks a layout variant for the current guide type, fills it into a
 * ViewStub, and styles the message, card and button. Tapping the button or the inflated variant
 * starts the set-as-default flow, or shows an alert when no launcher instance is held; it then
 * closes the guide and logs an analytics event built from the source. For one guide type, a Lottie
 * listener drives a timed glow through a Handler, whose pending posts are cleared in onDestroy.
 */
package com.easy.cool.next.home.screen.dialog;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.DefaultAlertHelper;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherHolder;
import com.easy.cool.next.home.screen.LayoutResolver;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SetAsDefaultManager;

public class SetAsDefaultWarningActivity extends AttachNotifyingView {
    private static final String TAG = SetAsDefaultWarningActivity.class.getSimpleName();
    private SetAsDefaultManager.SetAsDefaultSource source;
    private Handler handler;
    private View glowView;
    /**
     * Indexed by the switch in inflateVariantLayout, one entry per guide type; the default case
     * also uses index 0, so an unknown type shows the same layout as SELECT_LAUNCHER.
     */
    private int[] variantLayouts = {R.layout.jd, R.layout.je, R.layout.jf, R.layout.jb, R.layout.jc, R.layout.jg};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the steps below, which all look up views in this layout.
        setContentView(R.layout.cr);

        // Read before any click can fire, since onActionClicked branches on source.
        readSource();

        animateBackgroundIn();

        inflateVariantLayout();

        // String zo is a format string that receives string b7l as its argument.
        String mainText = String.format(getResources().getString(R.string.zo), getResources().getString(R.string.b7l));
        TextView mainTextView= findViewById(R.id.ot);
        mainTextView.setText(mainText);
        // Lets text longer than the view scroll inside it.
        mainTextView.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.v9).setBackgroundDrawable(DrawableFactory.create(Color.WHITE, Color.WHITE, getResources().getDimension(R.dimen.hv), false, false));
        findViewById(R.id.ae3).setBackgroundDrawable(DrawableFactory.create(0xfffcfcfc, 0xfffcfcfc, getResources().getDimension(R.dimen.hv), false, false));
        View mainTextViewBg = findViewById(R.id.vb);
        mainTextViewBg.setBackgroundDrawable(DrawableFactory.create(0xff4689ff, getResources().getDimension(R.dimen.h6), true));

        findViewById(R.id.ae5).setOnClickListener(v -> finish());
        // The button passes true and the inflated variant passes false; the flag only changes the
        // click type that is logged.
        mainTextViewBg.setOnClickListener(v -> onActionClicked(true));

        FeatureFlags2.applyWindowFlags(getWindow());
    }

    private void readSource() {
        Intent intent = getIntent();
        // Without the extra, ordinal 0 is used.
        source = SetAsDefaultManager.SetAsDefaultSource.fromOrdinal(intent.getIntExtra("show.set.default.source", 0));
    }

    private String analyticsSourceName() {
        // Returns null for every source other than SETTINGS and ALL_APPS_BANNER.
        String name = null;
        switch (source) {
            case SETTINGS:
                name = "LauncherSettings_SetAsHome";
                break;
            case ALL_APPS_BANNER:
                name = "AppDrawer_SetAsHome";
                break;
        }

        return name;
    }

    private void animateBackgroundIn() {
        View bg = findViewById(R.id.v9);
        // Both axes animate to full scale over 320 ms, starting from whatever scale the layout
        // gives the view.
        bg.animate().scaleX(1.0f).setDuration(320).start();
        bg.animate().scaleY(1.0f).setDuration(320).start();
    }

    private void startLottieAnimation() {
        handler = new Handler();
        glowView = findViewById(R.id.ae7);
        LottieAnimationView hand = findViewById(R.id.adv);
        // Schedules the glow on the first start and on each repeat, so the glow cycle restarts
        // with every loop of the hand animation.
        hand.addAnimatorListener(new AnimatorEndListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                Logger.debug(TAG, "onAnimationStart");
                scheduleGlowAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Logger.debug(TAG, "onAnimationRepeat");
                scheduleGlowAnimation();
            }
        });
    }

    private void scheduleGlowAnimation() {
        // glowView is only set by startLottieAnimation, which also creates handler, so a non-null
        // glowView means handler exists.
        if (glowView != null) {
            // Timing is relative to each start or repeat: the fade in begins at 1920 ms and
            // finishes at 2280 ms, and the fade out begins at 3920 ms and finishes at 4240 ms.
            handler.postDelayed(() -> {
                glowView.setAlpha(0);
                glowView.setVisibility(View.VISIBLE);
                glowView.animate().alpha(1.0f).setDuration(360).start();
            }, 1920);
            handler.postDelayed(() -> {
                glowView.animate().alpha(0.0f).setDuration(320).start();
            }, 3920);
        }
    }

    private void inflateVariantLayout() {
        // Refreshed before reading, so the guide type reflects the current state.
        LayoutResolver.refresh();
        LayoutResolver.GuideType nType = LayoutResolver.getGuideType();
        Logger.debug(TAG, nType.toString());
        int layout;
        switch (nType) {
            case SELECT_LAUNCHER:
                layout = variantLayouts[0];
                break;
            case SELECT_LAUNCHER_SETTINGS:
                layout = variantLayouts[1];
                break;
            case SELECT_LAUNCHER_THEN_TAP_ALWAYS:
                layout = variantLayouts[2];
                break;
            case TAP_ALWAYS:
                layout = variantLayouts[3];
                break;
            case CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER:
                layout = variantLayouts[4];
                break;
            case SELECT_LAUNCHER_THEN_TAP_CHANGE:
                layout = variantLayouts[5];
                break;
            default:
                layout = variantLayouts[0];
                break;

        }
        ViewStub stub = findViewById(R.id.v_);
        stub.setLayoutResource(layout);
        // A ViewStub can be inflated only once; the inflated view takes its place in the
        // hierarchy.
        View view = stub.inflate();
        if (nType == LayoutResolver.GuideType.SELECT_LAUNCHER_THEN_TAP_CHANGE) {
            // Called after inflation, so the views it looks up by id can come from the variant
            // layout.
            startLottieAnimation();
        }
        view.setOnClickListener(v -> onActionClicked(false));
    }

    private void onActionClicked(boolean byButton) {
        LauncherActivity activity = LauncherHolder.getInstance().getLauncher();
        if (activity != null) {
            LauncherActivity.DefaultLauncherCallback cb = new LauncherActivity.DefaultLauncherCallback(activity, false);
            // The flow always starts with the OPENING source, whatever source opened this guide;
            // the source read from the intent only affects analytics.
            SetAsDefaultManager.getInstance().start(cb, SetAsDefaultManager.SetAsDefaultSource.OPENING);
        } else {
            DefaultAlertHelper.showDefaultAlert(this);
        }

        // finish does not return early, so the event below is still logged.
        finish();

        // OPENING logs under the type and type2 keys; other sources use type1, type2 and type3,
        // with type2 carrying the value from analyticsSourceName.
        if (source == SetAsDefaultManager.SetAsDefaultSource.OPENING) {
            Analytics.logEvent("Opening_SetAsHome_NewSetDefaultAlert_Clicked", new String[]{
                "type", LayoutResolver.getGuideName(),
                "type2", byButton ? "Button_Clicked" : "Animation_Clicked"});
        } else {
            Analytics.logEvent("Other_SetAsHome_NewSetDefaultAlert_Clicked", new String[]{
                "type1", LayoutResolver.getGuideName(),
                "type2", analyticsSourceName(),
                "type3", byButton ? "Button_Clicked" : "Animation_Clicked"});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending glow posts so they do not touch views after destroy; handler stays
            // null unless the Lottie listener was set up.
            handler.removeCallbacksAndMessages(null);
        }
        if (glowView != null) {
            glowView.clearAnimation();
        }
    }
}
