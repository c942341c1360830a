/*
 * Plays the bundled welcome video behind a start button, a bottom row of privacy and terms links
 * and a logo, and reveals those controls with timed animations. Playback waits until the listener
 * registered by playAfterGdprAlert receives the GDPR-completed event; playVideo then starts the
 * video and arms a 10-second timeout. The first onInfo cancels that timeout, records the start
 * time, hides the poster and schedules the entrance. A timeout, a destroyed surface or a hidden
 * window goes through stopVideo instead, which snaps the controls to their final state. A start
 * click, wired by setOnDismissListener, animates the controls out and then notifies the
 * RevealCallback.
 */
package com.easy.cool.next.home.screen.welcome;

import android.annotation.SuppressLint;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DeviceInfo;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.InterpolatorFactory;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.WelcomeTiming;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.view.RevealFlashButton;
import com.easy.cool.next.home.screen.view.TextureVideoView;
import com.easy.cool.next.home.screen.view.WebViewActivity;
import com.tormerio.chargingreport.views.TypefacedTextView;

import java.lang.ref.WeakReference;

public class StartVideoLayout extends RelativeLayout {
    private static final String TAG = StartVideoLayout.class.getSimpleName();

    /**
     * Schedules the entrance animations and the start-button flashes; stopVideo and animateOutThen
     * wipe all of its pending posts at once with removeCallbacksAndMessages(null).
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from uiHandler so that clearing uiHandler in animateOutThen does not also drop a
     * pending play timeout; stopVideo and release remove the timeout explicitly.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    private TextureVideoView videoView;
    private View posterView;
    private RevealFlashButton startButton;
    private ImageView logoView;
    private LinearLayout bottomLayout;

    /**
     * elapsedRealtime at the first onInfo callback; 0 means playback has not yet been seen to
     * start, which both onInfo and reportStartClicked test.
     */
    private long mediaStartTime;

    /**
     * Milliseconds that playVideo waits for the first onInfo before timeoutRunnable gives up on
     * the video.
     */
    private static final int VIDEO_PLAY_TIMEOUT = 10000;

    private boolean voiceEnabled;
    /**
     * Set by stopVideo; once it is true, startEntranceAnimations returns without scheduling
     * anything, so a late onInfo cannot replay the entrance over controls that are already shown.
     */
    private boolean dismissed;

    /**
     * Runs only if no onInfo arrives within VIDEO_PLAY_TIMEOUT: the poster is removed and
     * stopVideo shows the controls without the video.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.w(TAG, "Timed out when trying to start playing video");
            posterView.setVisibility(GONE);
            stopVideo();
        }
    };

    public StartVideoLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        voiceEnabled = isVoiceEnabledByDefault();
        Logger.d(TAG, "VideoVoiceDefaultEnabled" + voiceEnabled);
    }

    /**
     * Reads the Application/Welcome/VideoVoiceDefaultEnabled config flag and falls back to false,
     * so the video starts muted unless it is configured otherwise.
     */
    static boolean isVoiceEnabledByDefault() {
        return LocalConfig.getBoolean(false, new String[]{"Application", "Welcome", "VideoVoiceDefaultEnabled"});
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        videoView = findViewById(R.id.atc);
        posterView = findViewById(R.id.atd);
        // Raw resource id of the welcome video
        String path = "android.resource://" + getContext().getPackageName() + "/2131296269";
        videoView.setVideoURI(Uri.parse(path));
        videoView.setLooping(false);
        // Only onInfo and onSurfaceDestroyed change state; onPrepared does nothing and onError
        // only logs, so after an error the timeout is what shows the controls.
        videoView.setPlayListener(new TextureVideoView.PlayListener() {

            @Override
            public void onPrepared() {

            }

            @Override
            public void onInfo(int what, int extra) {
                Logger.d(TAG, "Video info, what=" + what + ", extra=" + extra);

                // Only the first onInfo counts; later calls take the else branch and are just
                // logged, so the start time and the animations are not reset.
                if (mediaStartTime == 0L) {
                    String event;

                    if (voiceEnabled) {
                        event = "Opening_OpenMP4_Test_VoiceDefaultEnabled";
                    } else {
                        event = "Opening_OpenMP4_Test_VoiceDefaultClosed";
                    }
                    Analytics.logEvent(event, true);

                    // The timeout is cancelled first so that timeoutRunnable cannot stop a video
                    // that has just begun.
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    mediaStartTime = SystemClock.elapsedRealtime();
                    Analytics.logEvent("Opening_OpenMP4_Showed");

                    // Hiding the poster is queued with post(), so it runs on the view's UI thread
                    // after the current callback returns.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            posterView.setVisibility(GONE);
                        }
                    });

                    startEntranceAnimations();

                } else {
                    Logger.d(TAG, "Repeated MediaPlayer#onInfo() call");
                }
            }

            @Override
            public void onError(int what, int extra) {
                Logger.d(TAG, "Video error, what=" + what + ", extra=" + extra);
            }

