/*
 * Runs a first-run welcome flow. It starts with a splash or an optional startup video, then shows
 * a paged intro whose two Lottie animations rest at fixed progress stops per page, then a
 * wallpaper choice, then an optional feature guide. When the launching intent names a theme, a
 * theme preview replaces the wallpaper choice, and the theme is applied through a bound customize
 * service. Each step reached is saved under KEY_WELCOME_PROGRESS, and onCreate reads it to resume
 * after a restart. The intro advances on a timer until the first touch; after that, touches and
 * page changes drive the animations. The screen finishes only through finishWelcome.
 */
package com.easy.cool.next.home.screen.desktop.welcome;

import android.animation.Animator;
import com.easy.cool.next.home.screen.LocalConfig;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.CrashReporter;
import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.AnimatorFactory;
import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WallpaperRefresher;
import com.easy.cool.next.home.screen.WallpaperSetter;
import com.easy.cool.next.home.screen.GdprConsentHelper;
import com.easy.cool.next.home.screen.WelcomePagerAdapter;
import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.easy.cool.next.home.screen.NotificationScheduler;
import com.easy.cool.next.home.screen.ThemeResources;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.CurvedConnector;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.GdprConsentManager;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.BitmapLoader;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.InterpolatorFactory;
import com.easy.cool.next.home.screen.ScreenFlashPrefs;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.CheckBoxFixed;
import com.easy.cool.next.home.screen.view.TextureVideoView;
import com.easy.cool.next.home.screen.view.WebViewActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.chargingreport.views.TypefacedTextView;
import com.themelab.launcher.ICustomizeService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as its own ServiceConnection for the customize service. The connection callback and the end
 * of the wallpaper transition meet through pendingState, so a theme is applied only once both the
 * binding and the animation are done, in whichever order they arrive.
 */
public class WelcomeActivity extends AttachNotifyingView implements ServiceConnection {
    public static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Resting progress of the forward Lottie animation for each intro page, indexed by page. There
     * are five entries, so forward moves and scrubbing accept pages 0 to 4; arriving on page 2,
     * for example, leaves the animation at 0.393.
     */
    private static final float[] FORWARD_STOPS = {
        0.0f,
        0.147f,
        0.393f,
        0.702f,
        0.881f
    };
    /**
     * Drag targets used by scrubToPage: dragging on page p moves the forward animation from
     * FORWARD_STOPS[p] towards GUIDE_STOPS[p + 1]. It holds one entry more than FORWARD_STOPS, so
     * p + 1 stays in range for p up to 4.
     */
    private static final float[] GUIDE_STOPS = {
        0.0f,
        0.042f,
        0.207f,
        0.453f,
        0.747f,
        1.0f
    };
    /**
     * Resting progress of the backward animation per page, falling from 1.0 on page 0 to 0.0 on
     * page 4, so stepping back a page raises its progress; going from page 3 to page 2 plays it
     * from 0.286 up to 0.524.
     */
    private static final float[] BACKWARD_STOPS = {
        1.0f,
        0.819f,
        0.524f,
        0.286f,
        0.0f
    };
    private View wallpaperTitle;
    private View wallpaperHint;
    private View wallpaperSubtitle;
    private View wallpaperStartButton;
    private View currentWallpaperOption;
    private View recommendedWallpaperView;
    /**
     * Both Lottie views are assigned only when the pager has more than one page and stay null
     * otherwise, which is why the animation methods check them before use.
     */
    LottieAnimationView guideAnimForward;
    LottieAnimationView guideAnimBackward;
    /**
     * Guards initWallpaperViews so its views and listeners are set up once, whichever of proceed
     * or the delayed step in fadeInViews reaches it first.
     */
    private boolean wallpaperInitialized = false;
    /**
     * Becomes true 800 ms after the intro fade-in starts; until then dispatchTouchEvent passes
     * touches straight on without moving the animations. The start button clears it again.
     */
    private boolean guideStarted = false;
    private ValueAnimator forwardAnimator;
    private ValueAnimator backwardAnimator;
    /**
     * Pending asset loads, kept so a restarted load or onDestroy can cancel them.
     */
    private Cancellable forwardLoadTask;
    private Cancellable backwardLoadTask;
    /**
     * True while the intro advances by itself. It is cleared by the first touch after
     * guideStarted, or at setup when there is a single page. onPageSelected animates only when it
     * is false, because during auto-advance the animations are started directly.
     */
    private boolean guideActive = true;
    /**
     * Slides the pager and the page indicator from the page being left to currentPage during
     * auto-advance; a touch cancels it.
     */
    private ValueAnimator guideFadeAnimator;
    /**
     * Shared by every fadeIn call, so all entry animations use the same easing.
     */
    private Interpolator interpolator = InterpolatorFactory.create(0.0f, 0.83f, 0.24f, 1.0f);
    /**
     * X position of the last ACTION_DOWN, the origin of the drag offset in dispatchTouchEvent.
     */
    private float touchDownX;
    private ViewPager viewPager;
    private View wallpaperPanel;
    private ViewGroup guideOverlay;
    private ViewGroup exitOverlay;
    /**
     * Page the intro animations rest on. Auto-advance increments it before animating, while
     * onPageSelected compares the new position with it to pick a direction and only then
     * overwrites it.
     */
    private int currentPage = 0;
    /**
     * False while a forward or backward page animation runs; touch scrubbing is ignored until that
     * animation ends.
     */
    private boolean animationIdle = true;
    private WelcomePagerAdapter pagerAdapter;
    private View finalPanel;
    private TypefacedTextView finalTitle;
    private View finalSubtitle;
    private ImageView finalWallpaper;
    /**
     * Remote flags read in loadRemoteFlags before setupButtons uses them: whether the opt-in
     * checkbox row is shown, and its initial checked state.
     */
    private boolean showOpeningGuide = false;
    private boolean checkboxDefault = true;
    private LinearLayout bottomPanel;
    private View buttonPanel;
    private AppCompatButton startButton;
    private View checkboxContainer;
    private View checkboxRow;
    private CheckBoxFixed checkBox;
    private View checkboxDivider;
    private ViewGroup rootContainer;
    private ImageView transitionImage;
    private View splashView;
    private View videoContainer;
    private ImageView recommendedPreview;
    private ImageView currentPreview;
    private View recommendedCheck;
    private View currentCheck;
    private AdvancedPageIndicator pageIndicator;
    /**
     * Set when starting the background read of the system wallpaper throws. proceed then skips the
     * choice screen and applies the recommended wallpaper at once, and prepareTransition starts
     * the image from the screen centre.
     */
    private boolean wallpaperFallback = false;
    /**
     * Which wallpaper option is chosen; it starts on the recommended one and is flipped by clicks
     * on the two option views.
     */
    private boolean recommendSelected = true;
    private final int STATE_IDLE = 0;
    private final int STATE_WAITING = 1;
    private final int STATE_READY = 2;
    /**
     * Handshake between runTransition and onServiceConnected, starting at IDLE. The service
     * connecting first sets READY, and the transition ending first sets WAITING. Whichever event
     * comes second applies the theme and finishes.
     */
    private int pendingState = STATE_IDLE;
    private ICustomizeService customizeService;
    /**
     * Makes unbindService run once, whichever of the transition end, onServiceConnected or
     * onDestroy reaches it first.
     */
    private boolean serviceBound = false;
    /**
     * Values stored under KEY_WELCOME_PROGRESS, numbered in the order the flow reaches them.
     */
    private static final int PROGRESS_SPLASH = 0;
    private static final int PROGRESS_FINISHED_SPLASH_ANIM = 1;
    private static final int PROGRESS_OPENING_GUIDE = 2;
    private static final int PROGRESS_GOT_WALLPAPER = 3;
    /**
     * Persisted step of the welcome flow, so a restarted activity resumes where it left off.
     * Other classes compare it with the literal 3, PROGRESS_GOT_WALLPAPER.
     */
    private static final String KEY_WELCOME_PROGRESS = "welcome_progress";

