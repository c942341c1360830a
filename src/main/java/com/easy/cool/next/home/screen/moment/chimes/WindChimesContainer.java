/*
 * Hosts the rope, chime and circle child views and drives their show, hide and toggle animations
 * through delayed messages on a main-looper handler. The public schedule methods clear competing
 * queued messages and post a new one. The handler then stops every running animation and calls
 * showWithCircle, showChimes or updateChimesVisibility. Each show path re-arms a 15-second
 * auto-show message, so the cycle keeps renewing itself until a guard clears the queue. The
 * enabled flag, the three AnimatorSet fields and the handler queue are the state every entry point
 * consults. onFinishInflate must run first, because it wires the children together and fills the
 * rope field that later code reads directly.
 */
package com.easy.cool.next.home.screen.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.FeatureGate;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.ChimesManager;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.ChimesPolicy;
import com.easy.cool.next.home.screen.DesktopPages;
import com.easy.cool.next.home.screen.ViewLookup;
import com.easy.cool.next.home.screen.Logger;

import java.lang.ref.WeakReference;

public class WindChimesContainer extends FrameLayout {
    public static final String TAG = WindChimesContainer.class.getSimpleName();

    /**
     * Filled by getRopeView; resetViews, startCircleFadeIn and playToggleAnimation read this field
     * directly, so they depend on onFinishInflate having called the getter.
     */
    private RopeView		ropeView;
    private WindChimesView	chimesView;
    private CircleView		circleView;
    /**
     * The three sets below are kept so that a new animation can cancel a running one of another
     * kind, and so that scheduleShow and scheduleToggle can refuse to queue while one is started.
     */
    private AnimatorSet		toggleAnimator;
    private AnimatorSet		chimesFlipAnimator;
    private AnimatorSet		circleAnimator;
    private ChimesHandler	handler;
    /**
     * Gate checked by nearly every show and schedule path; showImmediately, hideChimes and
     * stopAllAnimations ignore it.
     */
    private boolean			enabled	= true;

    public WindChimesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ChimesHandler(this);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Links the children to each other in both directions. The cast below requires the
        // inflating context to be a LauncherActivity, otherwise it throws ClassCastException.
        getRopeView().setChimesView(getChimesView());
        getChimesView().setRopeView(getRopeView());
        getChimesView().setCircleView(getCircleView());
        getChimesView().setOriginOnLongClickListener((LauncherActivity) getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The handler runs on the main looper and can outlive this view, so every queued message
        // is dropped here to stop callbacks after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setEnabled(boolean soEnabled) {
        // Only the field changes and super is not called. Passing true leaves visibility as it was
        // until some show path runs.
        this.enabled = soEnabled;
        if (!enabled) {
            setVisibility(GONE);
            // Cancel all pending messages when disabling
            handler.cancelPending();
        }
    }

    /**
     * Cancels the children of a set depth-first before the set itself, so nested sets built by the
     * child views also stop.
     */
    private void cancelAnimation(Animator animator) {
        if (animator instanceof AnimatorSet) {
            for (Animator anim : ((AnimatorSet) animator).getChildAnimations()) {
                cancelAnimation(anim);
            }
            animator.cancel();
            return;
        }
        animator.cancel();
    }

    /* package */ void showChimes(final boolean animate) {
        // Triggered by AUTO_SHOW_MESSAGE. Each failed guard below clears the whole queue, which
        // ends the 15-second auto-show cycle until something schedules again.
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
            return;
        }

        if (!(getContext() instanceof LauncherActivity)) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        final LauncherActivity launcher = (LauncherActivity) getContext();

        if (launcher.isOverlayOpen() || !launcher.isWorkspaceShowing() || !ChimesPolicy.isAllowed()) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        // A pinned chime view skips the flip and only re-arms the timer. With animation disabled,
        // the container is shown statically and the timer is still re-armed.
        if (getChimesView() != null && getChimesView().isPinned()) {
            scheduleAutoShow();
            return;
        } else if (!ChimesManager.getInstance().getSettings().isAnimationEnabled()) {
            this.setVisibility(View.VISIBLE);
            this.setAlpha(1f);
            scheduleAutoShow();
            return;
        }

