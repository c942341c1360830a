/*
 * Full-screen overlay panel that slides vertically over the launcher. open fills it with a cached
 * inflated layout and starts a usage timer, settle may bring it to rest at translation 0 (animated
 * or at once), and hide slides it up off screen and then tears it down. Touches drag the panel
 * upward with the finger; on release it either slides back to 0 or asks the launcher's overlay
 * manager to toggle it. Every slide goes through animateTranslation, which keeps one ValueAnimator
 * at a time and sends frames to a TranslationCallback whose cancelled flag stops a superseded
 * slide from running its end action. reset returns the shared state (overallYScroll, openTime,
 * chimeView, flags) to the closed state.
 */
package com.easy.cool.next.home.screen.moment.chimes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ActionDispatcher;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DurationFormatter;
import com.easy.cool.next.home.screen.GameCenterUpdater;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.MomentHints;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.desktop.NavigationBarFrameLayout;

import java.util.Map;

public class MomentLayout extends NavigationBarFrameLayout implements View.OnTouchListener, Overlay {
    /**
     * Upward drag distance in pixels accumulated since the last ACTION_DOWN; during slides it is
     * instead recomputed from a captured start value and the animated translation.
     */
    private float overallYScroll = 0f;
    /**
     * Taken from the wind_chime_pulled_down entry of open's args; when true, settle skips the
     * slide to the top and logs and updates the game center instead.
     */
    private boolean isPulledDown;
    /**
     * Raw screen Y of the finger at ACTION_DOWN and at the last accepted move; the first gives the
     * panel's translation, the second the per-move delta.
     */
    private float downY, lastTouchY;
    /**
     * True from ACTION_DOWN until ACTION_UP; moves are ignored while false.
     */
    private boolean isTouching;
    private boolean isScrollingDown;  // 记录下滑或者上划动作
    /**
     * Current slide; at most one runs, because animateTranslation cancels a started one before
     * creating the next, and touches are ignored while it is started.
     */
    private ValueAnimator animator;
    /**
     * Open timestamp in milliseconds; 0 before the first open and -1 once reportDuration has
     * logged it, so each open is reported at most once.
     */
    private long openTime;
    /**
     * Inflated content, kept across opens and dropped by reset and release so the next open
     * inflates it again.
     */
    private ViewGroup chimeView;

    private LauncherActivity launcher;

    private int backgroundColor;
    /**
     * Last color passed to WindowStyler; null until the first call, so the first setStatusBarColor
     * always applies.
     */
    private Integer statusBarColor;

    public MomentLayout(Context context) {
        this(context, null);
    }