    /**
     * Builds the screen in a fixed order. loadRemoteFlags must run before setupButtons reads its
     * flags, and setupViewPager must run before initImages, which needs the adapter's page count.
     * The saved progress then picks where to resume.
     */
    public void onCreate(Bundle state) {
        super.onCreate(state);
        WindowStyler.setFullScreen(this);
        setContentView(R.layout.d4);
        setupPrivacyConsent();
        ((TypefacedTextView) findViewById(R.id.i9)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TypefacedTextView) findViewById(R.id.ia)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rootContainer = findViewById(R.id.wz);
        // Lays the content out as if the status bar were hidden, so it can draw beneath it.
        rootContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        splashView = findViewById(R.id.xe);
        wallpaperPanel = findViewById(R.id.x4);
        wallpaperPanel.setVisibility(View.GONE);
        guideOverlay = (ViewGroup) ViewUtils.findView(this, R.id.xs);
        exitOverlay = (ViewGroup) ViewUtils.findView(this, R.id.xx);
        loadRemoteFlags();
        setupViewPager();
        bottomPanel = findViewById(R.id.i8);
        bottomPanel.setVisibility(View.INVISIBLE);
        initImages();
        setupButtons();
        // With nothing stored the flow starts from the splash.
        int welcomeProgress = PreferenceStore.getInstance().getInt(KEY_WELCOME_PROGRESS, PROGRESS_SPLASH);
        Logger.debug(TAG, "Welcome activity, start from " + welcomeProgress);
        // Resume point: 0 leaves the splash as it is, 1 goes past the splash without its fade, 2
        // reopens the feature guide, and 3 closes at once.
        switch (welcomeProgress) {
            case PROGRESS_SPLASH:
                break;
            case PROGRESS_FINISHED_SPLASH_ANIM:
                proceed(false);
                break;
            case PROGRESS_OPENING_GUIDE:
                splashView.setVisibility(View.GONE);
                if (LocalConfig.getBoolean(false, "Application", "OpeningFeatureGuide")) {
                    Analytics.logEvent("Opening_GuidePage_Shown");
                    guideOverlay.setVisibility(View.VISIBLE);
                    break;
                }
            // Also reached by fall-through from case 2 when the OpeningFeatureGuide flag is off,
            // since there is then no guide to reopen.
            case PROGRESS_GOT_WALLPAPER:
                finishWelcome();
                break;
            default:
                break;
        }
        // The startup video plays only on a fresh start; once any step has been saved it is not
        // shown again.
        if (welcomeProgress == PROGRESS_SPLASH && LauncherApplication.isStartupVideoEnabled()) {
            showVideoOverlay();
        }
    }

