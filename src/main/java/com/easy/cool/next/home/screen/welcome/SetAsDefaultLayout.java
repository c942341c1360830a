/*
 * Runs a full-screen welcome page that asks the user to make this app the default home screen, as
 * a small state machine over State. show() enters GUIDE. Button clicks start SetAsDefaultManager,
 * and the outcome comes back through handleResult, which moves to SUCCESS, TRY_AGAIN or FINISHED.
 * Every transition sets mState first, then runs exitState on the old state and enterState on the
 * new one, so a repeated request for the current state is ignored. mShowAnimation is read once in
 * onFinishInflate and chooses between an inflated animated guide and a plain layout; it also sets
 * icon size, button motion and analytics event names.
 */
package com.easy.cool.next.home.screen.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.easy.cool.next.home.screen.DeviceInfo;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.LayoutResolver;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.ProgressAnimator;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.SetAsDefaultStats;
import com.easy.cool.next.home.screen.SetAsHomeAnalytics;
import com.easy.cool.next.home.screen.WelcomeHost;
import com.easy.cool.next.home.screen.WelcomeTiming;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.chargingreport.views.TypefacedTextView;

import java.util.concurrent.RejectedExecutionException;

/**
 * Views are looked up in onFinishInflate, so every other method assumes inflation has finished.
 * setHost must supply a LauncherActivity before any click reaches setAsDefault, because the host
 * is cast to that type.
 */
public class SetAsDefaultLayout extends FrameLayout {

    /**
     * When non-null, this view is faded in during both waiting states, and action-button clicks go
     * through setAsDefaultWidthAnim instead of setAsDefault.
     */
    private View extraView = null;

    /**
     * Created only in setupAnimationListener. It carries the overlay fade runnables, which
     * onDetachedFromWindow removes in one call.
     */
    private Handler mHandler;
    private LottieAnimationView mLottieView;
    private ProgressAnimator mProgressAnimator;
    /**
     * Already holds the target state during a delayed transition, so handleResult and the skip
     * handlers see the new state before its enter step runs.
     */
    private State mState = State.NONE;
    private FrameLayout mContainer;
    private TypefacedTextView mActionButton;
    private TypefacedTextView mTitleText;
    private TypefacedTextView mSubtitleText;
    private View mMainText;
    private View mSuccessView;
    /**
     * Animated guide inflated from a ViewStub. It stays null while mShowAnimation is false, which
     * is why most uses check it first.
     */
    private View mSecondaryView;
    private View mPrimaryView;
    private View mOverlayView;
    private View mPulseView;
    /**
     * Shared cubic-Bezier curve for the fade-ins and fade-outs of the guide and try-again pages.
     */
    private Interpolator mInterpolator = PathInterpolatorCompat.create(0.29f, 0.14f, 0.89f, 0.53f);
    private RevealCallback mOnDismissListener;
    private WelcomeHost mHost;
    /**
     * Field initializers run inside the constructor, so this is fixed before inflation. It is
     * false, so showGuide gets false and sets up the OK button itself.
     */
    private final boolean mIsTestLayout = isTestLayout();
    /**
     * Guide type of the most recently inflated stub; inflateStub compares against it to avoid
     * inflating an identical try-again layout.
     */
    private LayoutResolver.GuideType mLayoutType;
    private final boolean mSupportTryAgain = supportsTryAgainFlow();
    // Should display animation or not
    private boolean mShowAnimation = true;


    /**
     * NONE is the value before show(). The two waiting states differ only in which attempt they
     * track, which handleResult uses for its success event and for where a failure leads.
     */
    public enum State {
        NONE,
        GUIDE,
        WAITING_FOR_RESULT,
        TRY_AGAIN,
        WAITING_FOR_RESULT_TRY_AGAIN,
        SUCCESS,
        FINISHED
    }

    /**
     * Only the XML constructor exists, so the layout is always built by inflation and finishes its
     * setup in onFinishInflate.
     */
    public SetAsDefaultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isTestLayout() {
        return false;
    }

    private boolean supportsTryAgainFlow() {
        // always support Try Again flow
        return true;
    }

    /**
     * Label for the first-attempt OK button, set when the guide page is entered.
     */
    private String getTestActionButtonText() {
        Resources resources = getResources();
        return resources.getString(R.string.ty);
    }

