/*
 * Guide page for the draw-over-apps permission. The Allow button hands the request to the manager
 * and starts polling, which checks from 2 s after the tap every 500 ms and stops at 8 s. A grant
 * found by polling brings this activity back to the front in a new task. onResume then sees the
 * permission and plays a success animation that dims the text and closes the page when it ends.
 * The caller's source string from the intent is attached as "from" to the named log events.
 */
package com.bravoria.libchargingshow.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.ChargingShowManager;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.PermissionChecker;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.tormerio.chargingreport.views.TypefacedTextView;

public class ChargingShowPermissionActivity extends BaseActivity {
    private TypefacedTextView actionButton;
    private LottieAnimationView animationView;
    private View descriptionView;
    private View titleView;
    private boolean pollingStopped;

    private String source;

    /**
     * The source travels in the "intent_source" extra and is read back in onCreate for logging.
     */
    public static void start(Context context, String source) {
        Intent intent = new Intent(context, ChargingShowPermissionActivity.class);
        intent.putExtra("intent_source", source);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_show_permission_layout);
        source = getIntent().getStringExtra("intent_source");
        this.actionButton = findViewById(R.id.draw_over_apps_cell_actions_text);
        animationView = findViewById(R.id.draw_over_apps_cell_actions_bg);
        this.titleView = findViewById(R.id.draw_over_apps_cell_title);
        this.descriptionView = findViewById(R.id.draw_over_apps_cell_description);
        this.actionButton.setBackground(
                DrawableFactory.create(0xFF448AFF, DisplayUtils.dp(6), true));
        this.actionButton.setOnClickListener(view -> {
            ChargingShowManager.getInstance().logEvent("ChargingShow_PermissionGuidePage_Allow_Clicked", new String[]{"from", source});
            ChargingShowManager.getInstance().logEvent(new String[]{"PermissionGuidePage", "Allow_Clicked"});
            // Polling starts right after the request, so a grant is noticed even while this page
            // is not in the foreground.
            ChargingShowManager.getInstance().onPermissionRequested(ChargingShowPermissionActivity.this);
            startPolling();
        });
        ImageView closeButton = findViewById(R.id.close_button);
        closeButton.setBackground(DrawableFactory.create(
                getResources().getColor(android.R.color.white),
                0xFFD8D8D8,
                DisplayUtils.dp(3),
                true,
                true));
        closeButton.setOnClickListener(view -> onBackPressed());

        ChargingShowManager.getInstance().logEvent("ChargingShow_PermissionGuidePage_Show", new String[]{"from", source});
        ChargingShowManager.getInstance().logEvent(new String[]{"PermissionGuidePage", "Show"});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the first, so a page opened with the permission
        // already granted plays the success animation and closes at once.
        if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
            ChargingShowManager.getInstance().logEvent("ChargingShow_PermissionGuidePage_SetSuccess", new String[]{"from", source});
            ChargingShowManager.getInstance().logEvent(new String[]{"PermissionGuidePage", "SetSuccess"});
            playSuccessAnimation(this.actionButton, animationView, new
                    View[]{this.titleView, this.descriptionView});
        }
    }


    private void playSuccessAnimation(final View buttonToHide, final LottieAnimationView
            completeAnimView, final View[] viewsToAmbientize) {
        // The button stops taking taps so a second request cannot start during the success
        // animation.
        buttonToHide.setClickable(false);
        for (View viewToAmbientize : viewsToAmbientize) {
            // The title and description fade to 40% opacity after 950 ms, over 200 ms.
            viewToAmbientize.animate().alpha(0.4f).setStartDelay(950).setDuration(200).start();
        }

        completeAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The permission is checked again when the animation ends, and the page closes
                // only if it is still granted.
                if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
                    onBackPressed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        completeAnimView.playAnimation();
        // The button fades out within 100 ms while the Lottie animation plays.
        buttonToHide.animate().alpha(0).setDuration(100).start();
    }

    private void startPolling() {
        // Resets the flag so a later tap can poll again; with a 500 ms interval, checks run at
        // about 2.0, 2.5 … 7.5 s, about twelve in all, before the 8 s stop.
        pollingStopped = false;
        ThreadUtils.postDelayed(permissionChecker, 2000L);
        ThreadUtils.postDelayed(() -> stopPolling(), 8000L);
    }

    private void stopPolling() {
        pollingStopped = true;
        ThreadUtils.cancel(permissionChecker);
    }

    // Re-checks the permission every 500 ms until it is granted or polling stops
    private Runnable permissionChecker = new Runnable() {
        @Override
        public void run() {
            boolean hasPermission = PermissionChecker.canDrawOverlays(HomeApplication.getAppContext());
            // Reschedules only while polling is active and the permission is missing; once it is
            // granted, the chain ends after a single relaunch.
            if (!(pollingStopped || hasPermission)) {
                ThreadUtils.postDelayed(this, 500);
            }
            if (hasPermission) {
                relaunchTask();
            }
        }
    };

    private void relaunchTask() {
        // Starting from the application context requires NEW_TASK; the other flags bring the
        // existing task forward without animation and return to the home screen when it is left.
        final Intent intent = new Intent(HomeApplication.getAppContext(), ChargingShowPermissionActivity.class);
        intent.addFlags(
                  Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        HomeApplication.getAppContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here keeps a queued check from relaunching a page that has already been
        // destroyed.
        stopPolling();
    }
}