    /**
     * When the config lacks them, the opt-in row stays hidden and the checkbox defaults to
     * checked.
     */
    private void loadRemoteFlags() {
        showOpeningGuide = LocalConfig.getBoolean(false, "Application", "ScreenFlash", "OpeningGuide", "ShowOpeningGuide");
        checkboxDefault = LocalConfig.getBoolean(true, "Application", "ScreenFlash", "OpeningGuide", "CheckBox");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring saved view state can throw here; the exception is sent to CrashReporter
        // instead of crashing the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Attaches the adapter to the pager. Only with two or more pages does it set the indicator
     * shapes and the page listener; with one page it clears guideActive, so no auto-advance
     * starts.
     */
    private void setupViewPager() {
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(this);
        pagerAdapter = adapter;
        viewPager = findViewById(R.id.xr);
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.setAdapter(adapter);
        currentPage = 0;
        pageIndicator = findViewById(R.id.xq);
        pageIndicator.setVisibility(View.INVISIBLE);
        // One circle per page for the indicator.
        List<CurvedConnector.ShapeType> shapes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shapes.add(CurvedConnector.ShapeType.CIRCLE);
        }
        if (adapter.getCount() > 1) {
            guideActive = true;
            pageIndicator.setShapes(shapes);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    int scrollPosition = position;
                    float scrollOffset = positionOffset;
                    // For right-to-left layouts the indicator receives a mirrored position and
                    // offset: with 5 pages, position 1 at offset 0.25 becomes position 2 at 0.75.
                    if (DisplayUtils.isRtl()) {
                        scrollPosition = (pagerAdapter.getCount() - 2) - position;
                        scrollOffset = 1.0f - positionOffset;
                    }
                    pageIndicator.setScrollProgress(scrollPosition, scrollOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    // Only user-driven page changes animate here. During auto-advance,
                    // animateForwardToPage is called directly and the pager just follows.
                    if (!guideActive) {
                        if (position > currentPage) {
                            animateForwardToPage(position);
                            // Parks the other animation at the new page's stop so it starts from
                            // the matching frame if the direction reverses; moving forward to page
                            // 2 sets the backward one to 0.524.
                            guideAnimBackward.setProgress(BACKWARD_STOPS[position]);
                        } else {
                            animateBackToPage(position);
                            guideAnimForward.setProgress(FORWARD_STOPS[position]);
                        }
                        currentPage = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            return;
        }
        guideActive = false;
    }

    /**
     * Wires the start button, the legal links, the opt-in checkbox and the feature-guide buttons.
     * It reads showOpeningGuide, so loadRemoteFlags must already have run.
     */
    private void setupButtons() {
        buttonPanel = findViewById(R.id.xk);
        buttonPanel.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.xl);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops dispatchTouchEvent from driving the intro animations once the user moves
                // on.
                guideStarted = false;
                boolean isCheckedState = checkBox.isChecked();
                Analytics.logEvent("Opening_CheckBox_State", "type", isCheckedState ? "YES" : "NO");
                Analytics.logEvent("Opening_Go_BtnClicked", true, "type", String.valueOf(currentPage));
                // The guide is marked shown only when the opt-in row was visible and checked.
                if (showOpeningGuide && isCheckedState) {
                    ScreenFlashPrefs.markOpeningGuideShown();
                }
                Logger.debug(TAG, "Start button pressed");
                // With the wallpaper step active, progress 1 is saved so a restart resumes there;
                // otherwise progress 3 is saved, so a restart closes at once.
                if (!LauncherApplication.shouldSkipWallpaperStep() && !LauncherApplication.isWallpaperStepDisabled()) {
                    proceed(true);
                    PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_FINISHED_SPLASH_ANIM);
                    return;
                }
                PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_GOT_WALLPAPER);
                finishWelcome();
            }
        });
        ((TypefacedTextView) findViewById(R.id.i9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WebViewActivity.createIntent(LocalConfig.getString("", "Application", "PrivacyPolicyURL"), false, false);
                startActivity(intent);
            }
        });
        ((TypefacedTextView) findViewById(R.id.ia)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WebViewActivity.createIntent(LocalConfig.getString("", "Application", "TermsOfServiceURL"), false, false);
                startActivity(intent);
            }
        });
        checkboxContainer = findViewById(R.id.xg);
        checkboxRow = findViewById(R.id.xh);
        checkBox = findViewById(R.id.xi);
        checkboxDivider = findViewById(R.id.xj);
        checkBox.setButtonDrawable(VectorDrawableCompat.create(getResources(), R.drawable.pq, null));
        // With the guide flag on, tapping anywhere on the row toggles the box.
        if (showOpeningGuide) {
            checkBox.setChecked(checkboxDefault);
            checkboxRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = checkBox.isChecked();
                    checkBox.setChecked(!isChecked);
                }
            });
        } else {
            // With the guide flag off, the checkbox area is collapsed to 1 px high and hidden. The
            // divider receives the same LayoutParams instance, so it is collapsed as well.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkboxContainer.getLayoutParams();
            params.height = 1;
            checkboxContainer.setLayoutParams(params);
            checkboxContainer.setVisibility(View.INVISIBLE);
            checkboxDivider.setLayoutParams(params);
            checkboxDivider.setVisibility(View.INVISIBLE);
        }
        // Accepting the guide marks it shown, saves the final progress and closes the screen.
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenFlashPrefs.markOpeningGuideShown();
                PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_GOT_WALLPAPER);
                guideOverlay.setVisibility(View.GONE);
                finishWelcome();
                Analytics.logEvent("Opening_GuidePage_Clicked", "Type", "Enable");
            }
        };
        View closeButton = ViewUtils.findView(this, R.id.xv);
        closeButton.setOnClickListener(closeClickListener);
        // This button closes the screen the same way but never calls markOpeningGuideShown.
        ViewUtils.findView(this, R.id.xt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_GOT_WALLPAPER);
                guideOverlay.setVisibility(View.GONE);
                finishWelcome();
                Analytics.logEvent("Opening_GuidePage_Clicked", "Type", "Close");
            }
        });
        // Without the feature guide, the wallpaper step's button (the view later stored as
        // wallpaperStartButton) gets another label, since pressing it then goes straight to
        // finishing.
        if (!LocalConfig.getBoolean(false, "Application", "OpeningFeatureGuide")) {
            ((AppCompatButton) findViewById(R.id.xd)).setText(R.string.a3l);
        }
    }

    /**
     * With several pages, loads both Lottie animations and lets the forward load callback start
     * the intro fade-in. With one page, shows the adapter's static image, sets the border to fill
     * its parent, and posts the fade-in.
     */
    private void initImages() {
        Logger.debug(TAG, "initImages()");
        View borderView = findViewById(R.id.xm);
        borderView.setVisibility(View.INVISIBLE);
        if (pagerAdapter.getCount() > 1) {
            guideAnimForward = findViewById(R.id.xo);
            guideAnimForward.setLayerType(View.LAYER_TYPE_NONE, null);
            guideAnimForward.setVisibility(View.VISIBLE);
            // The load callback calls fadeInViews, so the intro appears only once this composition
            // is ready.
            startForwardAnimation(borderView);
            guideAnimBackward = findViewById(R.id.xn);
            guideAnimBackward.setLayerType(View.LAYER_TYPE_NONE, null);
            // The backward animation stays hidden until a page is left backwards.
            guideAnimBackward.setVisibility(View.INVISIBLE);
            startBackwardAnimation();
            return;
        }
        ImageView staticImage = findViewById(R.id.xp);
        staticImage.setImageResource(pagerAdapter.getImageResId());
        staticImage.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams borderParams = borderView.getLayoutParams();
        borderParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        borderParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        staticImage.post(new Runnable() {
            @Override
            public void run() {
                fadeInViews(borderView);
            }
        });
    }

    /**
     * Cancels any earlier load, then loads the forward composition from assets. On load, the
     * composition is set at progress 0 and the fade-in is posted. If the executor rejects the
     * load, the exception is only printed and fadeInViews is not reached from here.
     */
    private void startForwardAnimation(final View borderView) {
        releaseForwardTask();
        try {
            forwardLoadTask = LottieComposition.Factory.fromAssetFileName(HomeApplication.getAppContext(),
                    "lottie/welcome_guide_anim_forward.json",
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            guideAnimForward.setComposition(composition);
                            guideAnimForward.setProgress(0.0f);
                            guideAnimForward.post(new Runnable() {
                                public void run() {
                                    fadeInViews(borderView);
                                }
                            });
                        }
                    });
        } catch (RejectedExecutionException e) {
            Throwable th = e;
            ThrowableExtension.printStackTrace(th);
        }
    }

    /**
     * Same as the forward load, without starting the fade-in; the composition waits at progress 0.
     */
    private void startBackwardAnimation() {
        releaseBackwardTask();
        try {
            backwardLoadTask = LottieComposition.Factory.fromAssetFileName(HomeApplication.getAppContext(),
                    "lottie/welcome_guide_anim_backward.json",
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            guideAnimBackward.setComposition(composition);
                            guideAnimBackward.setProgress(0.0f);
                        }
                    });
        } catch (RejectedExecutionException e) {
            Throwable th = e;
            ThrowableExtension.printStackTrace(th);
        }
    }

    /**
     * Staggers the intro's entry. Each view is first pushed down and made transparent, then slides
     * up at offsets of 0, 120, 220, 250 and 300 ms. At 800 ms it enables touch handling, binds the
     * customize service when a theme is pending, prepares the wallpaper views and starts
     * auto-advance.
     */
    private void fadeInViews(View borderView) {
        Logger.debug(TAG, "guideFadeIn()");
        Analytics.logEvent("Opening_Viewed", true);
        prepareForFade(borderView);
        prepareForFade(viewPager);
        // The indicator has shapes only when there are two or more pages.
        if (pagerAdapter.getCount() > 1) {
            prepareForFade(pageIndicator);
        }
        prepareForFade(buttonPanel);
        prepareForFade(bottomPanel);
        if (showOpeningGuide) {
            prepareForFade(checkboxContainer);
            prepareForFade(checkboxDivider);
        }
        fadeIn(borderView, 600);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeIn(viewPager, 480);
            }
        }, 120L);
        buttonPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter.getCount() > 1) {
                    fadeIn(pageIndicator, 380);
                }
                fadeIn(buttonPanel, 380);
            }
        }, 220L);
        bottomPanel.postDelayed(new Runnable() {
            public void run() {
                fadeIn(bottomPanel, 350);
            }
        }, 250L);
        if (showOpeningGuide) {
            checkboxContainer.postDelayed(new Runnable() {
                public void run() {
                    fadeIn(checkboxContainer, 300);
                    fadeIn(checkboxDivider, 300);
                }
            }, 300L);
        }
        wallpaperPanel.postDelayed(new Runnable() {
            public void run() {
                guideStarted = true;
                // The binding starts here, well before runTransition; pendingState copes with the
                // connection arriving either before or after the transition ends.
                if (hasThemeToApply()) {
                    bindCustomizeService();
                }
                initWallpaperViews();
                scheduleAutoAdvance();
            }
        }, 800L);
    }

    /**
     * Unless already on the last page, waits 2 s, advances currentPage by one, and plays the
     * forward animation to it while guideFadeAnimator slides the pager over 800 ms. The end
     * listener in animateForwardToPage calls this again, so pages advance one at a time until the
     * last page or until a touch clears guideActive.
     */
    private void scheduleAutoAdvance() {
        if (guideActive && currentPage < pagerAdapter.getCount() - 1) {
            if (guideFadeAnimator != null) {
                guideFadeAnimator.cancel();
            }
            guideFadeAnimator = AnimatorFactory.ofFloat(0.0f, 1.0f);
            guideFadeAnimator.setDuration(800L);
            guideFadeAnimator.setInterpolator(new DecelerateInterpolator());
            guideFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // currentPage has already been incremented, so currentPage - 1 is the page
                    // being left. At fraction 0.5 when moving to page 2 on a 1080 px screen, the
                    // pager scrolls to x = 1.5 * 1080 = 1620.
                    pageIndicator.setScrollProgress(currentPage - 1, animation.getAnimatedFraction());
                    int pageWidth = DisplayUtils.getScreenWidth(HomeApplication.getAppContext());
                    int xPos = (int) (((float) (currentPage - 1) + animation.getAnimatedFraction()) * pageWidth);
                    viewPager.scrollTo(xPos, 0);
                }
            });
            guideAnimForward.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A touch during the 2 s wait clears guideActive, and this step is then
                    // dropped.
                    if (guideActive) {
                        animateForwardToPage(++currentPage);
                        guideFadeAnimator.start();
                        return;
                    }
                    guideFadeAnimator.cancel();
                }
            }, 2000L);
        }
    }

    /**
     * Readies a view for fadeIn: visible, fully transparent and shifted down. A view at
     * translation 0 on a 1920 px high screen ends at 1920. Null views are skipped here, but fadeIn
     * itself has no null check.
     */
    private void prepareForFade(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(((float) DisplayUtils.getScreenHeight(HomeApplication.getAppContext())) - view.getTranslationY());
            view.setAlpha(0.0f);
        }
    }

    private void fadeIn(View view, int duration) {
        fadeIn(view, duration, null);
    }

    /**
     * Slides the view back to translation 0 while raising it to full opacity, then runs endAction
     * if one was given.
     */
    private void fadeIn(View view, int duration, final Runnable endAction) {
        view.animate()
                .setDuration(duration)
                .setInterpolator(interpolator)
                .translationY(0.0f)
                .alpha(1.0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                }).start();
    }

    /**
     * Leaves a panel. With the feature guide on, it fades the panel out over 300 ms, brings in the
     * guide overlay and saves progress 2, so a restart reopens the guide. Otherwise it saves
     * progress 3 and closes at once.
     */
    private void dismissGuide(final View guidePanel) {
        if (LocalConfig.getBoolean(false, "Application", "OpeningFeatureGuide")) {
            guidePanel.animate()
                    .alpha(0.0f)
                    .withEndAction(new Runnable() {
                        public void run() {
                            guidePanel.setVisibility(View.GONE);
                        }
                    })
                    .setDuration(300L)
                    .start();
            prepareForFade(guideOverlay);
            fadeIn(guideOverlay, 300);
            Analytics.logEvent("Opening_GuidePage_Shown");
            PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_OPENING_GUIDE);
            return;
        }
        PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_GOT_WALLPAPER);
        guidePanel.setVisibility(View.GONE);
        finishWelcome();
    }

    /**
     * Replaces the splash with an overlay that plays the raw resource named startup and offers
     * skip, privacy and terms links.
     */
    private void showVideoOverlay() {
        splashView.setVisibility(View.GONE);
        videoContainer = getLayoutInflater().inflate(R.layout.p4, rootContainer, false);
        final TextureVideoView videoView = videoContainer.findViewById(R.id.at9);
        // The raw resource is looked up by name at run time and played through an android.resource
        // URI built from the package name and that id.
        int videoRes = getResources().getIdentifier("startup", "raw", getPackageName());
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoRes));
        videoView.start();
        // The null check keeps a second click from running proceed again. Progress 1 is saved on
        // each click, so a restart skips the splash.
        videoContainer.findViewById(R.id.at_).setOnClickListener(clickedView -> {
            if (videoContainer != null) {
                rootContainer.removeView(videoContainer);
                videoContainer = null;
                proceed(false);
                videoView.stop();
            }
            PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_FINISHED_SPLASH_ANIM);
        });
        TypefacedTextView privacyLink = videoContainer.findViewById(R.id.ata);
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(clickedView -> startActivity(WebViewActivity.createIntent(LocalConfig.getString("", "Application", "PrivacyPolicyURL"), false, false)));
        TypefacedTextView termsLink = videoContainer.findViewById(R.id.atb);
        termsLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termsLink.setOnClickListener(clickedView -> startActivity(WebViewActivity.createIntent(LocalConfig.getString("", "Application", "TermsOfServiceURL"), false, false)));
        rootContainer.addView(videoContainer);
    }

    /**
     * Moves past the splash. initWallpaperViews runs first because it can set wallpaperFallback,
     * which the branch below reads. With isFinished the splash fades for 240 ms before the next
     * step; otherwise the step starts at once.
     */
    private void proceed(boolean isFinished) {
        initWallpaperViews();
        final Runnable finishAction = () -> {
            splashView.setVisibility(View.GONE);
            // A theme from the intent takes priority over the wallpaper choice: progress 3 is
            // saved and the theme preview plays.
            if (hasThemeToApply()) {
                PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_GOT_WALLPAPER);
                showThemePreview();
            } else if (wallpaperFallback) {
                recommendedWallpaperView.setTranslationX((float) (-0.5 * recommendedWallpaperView.getWidth()));
                ThreadUtils.execute(() -> saveWallpaper(getResources().getDrawable(WallpaperRefresher.RECOMMENDED_WALLPAPERS[0])));
                Analytics.logEvent("Opening_Wallpaper_Clicked", true, "Type", "Recommended");
                runTransition(recommendedWallpaperView);
                PreferenceStore.getInstance().putInt(KEY_WELCOME_PROGRESS, PROGRESS_GOT_WALLPAPER);
            } else {
                showWallpaperStep();
            }
        };
        if (isFinished) {
            splashView.animate().alpha(0.0f).setDuration(240L).setListener(new AnimatorEndListener() {
                public void onAnimationEnd(Animator animation) {
                    finishAction.run();
                }
            }).start();
        } else {
            finishAction.run();
        }
    }

    /**
     * If the activity stops while the video overlay is still attached, the overlay is removed and
     * the flow moves on, so the next step is shown rather than the video. No progress is saved on
     * this path.
     */
    public void onStop() {
        super.onStop();
        if (videoContainer != null) {
            rootContainer.removeView(videoContainer);
            videoContainer = null;
            proceed(false);
        }
    }

    // Drags the forward animation from the page's stop towards the next guide stop.
    private void scrubToPage(int page, float offset) {
        // Needs both animations and a page below 5, the last index with a forward stop. Any
        // running page animation is cancelled so the drag alone sets the forward progress.
        if (guideAnimForward != null && guideAnimBackward != null && page < FORWARD_STOPS.length) {
            guideAnimForward.setVisibility(View.VISIBLE);
            if (forwardAnimator != null) {
                forwardAnimator.cancel();
            }
            guideAnimBackward.setVisibility(View.INVISIBLE);
            guideAnimBackward.animate().cancel();
            if (backwardAnimator != null) {
                backwardAnimator.cancel();
            }
            // Page 1 with an offset of 0.4 gives (0.207 - 0.147) * 0.4 + 0.147 = 0.171.
            float progress = (GUIDE_STOPS[page + 1] - FORWARD_STOPS[page]) * offset + FORWARD_STOPS[page];
            guideAnimForward.setProgress(progress);
        }
    }

    /**
     * Plays the forward animation from its current progress to FORWARD_STOPS[page], at 9500 ms per
     * unit of progress; from 0 to page 1 that is 0.147 * 9500, about 1396 ms. Pages outside 1 to 4
     * are ignored. On end it marks the animation idle and, while auto-advance is on, moves the
     * pager and schedules the next step.
     */
    private void animateForwardToPage(int page) {
        if (guideAnimForward != null && guideAnimBackward != null && page <= FORWARD_STOPS.length - 1 && page > 0) {
            Analytics.logEvent("Opening_StartPage_Change", true);
            animationIdle = false;
            guideAnimForward.setVisibility(View.VISIBLE);
            guideAnimBackward.setVisibility(View.INVISIBLE);
            if (backwardAnimator != null) {
                backwardAnimator.cancel();
            }
            guideAnimBackward.animate().cancel();
            final float startProgress = guideAnimForward.getProgress();
            final float delta = FORWARD_STOPS[page] - startProgress;
            int duration = (int) (1.0f * delta * 9500.0f);
            if (forwardAnimator != null) {
                forwardAnimator.cancel();
            }
            forwardAnimator = AnimatorFactory.ofFloat(guideAnimForward, 0.0f, 1.0f);
            // Math.abs keeps the duration positive when the target stop lies behind the current
            // progress.
            forwardAnimator.setDuration((long) Math.abs(duration));
            forwardAnimator.setInterpolator(new DecelerateInterpolator());
            forwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (guideAnimForward != null) {
                        guideAnimForward.setProgress(startProgress + (delta * animation.getAnimatedFraction()));
                    }
                }
            });
            forwardAnimator.addListener(new AnimatorEndListener() {
                public void onAnimationEnd(Animator animation) {
                    animationIdle = true;
                    if (guideActive) {
                        viewPager.setCurrentItem(page);
                        scheduleAutoAdvance();
                    }
                }
            });
            forwardAnimator.start();
        }
    }

    /**
     * Plays the backward animation from the stop of page + 1 up to the stop of page, so the start
     * point is the page just after the target. The duration is 3500 ms per unit; page 2 gives
     * 0.238 * 3500 = 833 ms. Only pages 0 to 3 are handled, since page + 1 must index the array.
     */
    private void animateBackToPage(int page) {
        if (guideAnimForward != null && guideAnimBackward != null && page < BACKWARD_STOPS.length - 1) {
            Analytics.logEvent("Opening_StartPage_Change", true);
            animationIdle = false;
            guideAnimForward.setVisibility(View.INVISIBLE);
            if (forwardAnimator != null) {
                forwardAnimator.cancel();
            }
            guideAnimForward.animate().cancel();
            guideAnimBackward.setVisibility(View.VISIBLE);
            final float from = BACKWARD_STOPS[page];
            final float to = BACKWARD_STOPS[page + 1];
            final float delta = from - to;
            int duration = (int) (3500.0f * delta);
            if (backwardAnimator != null) {
                backwardAnimator.cancel();
            }
            backwardAnimator = AnimatorFactory.ofFloat(guideAnimBackward, 0.0f, 1.0f);
            backwardAnimator.setDuration((long) Math.abs(duration));
            backwardAnimator.setInterpolator(new DecelerateInterpolator());
            backwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (guideAnimBackward != null) {
                        guideAnimBackward.setProgress(to + (delta * animation.getAnimatedFraction()));
                    }
                }
            });
            backwardAnimator.addListener(new AnimatorEndListener() {
                public void onAnimationEnd(Animator animation) {
                    animationIdle = true;
                }
            });
            backwardAnimator.start();
        }
    }

    /**
     * Reveals the wallpaper panel with staggered entries: the title and the button start at once,
     * the hint after 120 ms and the subtitle after 220 ms. It uses views that initWallpaperViews
     * sets.
     */
    private void showWallpaperStep() {
        Analytics.logEvent("Opening_Wallpaper_Shown");
        prepareForFade(wallpaperTitle);
        prepareForFade(wallpaperHint);
        prepareForFade(wallpaperSubtitle);
        prepareForFade(wallpaperStartButton);
        wallpaperPanel.setVisibility(View.VISIBLE);
        fadeIn(wallpaperTitle, 500);
        wallpaperHint.postDelayed(new Runnable() {
            public void run() {
                fadeIn(wallpaperHint, 380);
            }
        }, 120L);
        wallpaperSubtitle.postDelayed(new Runnable() {
            public void run() {
                fadeIn(wallpaperSubtitle, 280);
            }
        }, 220L);
        fadeIn(wallpaperStartButton, 500);
    }

    /**
     * Runs its body once. It fills the two previews, one from a bundled drawable and one from the
     * system wallpaper read on a background thread. It also wires the option and start buttons,
     * and sizes both options after the first one has been laid out.
     */
    private void initWallpaperViews() {
        if (!wallpaperInitialized) {
            wallpaperInitialized = true;
            wallpaperTitle = findViewById(R.id.xc);
            wallpaperHint = findViewById(R.id.x5);
            wallpaperSubtitle = findViewById(R.id.xb);
            recommendedPreview = findViewById(R.id.x7);
            currentPreview = findViewById(R.id.x_);
            Drawable currentWallpaper = this.getResources()
                    .getDrawable(WallpaperRefresher.CURRENT_WALLPAPERS[0]);
            currentPreview.setImageDrawable(currentWallpaper);
            recommendedCheck = ViewUtils.findView(this, R.id.x8);
            currentCheck = ViewUtils.findView(this, R.id.xa);
            updateWallpaperSelection();
            wallpaperStartButton = ViewUtils.findView(this, R.id.xd);
            wallpaperStartButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The recommended wallpaper is decoded and set off the main thread; the two
                    // preference values record when it was chosen and that it is in use.
                    if (recommendSelected) {
                        ThreadUtils.execute(() -> {
                            Drawable drawable = getResources().getDrawable(WallpaperRefresher.RECOMMENDED_WALLPAPERS[0]);
                            saveWallpaper(drawable);
                            Analytics.logEvent("Opening_Wallpaper_Clicked", true, "Type", "Recommended");
                        });
                        Logger.info("HWallpaper", "PREF_KEY_USES_RECOMMEND_WALLPAPER set true ");
                        PreferenceStore.getInstance().putLong("set_recommend_wallpaper", System.currentTimeMillis());
                        PreferenceStore.getInstance().putBoolean("uses_recommend_wallpaper", true);
                    } else {
                        Analytics.logEvent("Opening_Wallpaper_Clicked", true, "Type", "Current");
                    }
                    // Both choices continue the same way; dismissGuide picks between the feature
                    // guide and finishing.
                    dismissGuide(wallpaperPanel);
                }
            });
            try {
                // If reading the system wallpaper throws, the preview is left as it was. Otherwise
                // the drawable is passed back to the main thread before the view is touched.
                ThreadUtils.execute(() -> {
                    Drawable systemWallpaper;
                    try {
                        systemWallpaper = WallpaperManager.getInstance(HomeApplication.getAppContext()).getDrawable();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                    ThreadUtils.runOnMainThread(() -> recommendedPreview.setImageDrawable(systemWallpaper));
                });
                currentWallpaperOption = findViewById(R.id.x6);
                currentWallpaperOption.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        recommendSelected = false;
                        updateWallpaperSelection();
                    }
                });
            } catch (Exception e) {
                wallpaperFallback = true;
            }
            recommendedWallpaperView = findViewById(R.id.x9);
            recommendedWallpaperView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    recommendSelected = true;
                    updateWallpaperSelection();
                }
            });
            // Waits for a layout pass that gives a real width, then fixes both options to that
            // width and a height of width * 1.776; a 400 px wide option becomes 710 px high. Both
            // receive the same LayoutParams instance, and the listener removes itself so this runs
            // once.
            recommendedWallpaperView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    int width = recommendedWallpaperView.getWidth();
                    if (width > 0) {
                        recommendedWallpaperView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recommendedWallpaperView.getLayoutParams();
                        params.width = recommendedWallpaperView.getWidth();
                        params.height = (int) (params.width * 1.776f);
                        recommendedWallpaperView.setLayoutParams(params);
                        currentWallpaperOption.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * Keeps exactly one of the two check views visible, chosen by recommendSelected.
     */
    private void updateWallpaperSelection() {
        if (recommendSelected) {
            recommendedCheck.setVisibility(View.GONE);
            currentCheck.setVisibility(View.VISIBLE);
            return;
        }
        recommendedCheck.setVisibility(View.VISIBLE);
        currentCheck.setVisibility(View.GONE);
    }


    /**
     * Places transitionImage over the source so the chosen picture can grow to full screen. It
     * copies the source's size and drawable and, unless wallpaperFallback is set, the screen
     * position of wallpaperView, and it hides the panel the picture came from. With a theme the
     * source is the passed view itself; otherwise it is picked by comparing wallpaperView with
     * currentWallpaperOption.
     */
    private void prepareTransition(View wallpaperView) {
        ImageView transitionTarget;
        transitionImage = findViewById(R.id.xw);
        if (hasThemeToApply()) {
            transitionTarget = (ImageView) wallpaperView;
            finalPanel.setVisibility(View.GONE);
        } else {
            transitionTarget = wallpaperView == currentWallpaperOption ? recommendedPreview : currentPreview;
            wallpaperPanel.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams targetParams = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        targetParams.width = transitionTarget.getWidth();
        targetParams.height = transitionTarget.getHeight();
        transitionImage.setLayoutParams(targetParams);
        transitionImage.setImageDrawable(transitionTarget.getDrawable());
        if (!wallpaperFallback) {
            int[] targetLocation = new int[]{0, 0};
            wallpaperView.getLocationOnScreen(targetLocation);
            transitionImage.setTranslationX((float) targetLocation[0]);
            transitionImage.setTranslationY((float) targetLocation[1]);
        } else {
            transitionImage.setTranslationX(DisplayUtils.getScreenWidth(HomeApplication.getAppContext()) / 2);
            transitionImage.setTranslationY(DisplayUtils.getScreenHeight(HomeApplication.getAppContext()) / 2);
        }
        transitionImage.setVisibility(View.VISIBLE);
    }

    /**
     * Over 220 ms, scales the overlay's width and height down to about 90 % of their start: a 600
     * × 1066 image ends near 540 × 959. The same LayoutParams object is changed and reapplied each
     * frame.
     */
    private ValueAnimator createShrinkAnimator() {
        ValueAnimator shrinkAnimator = AnimatorFactory.ofFloat(transitionImage, 0.0f, 1.0f);
        shrinkAnimator.setDuration(220L);
        AnimatorFactory.addTargets(shrinkAnimator, transitionImage);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        final long startWidth = params.width;
        final long startHeight = params.height;
        shrinkAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        params.width = (int) (((float) startWidth) * (1.0f - (0.100000024f * fraction)));
                        params.height = (int) (((float) startHeight) * (1.0f - (0.100000024f * fraction)));
                        transitionImage.setLayoutParams(params);
                        transitionImage.requestLayout();
                    }
                });
        return shrinkAnimator;
    }

    /**
     * Over 300 ms, grows the overlay to the full screen size while its translation falls to 0,
     * moving it to the top-left corner. The start size and position are captured when this method
     * runs, which in runTransition is before the shrink has played. At 600 px wide on a 1080 px
     * screen, fraction 0.5 gives 840 px with the translation halved.
     */
    private ValueAnimator createExpandAnimator() {
        ValueAnimator expandAnimator = AnimatorFactory.ofFloat(transitionImage, 0.0f, 1.0f);
        expandAnimator.setDuration(300L);
        AnimatorFactory.addTargets(expandAnimator, transitionImage);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        final long startWidth = params.width;
        final long startHeight = params.height;
        final long deltaWidth = ((long) DisplayUtils.getScreenWidth(HomeApplication.getAppContext())) - startWidth;
        final long deltaHeight = ((long) DisplayUtils.getScreenHeight(HomeApplication.getAppContext())) - startHeight;
        final float startTranslationX = transitionImage.getTranslationX();
        final float startTranslationY = transitionImage.getTranslationY();
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                params.width = (int) (((float) startWidth) + (((float) deltaWidth) * fraction));
                params.height = (int) (((float) startHeight) + (((float) deltaHeight) * fraction));
                transitionImage.setLayoutParams(params);
                transitionImage.setTranslationX(startTranslationX * (1.0f - fraction));
                transitionImage.setTranslationY(startTranslationY * (1.0f - fraction));
                transitionImage.requestLayout();
            }
        });
        return expandAnimator;
    }

    /**
     * Plays shrink then expand on the chosen picture and closes the screen at the end. With a
     * theme pending, it applies the theme through the service if the service has already
     * connected; otherwise it sets WAITING so that onServiceConnected does the work.
     */
    private void runTransition(View wallpaperView) {
        prepareTransition(wallpaperView);
        ValueAnimator shrinkAnimator = createShrinkAnimator();
        ValueAnimator expandAnimator = createExpandAnimator();
        Window window = getWindow();
        // The translucent bars are available from API 19. Together with zero padding they let the
        // image cover the whole screen.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            rootContainer.setPadding(0, 0, 0, 0);
        }

        AnimatorSet transitionAnimatorSet = new AnimatorSet();
        transitionAnimatorSet.playSequentially(shrinkAnimator, expandAnimator);
        transitionAnimatorSet.addListener(new AnimatorEndListener() {
            public void onAnimationEnd(Animator animation) {
                if (hasThemeToApply()) {
                    if (pendingState == STATE_READY) {
                        if (customizeService != null) {
                            try {
                                customizeService.applyTheme(getThemeToApply());
                            } catch (RemoteException ex) {
                                ThrowableExtension.printStackTrace(ex);
                            } finally {
                                // The binding is released right after the call, and the cleared
                                // flag keeps onDestroy from unbinding a second time.
                                if (serviceBound) {
                                    serviceBound = false;
                                    unbindService(WelcomeActivity.this);
                                }
                            }
                        }
                        finishWelcome();
                        return;
                    }
                    pendingState = STATE_WAITING;
                    return;
                }
                finishWelcome();
            }
        });
        transitionAnimatorSet.start();
    }

    /**
     * Fades in the exit overlay over 300 ms, then sets result 1. When the intent carries the
     * welcome_from_entry_activity extra, it calls FeatureFlags2.routeToDefault. It then finishes,
     * using the same animation for entering and leaving.
     */
    void finishWelcome() {
        prepareForFade(exitOverlay);
        fadeIn(exitOverlay, 300, new Runnable() {
            @Override
            public void run() {
                setResult(1);
                if (getIntent().hasExtra("welcome_from_entry_activity")) {
                    FeatureFlags2.routeToDefault((Context) WelcomeActivity.this);
                }
                finish();
                overridePendingTransition(R.anim.al, R.anim.al);
            }
        });
    }

    /**
     * Called from background threads. It converts the drawable to a bitmap and sets it through
     * WallpaperSetter; a null drawable does nothing, and an IOException is only printed.
     */
    private void saveWallpaper(Drawable wallpaperDrawable) {
        if (wallpaperDrawable != null) {
            Bitmap bitmap = BitmapLoader.fromDrawable(wallpaperDrawable);
            try {
                WallpaperSetter.getInstance().setBitmap(HomeApplication.getAppContext(), bitmap);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }


    /**
     * Back and Menu are consumed, so the Back key cannot close the welcome flow.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The theme name comes from the launching intent; when it is absent, every theme branch in the
     * flow is skipped.
     */
    private String getThemeToApply() {
        return getIntent().getStringExtra("welcome_theme_to_apply");
    }

    private boolean hasThemeToApply() {
        return getThemeToApply() != null;
    }

    /**
     * Shows the theme's wallpaper with its title texts, then after 2 s runs the full-screen
     * transition from that wallpaper image.
     */
    private void showThemePreview() {
        initThemePreview();
        animateThemeText();
        final ImageView img = finalWallpaper;
        finalPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                runTransition(img);
            }
        }, 2000L);

    }

    /**
     * Returns null when the theme has no drawable named wallpaper, which leaves the preview image
     * empty.
     */
    private Drawable loadThemeWallpaper() {
        ThemeResources themeResources = ThemeResources.create(HomeApplication.getAppContext(), getThemeToApply());
        try {
            return themeResources.getDrawable("wallpaper");
        } catch (Resources.NotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Looks up the final panel's views and keeps the panel hidden until animateThemeText shows it.
     */
    private void initThemePreview() {
        finalPanel = findViewById(R.id.x0);
        finalTitle = findViewById(R.id.x1);
        finalSubtitle = findViewById(R.id.x2);
        finalWallpaper = findViewById(R.id.x3);

        finalWallpaper.setImageDrawable(loadThemeWallpaper());
        finalPanel.setVisibility(View.GONE);
    }

    /**
     * The title enters at once and the subtitle 120 ms later.
     */
    private void animateThemeText() {
        prepareForFade(finalTitle);
        prepareForFade(finalSubtitle);
        finalPanel.setVisibility(View.VISIBLE);
        fadeIn(finalTitle, 500);
        finalSubtitle.postDelayed(new Runnable() {
            public void run() {
                fadeIn(finalSubtitle, 380);
            }
        }, 120L);
    }

    /**
     * Once guideStarted is set, touches drive the intro animation before normal dispatch. The
     * first touch ends auto-advance and snaps the pager to currentPage. A leftward drag scrubs the
     * forward animation toward the next stop, and lifting the finger animates it back to the
     * current page's stop. The event is always passed on, so the pager still swipes.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (!guideStarted) {
            return super.dispatchTouchEvent(event);
        }
        if (guideAnimForward == null) {
            return super.dispatchTouchEvent(event);
        }
        if (guideActive) {
            if (guideFadeAnimator != null) {
                guideFadeAnimator.cancel();
            }
            viewPager.setCurrentItem(currentPage);
            guideActive = false;
        }
        if (currentPage >= 0 && currentPage < pagerAdapter.getCount()) {
            float offset;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
            }
            float screenWidth = DisplayUtils.getScreenWidth(HomeApplication.getAppContext());
            // Drag distance, scaled by 0.8, as a share of screen width: 540 px leftward on a 1080
            // px screen gives 0.4. Rightward drags give negative values and do not scrub.
            offset = (0.8f * (touchDownX - event.getX())) / screenWidth;
            if (animationIdle && offset > 0.0f) {
                scrubToPage(currentPage, offset);
            }
            // On release the forward animation returns linearly to the current page's stop at 9500
            // ms per unit; from 0.171 on page 1 that is 0.024 * 9500, about 228 ms.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final float startProgress = guideAnimForward.getProgress();
                final float delta = FORWARD_STOPS[currentPage] - startProgress;
                if (forwardAnimator != null) {
                    forwardAnimator.cancel();
                }
                forwardAnimator = AnimatorFactory.ofFloat(guideAnimForward, 0.0f, 1.0f);
                forwardAnimator.setDuration((long) Math.abs(9500.0f * delta));
                forwardAnimator.setInterpolator(new LinearInterpolator());
                forwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (guideAnimForward != null) {
                            guideAnimForward.setProgress(startProgress + (delta * animation.getAnimatedFraction()));
                        }
                    }
                });
                forwardAnimator.addListener(new AnimatorEndListener() {
                    public void onAnimationEnd(Animator animation) {
                        animationIdle = true;
                    }
                });
                forwardAnimator.start();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Binds with BIND_AUTO_CREATE, using the service class name as the action, and records the
     * binding so that it is released once.
     */
    private void bindCustomizeService() {
        Intent intent = new Intent(this, CustomizeService.class);
        intent.setAction(CustomizeService.class.getName());
        bindService(intent, this, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    /**
     * Stores the service interface. If the transition has already ended (WAITING), it applies the
     * theme, releases the binding and closes the screen. Otherwise it sets READY, so runTransition
     * does all of this when it ends.
     */
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        customizeService = ICustomizeService.Stub.asInterface(service);
        if (pendingState == STATE_WAITING) {
            try {
                customizeService.applyTheme(getThemeToApply());
            } catch (RemoteException ex) {
                ThrowableExtension.printStackTrace(ex);
            } finally {
                if (serviceBound) {
                    serviceBound = false;
                    unbindService(this);
                }
            }
            finishWelcome();
        } else {
            pendingState = STATE_READY;
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }

    /**
     * Cancels any asset loads still running, and releases the service binding if neither theme
     * path has done so.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseForwardTask();
        releaseBackwardTask();
        if (serviceBound) {
            serviceBound = false;
            unbindService(this);
        }
    }

    private void releaseForwardTask() {
        if (forwardLoadTask != null) {
            forwardLoadTask.cancel();
            forwardLoadTask = null;
        }
    }

    private void releaseBackwardTask() {
        if (backwardLoadTask != null) {
            backwardLoadTask.cancel();
            backwardLoadTask = null;
        }
    }

    /**
     * Runs only on builds above the helper's threshold and inside a GDPR region. Through
     * PreferenceStore.runWithLimit, keyed by PREF_KEY_GDPR_CONSENT_ALERT_SHOW_TIMES with argument
     * 1, it shows the consent alert while consent is still to be confirmed. Accepting stores
     * consent; declining schedules a notification through a second limited call.
     */
    private void setupPrivacyConsent() {
        if (GdprConsentHelper.isBuildAboveThreshold() && GdprConsentHelper.isInGdprRegion()) {
            PreferenceStore.getInstance().runWithLimit(() -> {
                if (GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.TO_BE_CONFIRMED) {
                    GdprConsentManager.showConsentAlert(this,
                            GdprConsentManager.AlertStyle.AGREE_STYLE,
                            LocalConfig.getString("", "Application", "PrivacyPolicyURL"),
                            new GdprConsentManager.GdprAlertCallback() {
                                @Override
                                public void onAccept() {
                                    Analytics.logEvent("GDPR_Access_Gain");
                                    GdprConsentHelper.setConsent(true);
                                }

                                @Override
                                public void onDecline() {
                                    Analytics.logEvent("GDPR_Access_Decline");
                                    PreferenceStore.getInstance().runWithLimit(() -> {
                                        NotificationScheduler.schedule(getApplicationContext(), 1);
                                    }, "PREF_KEY_GDPR_NOTIFICATION_SCHEDULE_JOB_TIMES", 1);
                                }
                            });
                    Analytics.logEvent("GDPR_Access_Alert_Shown");
                }
            }, "PREF_KEY_GDPR_CONSENT_ALERT_SHOW_TIMES", 1);
        }
    }
}