    /**
     * Order matters here. mShowAnimation must be read before inflateContent, because
     * setTextWithIcon sizes the icon from it, and before inflateStub, which does nothing when it
     * is false. The ProgressAnimator must exist before init and before the pulse reads its
     * progress.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPrimaryView = findViewById(R.id.a6h);
        mSuccessView = findViewById(R.id.a6i);
        mPulseView = findViewById(R.id.a69);
        mLottieView = findViewById(R.id.a6k);
        mContainer = findViewById(R.id.asl);
        mProgressAnimator = new ProgressAnimator(this, R.id.a69, R.id.a6_);
        mShowAnimation = SetAsDefaultManager.isDefaultHome();
        inflateContent();
        inflateStub(false);
        mProgressAnimator.init();
        setupLottie();
    }

    /**
     * Inflates the text content straight into mContainer. mMainText aliases the title view, so
     * fades on mMainText move the title.
     */
    private void inflateContent() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ox, mContainer);
        mMainText = mTitleText = contentView.findViewById(R.id.asr);
        mActionButton = contentView.findViewById(R.id.a2o);
        mSubtitleText = contentView.findViewById(R.id.ass);
        setTextWithIcon(mTitleText, getContext().getResources().getString(R.string.a3g));
    }

    /**
     * Removes pending overlay fade runnables and stops the overlay animation, so neither touches
     * the overlay after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mOverlayView != null) {
            mOverlayView.clearAnimation();
        }
    }

    /**
     * Replaces a placeholder inside the text with the launcher icon. If the placeholder string is
     * absent, the text is set with no icon.
     */
    private void setTextWithIcon(TextView textView, String text) {
        Resources resources = getResources();
        SpannableString spannableString = new SpannableString(text);

        Drawable iconDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);

        String iconText = resources.getString(R.string.bcc);
        int pos = text.indexOf(iconText);
        if (pos >= 0) {
            int iconLength;
            // With animation the icon follows the font: a 32 px text size gives a 40 px icon (32 ×
            // 1.25). Without animation it is a fixed 40 dp.
            if (mShowAnimation) {
                iconLength = (int) (textView.getTextSize() * 1.25f);
            } else {
                iconLength = DisplayUtils.dp(40.0f);
            }

            iconDrawable.setBounds(0, 0, iconLength, iconLength);

            ImageSpan imageSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM);
            // The span always covers four characters from the placeholder start. setSpan throws
            // IndexOutOfBoundsException if fewer than four characters remain after pos.
            spannableString.setSpan(imageSpan, pos, pos + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }

    /**
     * Loads the success animation ahead of time so showSuccess can play it at once. If the
     * loader's executor rejects the task, the trace is printed and the Lottie view stays without a
     * composition.
     */
    private void setupLottie() {
        try {
            if (LauncherApplication.shouldLoadLottieImages()) {
                mLottieView.setImageAssetsFolder("lottie/welcome/");
            }
            // The composition arrives asynchronously; a null result leaves the view unset.
            // Progress is reset to 0 so playAnimation starts from the first frame.
            LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/set_as_default_success_balls.json", composition -> {
                if (composition != null) {
                    mLottieView.setComposition(composition);
                    mLottieView.setProgress(0f);
                }
            });
        } catch (RejectedExecutionException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The listener gets onDismissing when FINISHED is entered, and onHide later from
     * notifyDismissIfFinished.
     */
    void setOnDismissListener(RevealCallback onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * The host is cast to LauncherActivity whenever the set-as-default flow starts.
     */
    void setHost(WelcomeHost host) {
        mHost = host;
    }

    /**
     * Entry point for the page. It records the showing, then enters GUIDE with no delay. Calling
     * it again while already in GUIDE does nothing but log.
     */
    void show() {
        Analytics.logEvent("Opening_SetAsHome_Page_Showed");
        SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Page_Showed");
        SetAsDefaultStats.recordShown();
        changeState(State.GUIDE);
    }

    /**
     * Hides the old state at once but enters the new one 633 ms later on ThreadUtils. This gives
     * the 533 ms fade-outs time to finish before the new page fades in. mState changes
     * immediately, so a second request for the same target during the wait is ignored.
     */
    private void changeStateDelayed(final State state) {
        State oldState = mState;
        if (state == oldState) {
            return;
        }

        mState = state;

        exitState(oldState);
        Runnable changeTask = () -> enterState(state);
        ThreadUtils.postDelayed(changeTask, 633);
    }

    /**
     * Same as changeStateDelayed but enters the new state synchronously; only show() uses it.
     */
    private void changeState(final State state) {
        State oldState = mState;
        if (state == oldState) {
            return;
        }

        mState = state;

        exitState(oldState);
        enterState(state);
    }

    /**
     * NONE has no entry action, so entering it leaves the screen as it is.
     */
    private void enterState(State state) {
        switch (state) {
            case GUIDE:
                showGuide(mIsTestLayout);
                break;
            case TRY_AGAIN:
                showTryAgain();
                break;
            case SUCCESS:
                showSuccess();
                break;
            // onDismissing fires first, then the pulse collapses the progress ring over 450 ms;
            // onHide comes later from the exit-time post.
            case FINISHED:
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismissing();
                }
                playPulseAnimation();
                break;
            case WAITING_FOR_RESULT:
            case WAITING_FOR_RESULT_TRY_AGAIN:
                showWaiting();
                break;
            default:
                break;
        }
    }

    /**
     * Undoes whatever the matching enter step showed. NONE and FINISHED have nothing to hide.
     */
    private void exitState(State state) {
        switch (state) {
            case GUIDE:
                hideGuide();
                break;
            case TRY_AGAIN:
                hideTryAgain();
                break;
            case SUCCESS:
                hideSuccessView();
                break;
            case WAITING_FOR_RESULT:
            case WAITING_FOR_RESULT_TRY_AGAIN:
                hideWaiting();
            default:
                break;
        }
        // Posted on every exit; onHide reaches the listener only if the state is FINISHED once the
        // 633 ms entry delay and the 450 ms pulse have passed.
        postDelayed(this::notifyDismissIfFinished, 633 + 450);
    }

    /**
     * Guide page for the first attempt. The title, subtitle and primary view fade in over 600 ms.
     * With false, the action button becomes the OK button and its click starts the first
     * set-as-default attempt.
     */
    private void showGuide(final boolean showNewLayout) {
        if (!showNewLayout) {
            mActionButton.setText(getTestActionButtonText());
            mActionButton.setOnClickListener(null);
            showTryAgainButton(false);
        }
        // Tapping the primary view skips the flow: the guide fades out and FINISHED is entered
        // after the usual delay.
        mPrimaryView.setOnClickListener(v -> {
            Analytics.logEvent("Opening_SetAsHome_Skip_Clicked");
            SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Skip_Clicked");
            changeStateDelayed(State.FINISHED);
        });

        // Cancelling first stops any running fade from resetting alpha midway through this one.
        mMainText.animate().cancel();
        mMainText.setAlpha(0f);
        mMainText.setVisibility(View.VISIBLE);
        mMainText.animate().alpha(1f).setDuration(600).setInterpolator(mInterpolator)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (showNewLayout) {
                            postDelayed(() -> {
                                Analytics.logEvent("Opening_SetAsHome_Guide_Viewed_1");
                                setAsDefault(false);
                            }, 800);
                        } else {
                            if (mShowAnimation) {
                                Analytics.logEvent("Opening_SetAsHomeOKPage_Showed_TestWithAnimation");
                            } else {
                                Analytics.logEvent("Opening_SetAsHomeOKPage_Showed_TestWithOutAnimation");
                            }
                        }
                    }
                }).start();

        mSubtitleText.setAlpha(0f);
        mSubtitleText.setVisibility(View.VISIBLE);
        mSubtitleText.animate().alpha(1f).setDuration(600).setInterpolator(mInterpolator).start();

        mPrimaryView.setVisibility(VISIBLE);
        mPrimaryView.setAlpha(0f);
        mPrimaryView.animate().alpha(1f).setDuration(600).setInterpolator(mInterpolator).start();

        showSecondaryView();
    }


    /**
     * Fades every guide element to 0 over 533 ms, which is shorter than the 633 ms entry delay, so
     * the page is gone before the next state appears.
     */
    private void hideGuide() {
        mPrimaryView.animate().cancel();
        mPrimaryView.animate().alpha(0).setDuration(533).setInterpolator(mInterpolator).start();
        if (mSecondaryView != null) {
            mSecondaryView.animate().alpha(0).setDuration(533).setInterpolator(mInterpolator).start();
        }
        mMainText.animate().cancel();
        // A ViewPropertyAnimator keeps its listener across animations. Clearing it stops
        // showGuide's end callback from firing again when this fade-out ends.
        mMainText.animate().alpha(0).setDuration(533).setInterpolator(mInterpolator).setListener(null).start();
        mSubtitleText.animate().cancel();
        mSubtitleText.animate().alpha(0).setDuration(533).setInterpolator(mInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSubtitleText.setVisibility(View.GONE);
            }
        }).start();
        hideActionButton();
    }

    /**
     * Swaps the title and button text for the retry page and pins the button to the parent's
     * bottom edge. This requires the button's parent to be a RelativeLayout, or the cast throws
     * ClassCastException.
     */
    private void layoutTryAgainText() {
        setTextWithIcon(mTitleText, getContext().getResources().getString(R.string.a3j));
        mActionButton.setText(R.string.a3k);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.r3);
        mActionButton.setLayoutParams(layoutParams);
    }

    /**
     * Retry page after a failed first attempt. The button and the secondary view now start the
     * attempt with tryAgain true, and skipping again leads to FINISHED.
     */
    private void showTryAgain() {
        Analytics.logEvent("Opening_SetAsHome_TryAgain_Viewed", true);
        SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_TryAgain_Showed");
        layoutTryAgainText();
        // The old guide is hidden before inflateStub may swap in another layout. If the guide type
        // is unchanged, inflateStub keeps the old view, and showSecondaryView below makes it
        // visible again.
        if (mShowAnimation) {
            mSecondaryView.setVisibility(GONE);
            inflateStub(true);
        }

        showTryAgainButton(true);
        mPrimaryView.setOnClickListener(v -> {
            Analytics.logEvent("Opening_SetAsHome_TryAgain_Skip_Clicked");
            SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_TryAgain_Skip_Clicked");
            changeStateDelayed(State.FINISHED);
        });

        // Alpha is reset to 0 before fading in, because hideTryAgain or hideGuide may have left
        // these views at 0 or partway through a fade.
        for (View view : new View[]{mMainText, mPrimaryView}) {
            view.animate().cancel();
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f)
                    .setDuration(600)
                    .setInterpolator(mInterpolator)
                    .start();
        }

        showSecondaryView();
        if (mShowAnimation) {
            Analytics.logEvent("Opening_SetAsHomeTRYPage_Showed_TestWithAnimation");
        } else {
            Analytics.logEvent("Opening_SetAsHomeTRYPage_Showed_TestWithOutAnimation");
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Fades the retry page out over 533 ms and makes each view INVISIBLE when its fade ends, so
     * the views stop taking clicks.
     */
    private void hideTryAgain() {
        hideActionButton();

        for (final View view : new View[]{mMainText, mPrimaryView, mSecondaryView}) {
            // Only mSecondaryView, the last entry, can be null, so breaking here skips nothing
            // else.
            if (view == null) {
                break;
            }
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(533).setInterpolator(mInterpolator).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(INVISIBLE);
                }
            }).start();
        }
    }

    /**
     * Logs the success under several device- and variant-specific event names, then plays the
     * celebration.
     */
    private void showSuccess() {
        Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed", true);
        Analytics.track("Opening_SetAsHome_SucceedPage_Showed");
        Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed");
        if (DeviceInfo.IS_HUAWEI) {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_Huawei", true);
        }
        if (DeviceInfo.IS_VIVO) {
            Analytics.logEvent("Vivo_Set_Success_Start", true, new String[]{"OSVersion", String.valueOf(DeviceInfo.getOsVersion())});
        }
        Analytics.logEvent(WelcomeTiming.appendStartTime("Opening_SetAsHome_Succeed_MP4StartButtonTest_"));
        if (DeviceInfo.IS_XIAOMI) {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_Xiaomi", true);
        }
        if (SetAsDefaultManager.isFeatureEnabled()) {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_SetDefaultFL");
        } else {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_WithoutSetDefaultFL");
        }
        if (mShowAnimation) {
            Analytics.logEvent("Opening_SetAsHome_Succeed_TestWithAnimation");
        } else {
            Analytics.logEvent("Opening_SetAsHome_Succeed_TestWithOutAnimation");
        }

        // The Lottie animation was loaded in setupLottie; if loading failed, playAnimation has no
        // composition to run.
        SetAsDefaultStats.recordSucceeded();
        mLottieView.playAnimation();
        mPrimaryView.setVisibility(INVISIBLE);
        mSuccessView.setVisibility(VISIBLE);

        // Pops in from 80% scale and transparent, reaching full size 332 ms after entry (66 ms
        // delay plus 266 ms).
        mSuccessView.setAlpha(0f);
        mSuccessView.setScaleX(0.8f);
        mSuccessView.setScaleY(0.8f);
        mSuccessView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(266).setStartDelay(66).start();
        // FINISHED is requested 1600 ms after success, and the delayed change enters it 633 ms
        // later, about 2.2 s in total. Meanwhile exitState(SUCCESS) fades this view over 800 ms.
        postDelayed(() -> changeStateDelayed(State.FINISHED), 1600);
    }

    /**
     * Does nothing while extraView is null.
     */
    private void showWaiting() {
        if (extraView != null) {
            extraView.animate().cancel();
            extraView.setAlpha(0f);
            extraView.setVisibility(VISIBLE);
            extraView.animate().alpha(1f).setDuration(600).start();
        }
    }

    private void hideWaiting() {
        if (extraView != null) {
            extraView.animate().cancel();
            extraView.animate().alpha(0f).setDuration(533).start();
        }
    }

    /**
     * The single-element loop mirrors hideTryAgain; the view is made INVISIBLE after an 800 ms
     * fade.
     */
    private void hideSuccessView() {
        for (View view : new View[]{mSuccessView}) {
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(800).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(INVISIBLE);
                }
            }).start();
        }
    }

    /**
     * Wires both the action button and the animated guide to start the set-as-default flow for the
     * given attempt, then reveals the button.
     */
    private void showTryAgainButton(final boolean tryAgain) {
        mActionButton.setOnClickListener(v -> {
            if (extraView != null) {
                setAsDefaultWidthAnim(tryAgain);
            } else {
                setAsDefault(tryAgain);
            }
            if (tryAgain) {
                Analytics.logEvent("Opening_SetAsHome_Guide_Viewed_2");
                Analytics.logEvent("Opening_SetAsHome_TryAgain_Clicked");
                SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_TryAgain_Clicked");
            } else {
                Analytics.logEvent("Opening_SetAsHome_Guide_Viewed_1");
                Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked");
                SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Page_OK_Clicked");
                if (SetAsDefaultManager.isFeatureEnabled()) {
                    Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_SetDefaultFL");
                } else {
                    Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_WithoutSetDefaultFL");
                }
            }
            // isOkButtonClicked is true here, so the event type is OK_Button_Clicked; the
            // secondary view's click passes false and logs Animation_Clicked.
            logSetAsDefaultClick(tryAgain, true);
        });
        if (mSecondaryView != null) {
            // Tapping the animated guide always takes the immediate setAsDefault path, whatever
            // extraView holds.
            mSecondaryView.setOnClickListener(v -> {
                setAsDefault(tryAgain);
                logSetAsDefaultClick(tryAgain, false);
            });
        }

        mActionButton.setAlpha(0f);
        mActionButton.setVisibility(VISIBLE);
        // Without animation the button rises 23 dp into place while fading in; with animation it
        // only fades.
        mActionButton.setTranslationY(mShowAnimation ? 0.0f : DisplayUtils.dp(23.0f));
        mActionButton.animate().alpha(1f).translationY(0.0f).setDuration(600).start();
    }

    /**
     * The guide fades in and rises from 33 dp below its place. It stays untouched when no stub was
     * inflated.
     */
    private void showSecondaryView() {
        if (mSecondaryView != null) {
            mSecondaryView.setAlpha(0f);
            mSecondaryView.setVisibility(VISIBLE);
            mSecondaryView.setTranslationY(DisplayUtils.dp(33f));
            mSecondaryView.animate().alpha(1f).setDuration(600).setInterpolator(mInterpolator).start();
            // The translation is started as a separate animation so it runs on its own curve while
            // the alpha keeps mInterpolator.
            mSecondaryView.animate().translationY(0f).setDuration(600)
                    .setInterpolator(PathInterpolatorCompat.create(0.18f, 0.59f, 0.39f, 0.92f)).start();
        }
    }

    /**
     * Mirrors showTryAgainButton: without animation the button sinks 23 dp as it fades over 533
     * ms.
     */
    private void hideActionButton() {
        mActionButton.animate().cancel();
        mActionButton.animate().alpha(0f)
                .translationY(mShowAnimation ? 0.0f : DisplayUtils.dp(23.0f))
                .setDuration(533).start();
    }

    /**
     * Scales the pulse view to 130% over 450 ms, the same span exitState adds on top of the 633 ms
     * entry delay before onHide.
     */
    private void playPulseAnimation() {
        mPulseView.animate().scaleX(1.3f).scaleY(1.3f).setDuration(450).start();

        // On API 17 and above, the progress ring also runs from its current value down to 0 over
        // 450 ms; below that only the scale runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(mProgressAnimator.getProgress(), 0);
            valueAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                mProgressAnimator.setProgress(progress);
            });
            valueAnimator.setDuration(450);
            valueAnimator.start();
        }
    }

    /**
     * Starts the system default-launcher flow at once. Only without animation does the page enter
     * a waiting state; with animation it stays on the current page, and handleResult reacts to
     * that state.
     */
    private void setAsDefault(boolean tryAgain) {
        SetAsDefaultManager.getInstance().start(new LauncherActivity.DefaultLauncherCallback((LauncherActivity) mHost, false), SetAsDefaultManager.SetAsDefaultSource.OPENING);
        if (!mShowAnimation) {
            changeStateDelayed(tryAgain ? State.WAITING_FOR_RESULT_TRY_AGAIN : State.WAITING_FOR_RESULT);
        }
    }

    /**
     * Same flow as setAsDefault, but the manager starts 1733 ms after the click, while any waiting
     * state is requested at once.
     */
    private void setAsDefaultWidthAnim(boolean tryAgain) {
        if (!mShowAnimation) {
            changeStateDelayed(tryAgain ? State.WAITING_FOR_RESULT_TRY_AGAIN : State.WAITING_FOR_RESULT);
        }
        ThreadUtils.postDelayed(() -> SetAsDefaultManager.getInstance().start(new LauncherActivity.DefaultLauncherCallback((LauncherActivity) mHost, false), SetAsDefaultManager.SetAsDefaultSource.OPENING), 1733);
    }

    /**
     * Outcome of the set-as-default flow. On success, the current state picks which attempt number
     * is logged, and SUCCESS follows from any state.
     */
    void handleResult(boolean success) {
        if (success) {
            switch (mState) {
                case WAITING_FOR_RESULT:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_1");
                    SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_1");
                    break;
                case WAITING_FOR_RESULT_TRY_AGAIN:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_2");
                    SetAsHomeAnalytics.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_2");
                    break;
                default:
                    break;
            }
            changeStateDelayed(State.SUCCESS);
        } else {
            // A failure on the first attempt (GUIDE or WAITING_FOR_RESULT) leads to TRY_AGAIN, and
            // a failure on the retry leads to FINISHED. Failures in NONE, SUCCESS or FINISHED are
            // ignored.
            if (mSupportTryAgain) {
                switch (mState) {
                    case GUIDE:
                        changeStateDelayed(State.TRY_AGAIN);
                        break;
                    case TRY_AGAIN:
                        changeStateDelayed(State.FINISHED);
                        break;
                    case WAITING_FOR_RESULT:
                        changeStateDelayed(State.TRY_AGAIN);
                        break;
                    case WAITING_FOR_RESULT_TRY_AGAIN:
                        changeStateDelayed(State.FINISHED);
                        break;
                    case NONE:
                    case FINISHED:
                    case SUCCESS:
                    default:
                        break;
                }
            } else {
                changeStateDelayed(State.FINISHED);
            }
        }
    }

    /**
     * Event names depend on the attempt and on mShowAnimation. Only the animated variants add a
     * type parameter telling button clicks from guide clicks.
     */
    private void logSetAsDefaultClick(boolean tryAgain, boolean isOkButtonClicked) {
        if (tryAgain) {
            if (mShowAnimation) {
                Analytics.logEvent("Opening_SetAsHomeTRYPage_TRY_Clicked_TestWithAnimation",
                        new String[]{"type",
                                isOkButtonClicked ? "OK_Button_Clicked" : "Animation_Clicked"});
            } else {
                Analytics.logEvent("Opening_SetAsHomeTRYPage_TRY_Clicked_TestWithOutAnimation");
            }
        } else {
            if (mShowAnimation) {
                Analytics.logEvent("Opening_SetAsHomeOKPage_OK_Clicked_TestWithAnimation",
                        new String[]{"type",
                                isOkButtonClicked ? "OK_Button_Clicked" : "Animation_Clicked"});
            } else {
                Analytics.logEvent("Opening_SetAsHomeOKPage_OK_Clicked_TestWithOutAnimation");
            }
        }
    }

    /**
     * Runs after each exit. It only reaches the listener if the page has settled in FINISHED by
     * then.
     */
    private void notifyDismissIfFinished() {
        if (mState == State.FINISHED && mOnDismissListener != null) {
            mOnDismissListener.onHide();
        }
    }

    /**
     * Inflates the animated guide only when mShowAnimation is true. false uses the first-attempt
     * stub and true uses the retry stub, so each stub id is inflated for its own page.
     */
    private void inflateStub(boolean showTryAgain) {
        if (mShowAnimation) {
            int viewStubId = showTryAgain ? R.id.a6l : R.id.v_;
            ViewStub viewStub = findViewById(viewStubId);
            if (showTryAgain) {
                LayoutResolver.refresh();
                // For the retry page the resolver is refreshed first. If it still gives the guide
                // type already shown, the existing mSecondaryView is kept and nothing is inflated.
                if (LayoutResolver.getGuideType().equals(mLayoutType)) {
                    return;
                }
            }
            mLayoutType = LayoutResolver.getGuideType();
            int layoutId = LayoutResolver.getLayoutId();
            viewStub.setLayoutResource(layoutId);
            mSecondaryView = viewStub.inflate();
            // Kept INVISIBLE until showSecondaryView fades it in with the page.
            mSecondaryView.setVisibility(INVISIBLE);
            View mGeckoContainer = mSecondaryView.findViewById(R.id.ae5);
            // This child must exist in every layout the resolver returns, or findViewById gives
            // null here and setVisibility throws.
            mGeckoContainer.setVisibility(GONE);
            if (layoutId == R.layout.jg) {
                setupAnimationListener();
            }
        }
    }

    /**
     * Only the jg layout gets an overlay. The Handler binds to the calling thread's looper, which
     * is the UI thread during inflation.
     */
    private void setupAnimationListener() {
        mHandler = new Handler();
        mOverlayView = findViewById(R.id.ae7);
        LottieAnimationView lottieAnimationView = mSecondaryView.findViewById(R.id.adv);
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                showOverlay();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                showOverlay();
            }
        });
    }

    /**
     * Each start or repeat of the guide animation schedules one overlay cycle. It fades in at 1920
     * ms for 360 ms, holds, and starts fading out at 3920 ms (1920 + 360 + 1640), fully gone at
     * 4240 ms.
     */
    private void showOverlay() {
        if (mOverlayView != null) {
            int fadeInDelay = 1920;
            int fadeInDuration = 360;
            int fadeOutDelay = 1640;
            int fadeOutDuration = 320;
            mHandler.postDelayed(() -> {
                mOverlayView.setAlpha(0f);
                mOverlayView.setVisibility(VISIBLE);
                mOverlayView.animate().alpha(1f).setDuration(fadeInDuration).start();
            }, fadeInDelay);
            // Both runnables go through mHandler, so onDetachedFromWindow can drop any still
            // pending.
            mHandler.postDelayed(() -> mOverlayView.animate().alpha(0f).setDuration(fadeOutDuration).start(), fadeInDelay + fadeInDuration + fadeOutDelay);
        }
    }

    /**
     * Consumes every touch that reaches this layout, so touches never fall through to views
     * underneath the welcome page.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
