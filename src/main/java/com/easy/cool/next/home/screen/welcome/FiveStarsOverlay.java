/*
 * Shows a full-screen rating prompt. show() starts a 600 ms circular reveal, and confetti falls
 * once the reveal ends. It also loads a Lottie smile from assets; when the smile is ready, and no
 * sooner than 200 ms after show(), the header, subtitle and both buttons slide up and fade in. The
 * close button, back and home dismiss it after a 300 ms fade, while the rate button records the
 * click and dismisses after one second without a fade. Each dismiss stops the home-key watcher and
 * then calls the listener's onDismissing and onHide, leaving removal of the view to the owner,
 * which sets the reveal center and listener before show().
 */
package com.easy.cool.next.home.screen.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.CircleRevealDrawer;
import com.easy.cool.next.home.screen.DefaultHomeChecker;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FiveStarHelper;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.HomeKeyWatcher;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.WelcomeTiming;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.view.FallingSurfaceView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.concurrent.RejectedExecutionException;

/**
 * Full-screen rating overlay. It is drawn over a circular reveal and swallows all touches. It
 * closes itself when HomeKeyWatcher reports a close request.
 */
public class FiveStarsOverlay extends RelativeLayout implements HomeKeyWatcher.HomeKeyListener {
    private CircleRevealDrawer circleRevealDrawer;
    private View closeButton;
    private View rateButton;
    private RevealCallback dismissListener;
    /**
     * Created once per instance and set to null on the first dismiss, so stop() runs at most
     * once. Because of this, a show() after a dismiss skips start().
     */
    private HomeKeyWatcher homeKeyWatcher = new HomeKeyWatcher(getContext());
    LottieAnimationView lottieView;
    /**
     * Pending asset load for the smile; loadAnimation cancels it before starting another, so an
     * older load is dropped.
     */
    private Cancellable lottieTask;
    /**
     * Time of the latest show(), compared in the load callback so that the entrance never starts
     * less than 200 ms after show().
     */
    private long startTime;
    private FallingSurfaceView confettiView;
    private View headerView;
    private View subtitleView;

    public FiveStarsOverlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        confettiView = findViewById(R.id.a9j);
        lottieView = findViewById(R.id.a9k);
        headerView = findViewById(R.id.vh);
        subtitleView = findViewById(R.id.a9e);

        closeButton = findViewById(R.id.a6t);
        rateButton = findViewById(R.id.a9l);

        // Closing by button always fades out first.
        closeButton.setOnClickListener(view -> dismiss(true));