        // Running flip or toggle animations are cancelled so two sets never drive the same view
        // properties at once.
        if (chimesFlipAnimator != null && chimesFlipAnimator.isStarted()) {
            cancelAnimation(chimesFlipAnimator);
        }
        if (toggleAnimator != null && toggleAnimator.isStarted()) {
            cancelAnimation(toggleAnimator);
        }

        if (getChimesView() == null) {
            return;
        }
        final AnimatorSet animator = getChimesView().getChimesFlipping();
        // With animate, the container fades from alpha 0 to 1 and the flip follows with a 300 ms
        // start delay. Without it, the chime view's own flip set runs directly, so the start
        // listener forces alpha to 1.
        if (animate) {
            animator.setStartDelay(300);
            ObjectAnimator opaque = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            chimesFlipAnimator = new AnimatorSet();
            chimesFlipAnimator.playSequentially(opaque, animator);
        } else {
            chimesFlipAnimator = animator;
        }

        chimesFlipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears any scale, translation or rotation left by an earlier cancelled animation
                // before the flip begins.
                resetViews();
                WindChimesContainer.this.setVisibility(View.VISIBLE);
                if (!animate) {
                    WindChimesContainer.this.setAlpha(1f);
                }
            }
        });
        chimesFlipAnimator.start();

        scheduleAutoShow();
        // Starts the flip, re-arms auto-show and reports an animating state with a 3500 ms
        // argument to ChimesManager.
        ChimesManager.getInstance().setAnimating(true, 3500L);
    }

    /* package */ void showWithCircle(final boolean enableAutoAnim) {
        // Reached from SHOW_MESSAGE and FADE_OUT_FINISHED; unlike showChimes it does not check the
        // launcher state or ChimesPolicy.
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
            return;
        }

        if (getChimesView().isPinned()) {
            scheduleAutoShow();
            return;
        }

        if (toggleAnimator != null && toggleAnimator.isStarted()) {
            cancelAnimation(toggleAnimator);
        }
        // With animation disabled, this path shows the container but, unlike showChimes, does not
        // re-arm auto-show.
        if (!ChimesManager.getInstance().getSettings().isAnimationEnabled()) {
            this.setVisibility(View.VISIBLE);
            this.setAlpha(1f);
            return;
        } else {
            if (circleAnimator != null && circleAnimator.isStarted()) {
                cancelAnimation(circleAnimator);
            }
            startCircleFadeIn();
        }
    }

    private void startCircleFadeIn() {
        // A null set from the circle view is treated as not measured yet. The fade is then
        // skipped, but auto-show and the animating flag are still set below.
        AnimatorSet fadeIn = getCircleView().getCircleAnimations();
        if (fadeIn != null) {
            AnimatorSet fadeInAll = getChimesView().getChimesFadeIn();
            // The circle animation and the chime fade-in run together, with the chimes starting
            // 200 ms later; the start listener makes the rope and chimes transparent so the fade
            // begins from zero.
            fadeInAll.setStartDelay(200);
            circleAnimator = new AnimatorSet();
            circleAnimator.playTogether(fadeIn, fadeInAll);
            circleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    resetViews();
                    ropeView.setAlpha(0f);
                    getChimesView().setAlpha(0f);
                    WindChimesContainer.this.setVisibility(View.VISIBLE);
                    WindChimesContainer.this.setAlpha(1f);
                }
            });
            circleAnimator.start();
        } else {
            Logger.log(TAG, "View may not have been measured yet, no valid animation, skip");
        }
        scheduleAutoShow();
        ChimesManager.getInstance().setAnimating(true, 1000L);
    }

    /* package */ void updateChimesVisibility(final boolean animate) {
        // Reached from both page-toggle messages: SHOW passes true and HIDE passes false. Both
        // paths play the toggle animation, and only its animate argument differs.
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
            return;
        }

        if (getChimesView() != null && getChimesView().isPinned()) {
            scheduleAutoShow();
            return;
        }

        // This checks the toggle-specific setting, not isAnimationEnabled as the other show paths
        // do.
        if (!ChimesManager.getInstance().getSettings().isToggleAnimationEnabled()) {
            this.setVisibility(View.VISIBLE);
            this.setAlpha(1f);
            return;
        }

        if (circleAnimator != null && circleAnimator.isStarted()) {
            cancelAnimation(circleAnimator);
        }
        if (toggleAnimator != null && toggleAnimator.isStarted()) {
            cancelAnimation(toggleAnimator);
        }
        playToggleAnimation(animate);
    }

    private void playToggleAnimation(final boolean animate) {
        // Container, rope and chimes are made fully opaque before starting. When animate is true,
        // the rope is hidden once the animation starts.
        toggleAnimator = getChimesView().createToggleAnimation(animate);
        this.setVisibility(View.VISIBLE);
        this.setAlpha(1f);
        ropeView.setAlpha(1.0f);
        getChimesView().setAlpha(1f);
        toggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animate)
                    ropeView.setAlpha(0f);
            }
        });
        toggleAnimator.start();
        ChimesManager.getInstance().setAnimating(true, 1000L);
    }

    /**
     * Restores the chime view to identity transforms and full alpha, and the rope to full alpha;
     * the circle view is left unchanged.
     */
    private void resetViews() {
        this.getChimesView().setAlpha(1f);
        this.ropeView.setAlpha(1f);

        this.getChimesView().setScaleX(1);
        this.getChimesView().setScaleY(1);

        this.getChimesView().setTranslationX(0);
        this.getChimesView().setTranslationY(0);

        this.getChimesView().setRotation(0);
        this.getChimesView().setRotationY(0);
    }

    /**
     * Immediately stops the wind chimes.
     */
    public void stopChimes() {
        getChimesView().stopChimes();
    }

    /**
     * Clears both page-toggle messages and any earlier show, then posts a single SHOW_MESSAGE. No
     * message is posted while the circle fade is running.
     */
    public void scheduleShow(final long delay) {
        if (!enabled) {
            return;
        }

        if (circleAnimator != null && circleAnimator.isStarted()) {
            return;
        }

        if (handler.hasMessages(ChimesHandler.SHOW_MESSAGE)) {
            handler.removeMessages(ChimesHandler.SHOW_MESSAGE);
        }
        if (handler.hasMessages(ChimesHandler.SHOW_FOR_PAGE_TOGGLE)) {
            handler.removeMessages(ChimesHandler.SHOW_FOR_PAGE_TOGGLE);
        }
        if (handler.hasMessages(ChimesHandler.HIDE_FOR_PAGE_TOGGLE)) {
            handler.removeMessages(ChimesHandler.HIDE_FOR_PAGE_TOGGLE);
        }
        // Clamps the delay to at least 100 ms: 0, 50 or a negative value becomes 100, while 250
        // stays 250.
        long finalDelay = delay <= 100L ? 100L : delay;
        handler.sendEmptyMessageDelayed(ChimesHandler.SHOW_MESSAGE, finalDelay);
    }

    /**
     * No message is posted while a toggle or flip animation is running. Show waits 400 ms and hide
     * posts at once, each replacing any queued show or toggle message.
     */
    public void scheduleToggle(boolean isShow) {
        if (!enabled) {
            return;
        }

        if (toggleAnimator != null && toggleAnimator.isStarted()) {
            return;
        }
        if (chimesFlipAnimator != null && chimesFlipAnimator.isStarted()) {
            return;
        }

        if (handler.hasMessages(ChimesHandler.SHOW_FOR_PAGE_TOGGLE)) {
            handler.removeMessages(ChimesHandler.SHOW_FOR_PAGE_TOGGLE);
        }
        if (handler.hasMessages(ChimesHandler.HIDE_FOR_PAGE_TOGGLE)) {
            handler.removeMessages(ChimesHandler.HIDE_FOR_PAGE_TOGGLE);
        }
        if (handler.hasMessages(ChimesHandler.SHOW_MESSAGE)) {
            handler.removeMessages(ChimesHandler.SHOW_MESSAGE);
        }
        long delay = isShow ? 400L : 0L;
        handler.sendEmptyMessageDelayed(
                isShow ? ChimesHandler.SHOW_FOR_PAGE_TOGGLE : ChimesHandler.HIDE_FOR_PAGE_TOGGLE, delay);
    }

    /**
     * Replaces any pending auto-show, so repeated calls keep only one timer, which fires 15
     * seconds after the latest call.
     */
    public void scheduleAutoShow() {
        if (!enabled) {
            return;
        }

        if (handler.hasMessages(ChimesHandler.AUTO_SHOW_MESSAGE)) {
            handler.removeMessages(ChimesHandler.AUTO_SHOW_MESSAGE);
        }
        handler.sendEmptyMessageDelayed(ChimesHandler.AUTO_SHOW_MESSAGE, 15000L);
    }

    /**
     * Hides the container at once, then after 300 ms FADE_OUT_FINISHED brings it back through
     * showWithCircle(true). Any pending auto-show is dropped here, and the later show path arms a
     * new one.
     */
    public void hideTemporarily() {
		/* Hide immediately */
        if (!enabled) {
            return;
        }

        if (handler.hasMessages(ChimesHandler.AUTO_SHOW_MESSAGE)) {
            handler.removeMessages(ChimesHandler.AUTO_SHOW_MESSAGE);
        }
        this.setAlpha(0);
        this.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(ChimesHandler.FADE_OUT_FINISHED, 300);
    }

    /**
     * Unlike removeCallbacksAndMessages(null), this removes only the five message kinds and leaves
     * posted runnables alone.
     */
    public void cancelPendingMessages() {
        handler.cancelPending();
    }

    /**
     * Called by the handler before every message, so each message starts from identity transforms
     * with no animation running.
     */
    public void stopAllAnimations() {
        if (toggleAnimator != null && toggleAnimator.isStarted()) {
            cancelAnimation(toggleAnimator);
        }
        if (circleAnimator != null && circleAnimator.isStarted()) {
            cancelAnimation(circleAnimator);
        }
        if (chimesFlipAnimator != null && chimesFlipAnimator.isStarted()) {
            cancelAnimation(chimesFlipAnimator);
        }
        resetViews();
        getRopeView().invalidate();
    }

    /**
     * Each getter looks its child up lazily and caches it in the field. A null result is not
     * cached, so the next call looks it up again.
     */
    public RopeView getRopeView() {
        if (ropeView == null) {
            ropeView = (RopeView) ViewLookup.find(this, R.id.ban);
        }
        return ropeView;
    }

    public CircleView getCircleView() {
        if (circleView == null) {
            circleView = (CircleView) ViewLookup.find(this, R.id.bap);
        }
        return circleView;
    }

    public WindChimesView getChimesView() {
        if (chimesView == null) {
            chimesView = (WindChimesView) ViewLookup.find(this, R.id.bao);
        }
        return chimesView;
    }

    /**
     * Hides the chimes view and any running animations/messages.
     */
    public void hideChimes() {
        // Cancels all three sets and all five message kinds, then hides the container; enabled is
        // left as it was.
        if (circleAnimator != null && circleAnimator.isStarted()) {
            cancelAnimation(circleAnimator);
        }
        if (chimesFlipAnimator != null && chimesFlipAnimator.isStarted()) {
            cancelAnimation(chimesFlipAnimator);
        }
        if (toggleAnimator != null && toggleAnimator.isStarted()) {
            cancelAnimation(toggleAnimator);
        }
        cancelPendingMessages();
        setAlpha(0f);
        setVisibility(View.GONE);
    }

    /**
     * Immediately shows the chimes view.
     */
    public void showImmediately() {
        setAlpha(1f);
        setVisibility(View.VISIBLE);
    }

    /**
     * Checks if the given page index is the current visible page
     * considering RTL layout.
     */
    public boolean isCurrentPage(Workspace workspace, int index) {
        // There is no current page while the workspace is spring-loaded or in overview. In RTL the
        // target is one past the current index: with current page 2 in RTL, only index 3 matches.
        if (workspace == null || workspace.getState() == Workspace.State.SPRING_LOADED ||
                workspace.getState() == Workspace.State.OVERVIEW) {
            return false;
        }
        int currentPageIndex = DesktopPages.getCurrentPage();
        boolean isRTL = workspace.isRtl();
        int targetPage = isRTL ? currentPageIndex + 1 : currentPageIndex;
        return index == targetPage;
    }

    /**
     * Shows chimes after a delay.
     */
    public void showAfterDelay(final long delayMs) {
        // While the feature gate is not ready, only a delay of exactly 1999 re-posts this call
        // after that delay; any other value returns without scheduling anything.
        if (!FeatureGate.isReady()) {
            if (delayMs == 1999L) {
                // Run again after delay
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAfterDelay(delayMs);
                    }
                }, delayMs);
            }
            return;
        }

        // Queues the circle show and a fresh auto-show timer. The analytics event is logged only
        // for a zero delay.
        scheduleShow(delayMs);
        scheduleAutoShow();

        if (delayMs == 0) {
            Analytics.logEvent("Desktop_WindChime_Shown");
        }
    }

    @SuppressLint("HandlerLeak")
    static
    class ChimesHandler extends Handler {
        /**
         * Distinct what codes; the code assigns no meaning to their numeric values beyond telling
         * them apart.
         */
        private static final int SHOW_MESSAGE = 1002;
        private static final int AUTO_SHOW_MESSAGE = 1003;
        private static final int SHOW_FOR_PAGE_TOGGLE = 1004;
        private static final int HIDE_FOR_PAGE_TOGGLE = 1005;
        private static final int FADE_OUT_FINISHED = 1006;
        private WeakReference<WindChimesContainer> containerRef;

        ChimesHandler(WindChimesContainer container) {
            super(Looper.getMainLooper());
            containerRef = new WeakReference<>(container);
        }

        void cancelPending() {
            if (hasMessages(SHOW_MESSAGE)) {
                removeMessages(SHOW_MESSAGE);
            }
            if (hasMessages(AUTO_SHOW_MESSAGE)) {
                removeMessages(AUTO_SHOW_MESSAGE);
            }
            if (hasMessages(SHOW_FOR_PAGE_TOGGLE)) {
                removeMessages(SHOW_FOR_PAGE_TOGGLE);
            }
            if (hasMessages(FADE_OUT_FINISHED)) {
                removeMessages(FADE_OUT_FINISHED);
            }
            if (hasMessages(HIDE_FOR_PAGE_TOGGLE)) {
                removeMessages(HIDE_FOR_PAGE_TOGGLE);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            WindChimesContainer container = containerRef.get();
            // Once the container has been collected, everything still queued is dropped instead of
            // being dispatched.
            if (container == null) {
                removeCallbacksAndMessages(null);
                return;
            }

            container.stopAllAnimations();
            // SHOW_MESSAGE and FADE_OUT_FINISHED both reach showWithCircle, AUTO_SHOW reaches
            // showChimes, and the two page-toggle messages reach updateChimesVisibility with true
            // for show and false for hide.
            switch (msg.what) {
                case SHOW_MESSAGE: {
                    container.showWithCircle(false);
                    break;
                }
                case AUTO_SHOW_MESSAGE: {
                    container.showChimes(false);
                    break;
                }
                case SHOW_FOR_PAGE_TOGGLE: {
                    container.updateChimesVisibility(true);
                    break;
                }
                case HIDE_FOR_PAGE_TOGGLE: {
                    container.updateChimesVisibility(false);
                    break;
                }
                case FADE_OUT_FINISHED: {
                    container.showWithCircle(true);
                    break;
                }
            }
        }
    }
}