            @Override
            public void onSurfaceDestroyed() {
                Logger.d(TAG, "Video surface destroyed");
                stopVideo();
            }
        });
        startButton = findViewById(R.id.atf);
        logoView = findViewById(R.id.ate);
        bottomLayout = findViewById(R.id.va);
        startButton.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_BOLD));

        if (voiceEnabled) {
            Logger.d(TAG, "Video voice enabled by default");
        } else {
            Logger.d(TAG, "Video voice disabled by default, mute");
            // Muting happens only here, so the voice setting is applied once at inflation, from
            // the value read in the constructor.
            videoView.mute();
        }

        TypefacedTextView privacyButton = findViewById(R.id.atg);
        // setFlags replaces the whole flag set, so the paint ends up with exactly underline and
        // anti-aliasing.
        privacyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        privacyButton.setOnClickListener((v) -> {
            // The URL comes from config with an empty-string fallback, and the web activity is
            // started from the Activity that WindowStyler finds for this view's context.
            String privacyPolicyUrl = LocalConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"});
            Intent intent = WebViewActivity.createIntent(privacyPolicyUrl, false);
            WindowStyler.getActivity(getContext()).startActivity(intent);
        });

        TypefacedTextView termsButton = findViewById(R.id.ath);
        termsButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        termsButton.setOnClickListener((v) -> {
            String termsUri = LocalConfig.getString("", new String[]{"Application", "TermsOfServiceURL"});
            Intent intent = WebViewActivity.createIntent(termsUri, false);
            WindowStyler.getActivity(getContext()).startActivity(intent);
        });

        // The start button and the bottom row are both raised by the navigation bar height so they
        // stay above it; a 48 px bar adds 48 px to each bottom margin.
        int navHeight = DisplayUtils.getNavigationBarHeight(getContext());
        RelativeLayout.LayoutParams startButtonLp = (LayoutParams) startButton.getLayoutParams();
        startButtonLp.bottomMargin += navHeight;

        RelativeLayout.LayoutParams bottomLp = (LayoutParams) bottomLayout.getLayoutParams();
        bottomLp.bottomMargin += navHeight;

        // On API 16 and below a separate view is made visible. On newer versions another view is
        // drawn through a hardware layer whose paint filter scales red, green and blue to 20% and
        // leaves alpha alone, darkening it to a fifth of its brightness.
        if (Build.VERSION.SDK_INT <= 16) {
            findViewById(R.id.a6_).setVisibility(VISIBLE);
        } else {
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            ColorMatrix cm = new ColorMatrix();
            cm.setScale(0.2f, 0.2f, 0.2f, 1f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            p.setColorFilter(filter);
            findViewById(R.id.a69).setLayerType(LAYER_TYPE_HARDWARE, p);
        }
    }

    private void startEntranceAnimations() {
        if (dismissed) {
            return;
        }

        // The button and bottom-row delays are offset by WelcomeTiming's start time, while the
        // flashes at 9.6 s and 11.6 s and the logo at 10 s are fixed; with a 500 ms start time the
        // button appears at 1133 ms and the bottom row at 1200 ms.
        long startDelay = WelcomeTiming.getStartTime();
        Interpolator interpolator = InterpolatorFactory.create(0.42f, 0.62f, 0.70f, 0.99f);

        uiHandler.postDelayed(() -> {

            // Each reveal makes the view visible at alpha 0 and 19 dp lower, then animates it to
            // full alpha and its laid-out position over 400 ms.
            startButton.setVisibility(VISIBLE);
            startButton.setAlpha(0f);
            startButton.setTranslationY(DisplayUtils.dpToPx(19f));
            startButton.animate()
                    .withEndAction(() -> Analytics.logEvent(WelcomeTiming.appendStartTime("Opening_MP4StartButton_Showed_Test_"), true))
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(400L)
                    .setInterpolator(interpolator)
                    .start();

        }, startDelay + 633L);

        uiHandler.postDelayed(() -> startButton.startFlashAnimation(), 9600L);
        uiHandler.postDelayed(() -> startButton.startFlashAnimation(), 11600L);

        uiHandler.postDelayed(() -> {

            bottomLayout.setVisibility(VISIBLE);
            bottomLayout.setAlpha(0f);
            bottomLayout.setTranslationY(DisplayUtils.dpToPx(19f));
            bottomLayout.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(400L)
                    .setInterpolator(interpolator)
                    .start();

        }, startDelay + 700L);

        uiHandler.postDelayed(() -> {

            logoView.setVisibility(VISIBLE);
            logoView.setAlpha(0f);
            // The logo rises only 5 dp and grows from 80% to full size over 600 ms, using the
            // default interpolator rather than the shared one.
            logoView.setTranslationY(DisplayUtils.dpToPx(5f));
            logoView.setScaleX(0.8f);
            logoView.setScaleY(0.8f);
            logoView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(600L)
                    .start();
        }, 10000L);
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        Logger.d(TAG, "dispatchWindowVisibilityChanged: " + visibility);

        //Clean up
        if (visibility == INVISIBLE || visibility == GONE) {
            stopVideo();
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null) {
                parent.removeView(videoView);
            }
        }
        super.dispatchWindowVisibilityChanged(visibility);
    }

    /**
     * Ends playback and shows the final screen at once. It cancels the timeout and every pending
     * uiHandler post, sets dismissed, cancels running animations and resets the start button,
     * bottom row and logo to full alpha, no offset and full scale. The start button then flashes
     * at 300 ms and at 2300 ms.
     */
    private void stopVideo() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        videoView.setVisibility(GONE);
        videoView.stop();
        uiHandler.removeCallbacksAndMessages(null);
        dismissed = true;

        for (View view : new View[]{startButton, bottomLayout, logoView}) {
            view.animate().cancel();
            view.setAlpha(1f);
            view.setTranslationY(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setVisibility(VISIBLE);
        }

        uiHandler.postDelayed(() -> startButton.startFlashAnimation(), 300L);
        uiHandler.postDelayed(() -> startButton.startFlashAnimation(), 2300L);
    }

    /**
     * Does nothing if it is called before onFinishInflate, because startButton is only assigned
     * there. On a click, onDismissing is called first, then the click is reported, and onHide runs
     * once the exit animation has had time to finish.
     */
    public void setOnDismissListener(final RevealCallback listener) {
        if (startButton != null) {
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDismissing();
                    }

                    reportStartClicked();

                    animateOutThen(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onHide();
                            }
                        }
                    });
                }

                private void reportStartClicked() {
                    // Clicks before the first onInfo are not reported, because there is no start
                    // time to measure from.
                    if (mediaStartTime == 0L) { //Media hasn't started to play
                        return;
                    }

                    Analytics.logEvent(WelcomeTiming.appendStartTime("Opening_MP4StartButton_Clicked_Test_"));

                    // The shown time is truncated to whole seconds: a click 12,700 ms after the
                    // start logs "12s".
                    long timeDiffMs = SystemClock.elapsedRealtime() - mediaStartTime;
                    Analytics.logEvent("Opening_Start_Clicked", new String[]{"Mp4ShowedTime", (int) (timeDiffMs / 1000) + "s"});
                    // The default-launcher check runs through ThreadUtils.execute, off the click
                    // handler; the device-brand events are logged only when this app is the
                    // default home app.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (DefaultLauncherChecker.isDefaultLauncher()) {
                                Analytics.logEvent("Opening_Start_SetAsHome_Default", true);
                                if (DeviceInfo.IS_XIAOMI) {
                                    Analytics.logEvent("Opening_Start_SetAsHome_Default_Xiaomi", true);
                                } else if (DeviceInfo.IS_HUAWEI) {
                                    Analytics.logEvent("Opening_Start_SetAsHome_Default_Huawei", true);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Clears all pending uiHandler posts, including unplayed flashes and entrance steps. After 66
     * ms it fades the start button and bottom row 57 dp downward over 230 ms and fades the logo
     * while shrinking it to 80% over 200 ms. The runnable is posted at 296 ms (66 + 230), when the
     * longest of these animations ends.
     */
    private void animateOutThen(Runnable runnable) {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(() -> {

            for (View view : new View[]{startButton, bottomLayout}) {
                view.animate().cancel();
                view.animate()
                        .alpha(0f)
                        .translationY(DisplayUtils.dpToPx(57f))
                        .setDuration(230L)
                        .start();
            }

            logoView.animate().cancel();
            logoView.animate()
                    .alpha(0f)
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .setDuration(200L)
                    .start();
        }, 66L);

        if (runnable != null) {
            uiHandler.postDelayed(runnable, 230L + 66L);
        }
    }

    /**
     * Nothing plays until the NOTIFICATION_GDPR_ALERT_COMPLETED event reaches the registered
     * listener.
     */
    public void playAfterGdprAlert() {
        EventBus.register("NOTIFICATION_GDPR_ALERT_COMPLETED", new GdprListener(StartVideoLayout.this));
    }

    /**
     * Does nothing before inflation sets videoView; otherwise it starts the video and arms the 10
     * s timeout that the first onInfo cancels.
     */
    private void playVideo() {
        if (videoView != null) {
            Logger.d(TAG, "Video view play()");
            videoView.start();
            timeoutHandler.postDelayed(timeoutRunnable, VIDEO_PLAY_TIMEOUT);
        }
    }

    /**
     * Cancels every pending post on both handlers and stops the video; unlike stopVideo, it leaves
     * the controls alone and does not set dismissed.
     */
    public void release() {
        uiHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            Logger.d(TAG, "Video view released");
            videoView.stop();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this layout, so touches do not fall through to views
        // beneath it.
        return true;
    }

    /**
     * The class is static and holds the layout weakly, so a registration on EventBus does not keep
     * the layout alive if the event never arrives.
     */
    static class GdprListener implements EventListener {
        private WeakReference<StartVideoLayout> layoutRef;

        private GdprListener(StartVideoLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onEvent(String name, EventData data) {
            if ("NOTIFICATION_GDPR_ALERT_COMPLETED".equals(name)) {
                // Unregisters on the first matching event, so one registration starts playback at
                // most once; if the layout has already been collected, nothing plays.
                EventBus.unregister(this);

                StartVideoLayout layout = layoutRef.get();
                if (layout != null) {
                    layout.playVideo();
                }
            }
        }
    }
}