    public MomentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = LauncherActivity.getInstance(context);
        // Read once here; every open paints the content with it.
        backgroundColor = getResources().getColor(R.color.j9);
    }


    private void clearPending() {

    }

    public void refresh() {
        clearPending();
    }

    @Override
    public void open(Map<String,Object> args) {
        // Null args or a missing or null entry count as not pulled down; any other value is
        // unboxed as a Boolean.
        isPulledDown =  args == null ? false : (args.get("wind_chime_pulled_down") == null?  false: (boolean) args.get("wind_chime_pulled_down"));
        setVisibility(View.VISIBLE);
        openTime = System.currentTimeMillis();
        Analytics.track("Hub_Shown");

        if (chimeView == null) {
            // Inflated against this layout for its layout parameters but not attached; addView
            // below attaches it.
            chimeView = (ViewGroup) LayoutInflater.from(launcher).inflate(R.layout.c1, this, false);
        }
        // Clearing children first keeps a single child and detaches a cached chimeView still
        // attached from a previous open, since adding a view that already has a parent throws.
        removeAllViews();
        addView(chimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyBackground(chimeView, isPulledDown);
        MomentHints.markMomentShown();
        MomentHints.recordShown();
    }

    @Override
    public void settle(boolean isAppHubShown) {
        // When the hub is shown, a panel that was not pulled down slides to 0 without touching
        // overallYScroll; when it is not shown, the translation jumps to 0 at once.
        if (isAppHubShown) {
            if (!isPulledDown) {
                animateToTop(false);
            }
        } else {
            setTranslationY(0);
        }
        // A pulled-down open additionally logs the game center view, dispatches the other action
        // and updates the game center.
        if (isPulledDown) {
            Analytics.track("GameCenter_Show", new String[]{"type", "WindBellSlide"});
            ActionDispatcher.getInstance().dispatch("other");
            GameCenterUpdater.update();
        }
    }

    private void applyBackground(View view, boolean pulledDown) {
        view.setBackgroundColor(backgroundColor);
        setClickable(true);
    }

    @Override
    public void hide(boolean animated) {
        // setLauncherInteractive(false) refreshes the workspace before the slide starts.
        setNavigationBarColor(0);
        setLauncherInteractive(false);
        // The starting scroll is captured once so each frame derives overallYScroll from it plus
        // the current translation minus the panel height.
        float transY = this.overallYScroll;
        // Slides from the current translation to minus the full height, which puts the panel
        // entirely above the top edge.
        animateTranslation(new TranslationCallback() {
            @Override
            public void onUpdate(float value) {
                overallYScroll = transY + value - getPhoneHeight();
                updateChimeTranslation(true);
            }

            @Override
            public void onEnd(float value) {
                // Only a slide that ran to its end resets; a cancel by a newer slide or by release
                // leaves the panel as it is.
                if (!cancelled) {
                    reset();
                }
            }
        }, getTranslationY(), -getPhoneHeight());
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    /**
     * Logs the open duration, drops the content, clears the status bar color, hides the view, and
     * moves the launcher back to WORKSPACE only if it is still in MOMENT, so a state set meanwhile
     * elsewhere is kept.
     */
    private void reset() {
        reportDuration();
        overallYScroll = 0f;
        if (chimeView != null) {
            chimeView = null;
        }
        removeAllViews();
        setStatusBarColor(0);
        setVisibility(View.GONE);
        if (launcher.isState(LauncherActivity.LauncherState.MOMENT)) {
            launcher.setState(LauncherActivity.LauncherState.WORKSPACE);
        }
        clearPending();
        isPulledDown = false;
        isScrollingDown = false;
    }

    @Override
    public void onHubShown(boolean isShown) {
    }

    private void updateChimeTranslation(boolean updateStatusColor) {
    }

    private void setStatusBarColor(int color) {
        // Skips the WindowStyler call when the color equals the last one applied.
        if (statusBarColor == null || statusBarColor != color) {
            statusBarColor = color;
            WindowStyler.setStatusBarColor(launcher, color);
        }
    }

    @Override
    public void setLayoutBottom(Rect bottom) {
        // Only the bottom edge of the rect is used, as bottom padding.
        setPadding(0, 0, 0, bottom.bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the panel a full height above its resting place; if it has no height yet, the
        // screen height is used.
        setTranslationY(-getPhoneHeight());
    }

    private void reportDuration() {
        // openTime is positive only between open and the first report, so release followed by
        // reset logs once.
        if (openTime > 0) {
            Analytics.track("Hub_TimeLength", new String[]{"type",
                    DurationFormatter.format(System.currentTimeMillis() - openTime)});
            openTime = -1;
        }
    }

    /**
     * true hides the launcher layers (used once the panel is fully open); false refreshes the
     * workspace (used on touch down and on hide).
     */
    private void setLauncherInteractive(boolean disable) {
        if (disable) {
            launcher.hideLayers();
        } else {
            launcher.refreshWorkspace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (animator != null && animator.isStarted()) {
            // 动画执行时不响应触控事件
            return false;
        }
        switch (event.getAction()) {
            // A new gesture clears the previous scroll and direction so each drag is judged on its
            // own.
            case MotionEvent.ACTION_DOWN:
                setLauncherInteractive(false);
                downY = event.getRawY();
                lastTouchY = event.getRawY();
                overallYScroll = 0f;
                isScrollingDown = false;
                isTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveYDistance = event.getRawY() - downY;
                // Only positions at or above the down point move the panel. Example: down at 800,
                // move to 700 gives translation -100, delta -100, overallYScroll 100 and
                // isScrollingDown false.
                if (isTouching && moveYDistance <= 0) {
                    setTranslationY(moveYDistance);
                    float moveDelta = event.getRawY() - lastTouchY;
                    lastTouchY = event.getRawY();
                    // Negated so upward movement grows the scroll; a later downward move within
                    // the upper region shrinks it again.
                    overallYScroll += -moveDelta;
                    updateChimeTranslation(true);
                    isScrollingDown = moveDelta > 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug("MomentLayout", "mIsScrollingDown " + isScrollingDown + " mOverallYScroll " + overallYScroll
                                + " event.getRawY() " + event.getRawY() + " mLastY " + lastTouchY);
                // A tap, or a gesture whose net accepted drag is zero, toggles the panel;
                // otherwise the last accepted move decides. Continuing the example, a final move
                // from 700 to 750 sets isScrollingDown, so the panel slides back to 0.
                if (overallYScroll == 0f) {
                    launcher.getOverlayManager().toggle(true, this);
                } else if (isScrollingDown) {
                    // 下滑
                    animateToTop(true);
                } else {
                    // 上划
                    launcher.getOverlayManager().toggle(true, this);
                }
                isTouching = false;
                break;
            default:
                break;
        }
        // The listener's result comes from the layout's own touch handling, not from anything
        // decided in the switch.
        return super.onTouchEvent(event);
    }

    /** Stops a running slide and drops the content; the next open inflates it again. */
    public void release() {
        if (animator != null) {
            animator.cancel();
        }
        reportDuration();
        removeAllViews();
        chimeView = null;
    }

    @Override
    public boolean accepts(Overlay under) {
        // Stacks only when no overlay lies beneath it.
        return under == null;
    }

    @Override
    public String getDescription() {
        return "MomentLayout";
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    /**
     * Runs only after a completed slide to the top: pins the translation at 0, hides the launcher
     * layers, paints the navigation bar black where tinting is supported, enters MOMENT only when
     * this panel is the top overlay, and stores the moment_opened preference.
     */
    private void onOpened() {
        setTranslationY(0);
        setLauncherInteractive(true);
        if (supportsNavigationBarTint) {
            setNavigationBarColor(0xFF000000);
        }
        // 标记当前状态
        if (launcher.getOverlayManager().getTopView() instanceof MomentLayout) {
            launcher.setState(LauncherActivity.LauncherState.MOMENT);
        }
        PreferenceStore.getInstance().putBoolean("moment_opened",true);
    }

    private void animateToTop(final boolean needEvent) {
        // With needEvent, each frame sets overallYScroll to the captured start minus the animated
        // value minus the height; from settle (needEvent false) the scroll is left alone.
        final float transY = overallYScroll;
        animateTranslation(new TranslationCallback() {
            @Override
            public void onUpdate(float value) {
                if (needEvent) {
                    overallYScroll = transY - value - getPhoneHeight();

                    updateChimeTranslation(true);
                }
            }

            @Override
            public void onEnd(float value) {
                // onOpened is skipped when the slide was superseded or released.
                if (!cancelled) {
                    onOpened();
                }
            }
        }, getTranslationY(), 0f);
    }


    /**
     * Before layout getHeight is 0, so the display's screen height is used for offsets and for the
     * duration ratio.
     */
    private int getPhoneHeight() {
        int viewHeight = getHeight();
        return viewHeight == 0 ? DisplayUtils.getScreenHeight(this.launcher) : viewHeight;
    }

    /**
     * Slides from values[0] to values[1], so at least two values are required; each frame goes to
     * the callback first and then to this view's translation.
     */
    private void animateTranslation(TranslationCallback callback, float... values) {
        Logger.debug("MomentLayout", "trans val:  " + values[0] + ",  " + values[1]);
        // Cancelling fires the old callback's onCancel, setting its cancelled flag, and then its
        // onEnd, which therefore skips its reset or onOpened.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        // With a 2000 px panel, a slide from -1000 to 0 lasts 300*1000/2000 = 150 ms; a
        // full-height slide lasts 300 ms, and zero distance gives 0 ms.
        animator = ValueAnimator.ofFloat(values);
        // set duration longer if scroll more
        animator.setDuration((int) ((300 * Math.abs(values[1] - values[0])) / getPhoneHeight()));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                if (callback != null) {
                    callback.onUpdate(val);
                }
                setTranslationY(val);
                Logger.debug("MomentLayout", "wind chime transY = " + (getPhoneHeight() + val) + ", MomentLayout transY = " + val);
            }
        });
        final TranslationCallback callbackRef = callback;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callbackRef != null) {
                    callbackRef.onStart((float) ((ValueAnimator) animation).getAnimatedValue());
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (callbackRef != null) {
                    callbackRef.onCancel((float) ((ValueAnimator) animation).getAnimatedValue());
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callbackRef != null) {
                    callbackRef.onEnd((float) ((ValueAnimator) animation).getAnimatedValue());
                }
            }
        });
        animator.setStartDelay(1L);
        animator.start();
    }

    /**
     * The subclasses are anonymous classes here; the cancelled flag set by onCancel lets their
     * onEnd tell a finished slide from a cancelled one, since ValueAnimator calls onEnd after a
     * cancel too.
     */
    static class TranslationCallback {
        protected boolean cancelled = false;

        private TranslationCallback() {
        }

        public void onCancel(float value) {
            cancelled = true;
        }

        public void onEnd(float value) {

        }

        public void onUpdate(float value) {

        }

        public void onStart(float value) {

        }
    }

}