        rateButton.setOnClickListener(view2 -> {
            // Both buttons go unclickable at once so that a second tap can't queue another dismiss
            // during the one-second wait below.
            closeButton.setClickable(false);
            rateButton.setClickable(false);
            FiveStarHelper.markRateClicked();
            if (DefaultHomeChecker.isRateGuideEnabled()) {
                LauncherFloatWindowManager.getInstance().showPermissionGuide(HomeApplication.getAppContext(),
                        LauncherFloatWindowManager.PermissionGuideType.FIVE_STAR_RATE, false);
            }
            Analytics.logEvent("Opening_FiveStars_Clicked", true);
            Analytics.logEvent(WelcomeTiming.appendStartTime("Opening_FiveStars_Clicked_MP4StartButtonTest_"));
            // The posted dismiss runs only after this handler returns, so onRateClicked on the
            // next line is always called first.
            postDelayed(() -> dismiss(false), 1000);
            FiveStarHelper.onRateClicked();
        });
        Context context = getContext();
        int beamCenter = ContextCompat.getColor(context, R.color.mz);
        int beamEdge = ContextCompat.getColor(context, R.color.my);
        int background = ContextCompat.getColor(context, R.color.mx);
        circleRevealDrawer = new CircleRevealDrawer(this);
        // The reveal lasts 600 ms on a cubic Bezier easing with control points (0.18, 0.62) and
        // (0.64, 1). Its gradient runs from the drawer's width/height corner back to the origin,
        // with stops at 0, 0.5 and 1, and CLAMP repeats the end colours beyond that line.
        circleRevealDrawer.setDuration(600L).setInterpolator(PathInterpolatorCompat.create(0.18f, 0.62f, 0.64f, 1f))
                .setShader(new LinearGradient(circleRevealDrawer.getWidth(), circleRevealDrawer.getHeight(), 0, 0,
                        new int[]{beamCenter, beamEdge, background}, new float[]{0, 0.5f, 1f},
                        Shader.TileMode.CLAMP))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Confetti starts only when the reveal has ended, so it falls over the
                        // fully drawn background for 2200 ms.
                        FiveStarsOverlay.this.confettiView.startFalling(2200L, 3.0f, 0.0f);
                    }
                });

        // The listener is registered once here, while watching is started in show() and stopped in
        // dismiss().
        homeKeyWatcher.setListener(this);
    }

    void setOnDismissListener(RevealCallback listener) {
        dismissListener = listener;
    }

    void setRevealCenter(int x, int y) {
        circleRevealDrawer.setCenter(x, y);
    }

    void show(Runnable innerAnimator) {
        Analytics.logEvent("Opening_FiveStars_Showed", true);
        // The watcher is null after any earlier dismiss, so it is not restarted then.
        if (homeKeyWatcher != null) {
            homeKeyWatcher.startWatch();
        }
        // Each animated view starts 20 dp lower and fully transparent, which is the starting point
        // startEntranceAnimation moves from.
        int preStartOffset = DisplayUtils.dpToPx(20.0f);
        headerView.setAlpha(0.0f);
        headerView.setTranslationY(preStartOffset);
        subtitleView.setAlpha(0.0f);
        subtitleView.setTranslationY(preStartOffset);
        closeButton.setAlpha(0.0f);
        closeButton.setTranslationY(preStartOffset);
        rateButton.setAlpha(0.0f);
        rateButton.setTranslationY(preStartOffset);

        // startTime is set after the reveal starts and before the load begins, so the load
        // callback always measures from this show().
        circleRevealDrawer.start(innerAnimator);
        startTime = System.currentTimeMillis();
        loadAnimation();
    }

    private void startEntranceAnimation() {
        lottieView.playAnimation();
        // Each start() launches only the property queued just before it, so a view's slide and
        // fade keep their own delays. The header moves at 67 ms and fades at 200 ms, the subtitle
        // at 134 and 267 ms, and both buttons at 201 and 334 ms, each over 400 ms.
        headerView.animate().translationY(0.0f).setDuration(400).setStartDelay(67).start();
        headerView.animate().alpha(1.0f).setDuration(400).setStartDelay(200).start();

        subtitleView.animate().translationY(0.0f).setDuration(400).setStartDelay(134).start();
        subtitleView.animate().alpha(1.0f).setDuration(400).setStartDelay(267).start();

        closeButton.animate().translationY(0.0f).setDuration(400).setStartDelay(201).start();
        closeButton.animate().alpha(1.0f).setDuration(400).setStartDelay(334).start();

        rateButton.animate().translationY(0.0f).setDuration(400).setStartDelay(201).start();
        rateButton.animate().alpha(1.0f).setDuration(400).setStartDelay(334).start();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The reveal is painted before the children, so it forms the background they are drawn on.
        circleRevealDrawer.draw(canvas);
        super.dispatchDraw(canvas);
    }

    private void loadAnimation() {
        cancelAnimationLoad();

        try {
            lottieTask = LottieComposition.Factory.fromAssetFileName(getContext(),
                    "lottie/five_stars_overlay_smile.json", composition -> {
                        // A null composition leaves the smile and the other views as show() set
                        // them.
                        if (composition != null) {
                            lottieView.setComposition(composition);
                            lottieView.setProgress(0f);
                            // If the smile loads 50 ms after show(), the entrance is posted with a
                            // 150 ms delay; if it loads after 300 ms, the entrance starts at once.
                            long duration = System.currentTimeMillis() - startTime;
                            if (duration >= 200) {
                                startEntranceAnimation();
                            } else {
                                postDelayed(() -> startEntranceAnimation(), 200 - duration);
                            }
                        }
                    });
        } catch (RejectedExecutionException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void cancelAnimationLoad() {
        if (lottieTask != null) {
            lottieTask.cancel();
            lottieTask = null;
        }
    }

    @Override
    public void onHomePressed() {
        dismiss(true);
    }

    @Override
    public void onRecentAppsPressed() {

    }


    /**
     * Always returns true, so the caller treats back as handled while this overlay exists.
     */
    boolean onBackPressed() {
        dismiss(true);
        return true;
    }

    /**
     * Both paths stop the watcher at most once and call onDismissing before onHide; the animated
     * path does this only after its 300 ms fade has ended.
     */
    private void dismiss(boolean animated) {
        closeButton.setClickable(false);
        rateButton.setClickable(false);
        if (animated) {
            animate().alpha(0).setDuration(300).withEndAction(() -> {
                if (homeKeyWatcher != null) {
                    homeKeyWatcher.stopWatch();
                    homeKeyWatcher = null;
                }
                if (dismissListener != null) {
                    dismissListener.onDismissing();
                    dismissListener.onHide();
                }
            }).start();
        } else {
            if (homeKeyWatcher != null) {
                homeKeyWatcher.stopWatch();
                homeKeyWatcher = null;
            }
            if (dismissListener != null) {
                dismissListener.onDismissing();
                dismissListener.onHide();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

}
