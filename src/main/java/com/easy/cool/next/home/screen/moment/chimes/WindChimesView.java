/*
 * Shows a round chime image hanging from a rope, plays its fade-in, pulse and flip animations, and
 * forwards taps and touches to a MomentLayout. The list of chime images comes from local config;
 * loadChimes keeps the chimes whose image files are already cached and downloads the rest.
 * getChimesFlipping picks one of those cached images at random to show mid-flip. Each animator
 * reads the view's current transform when it starts and writes a new one on every frame,
 * invalidating the rope so it follows. The pinned flag freezes vertical motion. ropeView and
 * momentLayout must be set before any animation, click or touch reaches this view.
 */
package com.easy.cool.next.home.screen.moment.chimes;

import android.animation.Animator;
import com.easy.cool.next.home.screen.LocalConfig;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.bravoria.gamecenter.Game;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AnimatorFactory;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.DownloadManager;
import com.easy.cool.next.home.screen.DownloadManager.DownloadTask;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.ThemeContextWrapper;
import com.easy.cool.next.home.screen.CenterStats;
import com.easy.cool.next.home.screen.GameCenterManager;
import com.easy.cool.next.home.screen.CacheFiles;
import com.superapps.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WindChimesView extends RoundImageView implements View.OnClickListener {

    private final static String TAG = WindChimesView.class.getSimpleName();

    /**
     * Pixel size of one density-independent pixel; every animation distance below is a multiple of
     * it, e.g. 3 * unitDp is 6 px where one dp is 2 px.
     */
    private static final float unitDp = DisplayUtils.dpToPx(1f);

    /**
     * Chimes whose image files are on disk, guarded by the list's own monitor; loadChimes and its
     * download callbacks fill it, and getChimesFlipping reads it.
     */
    final List<WindChime> chimes = new ArrayList<>();
    /**
     * When true, the vertical translate animators skip their frames and the end listeners leave
     * translationY alone, so the view keeps its height.
     */
    boolean pinned;
    /**
     * 0 until handleMove sees travel beyond the touch slop, then 1; nothing in this class sets it
     * back.
     */
    int touchState = 0;
    /**
     * Raw Y that handleMove measures from; this class reads it but does not assign it.
     */
    float touchStartY;
    /**
     * Nearly every animation frame invalidates this view or updates its alpha, offset or scale
     * offset, so it must be set before any animator here runs.
     */
    RopeView ropeView;
    /**
     * Kept so a later call can end a flip run that is still going.
     */
    AnimatorSet flipAnimator;
    /**
     * Receives clicks and all touch handling; onClick and onTouchEvent dereference it, so
     * setMomentLayout must come first.
     */
    MomentLayout momentLayout;
    /**
     * Wrapper built by setOriginOnLongClickListener; handleMove removes it from the view, but this
     * field still holds it.
     */
    View.OnLongClickListener originLongClickListener;

    /**
     * Drawable shown before the first flip, put back halfway through each flip run.
     */
    private Drawable cachedDrawable;
    private CircleView circleView;
    /**
     * Image picked at random for the current flip run, or null when no chime is downloaded.
     */
    private String imagePath;
    /**
     * Set only by the two-argument constructor.
     */
    private int touchSlop;
    private AnimatorSet fadeInAnimator;
    private AnimatorSet pulseAnimator;
    /**
     * onClick checks its game to choose between launching a game and telling the layout directly.
     */
    private WindChime defaultChime;
    /**
     * Rope offset saved at the start of a flip run and put back each time the random image is
     * swapped in.
     */
    private float ropeOffset;

    public WindChimesView(final Context context) {
        super(context);
    }

    public WindChimesView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnClickListener(this);
        // Waits for the first layout with a nonzero width, then unregisters and puts the pivot at
        // the top centre, so rotations swing the view from its top edge.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setPivotX(getWidth() / 2);
                    setPivotY(0);
                }
            }
        });

        // Named chime with no image URL; its game field starts null.
        defaultChime = new WindChime("Air Moment", null, 0xEE6060, 0xF5DFDF);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Shows the built-in image before any chime is known; the same resource is the fallback
        // after a failed decode or an empty pick.
        setImageResource(R.drawable.aqg);
        loadChimes();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(final View v) {
        // Without a game, the layout is told at once; with one, the game starts and the layout is
        // told a second later through postDelayed.
        if (defaultChime.game == null) {
            momentLayout.onChimesClicked();
        } else {
            GameCenterManager.getInstance().startGame(defaultChime.game, 9);
            postDelayed(momentLayout::onChimesClicked, 1000);
        }
        // Entrance bookkeeping, the analytics event and stats recording run on both paths.
        GameCenterManager.getInstance().onEntranceClick();
        Analytics.logEvent("GameCenter_Show", new String[]{"type", "WindBellClick"});
        GameCenterManager.getInstance().setEntrance("other");
        CenterStats.record();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Calling super keeps the View's own press, click and long-click detection running. The
        // layout's return value decides whether the rest of the gesture arrives.
        super.onTouchEvent(event);
        return momentLayout.handleTouchEvent(event);
    }

    /**
     * Unwraps one ThemeContextWrapper layer and casts; a context that is not a LauncherActivity
     * raises ClassCastException. The end listeners use it to skip resets once the activity is
     * destroyed.
     */
    private LauncherActivity getLauncher() {
        final Context context = getContext();
        return (LauncherActivity) (context instanceof ThemeContextWrapper ? ((ThemeContextWrapper) context).getBaseContext()
            : context);
    }

    void loadChimes() {
        // Download results are also posted to the main thread, so the clear-and-refill below
        // finishes before any of those later additions run.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final List<WindChime> list = getChimesList();

                // Empty config leaves the current chimes untouched rather than clearing them.
                if (list == null || list.isEmpty()) {
                    return;
                }

                // An image already in the cache is taken at once. One that still has to be fetched
                // is added to chimes on the main thread when its download succeeds.
                final List<WindChime> downloaded = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    final WindChime chime = list.get(i);
                    final String url = chime.getUrl();
                    // An entry lacking either value is skipped entirely: it is neither downloaded
                    // nor kept.
                    if (url == null || url.isEmpty()) {
                        continue;
                    }
                    final String image = chime.getImage();
                    if (image == null || image.isEmpty()) {
                        continue;
                    }
                    // A file at the cache path counts as downloaded; otherwise the image is
                    // fetched straight into that path, so the next call finds it there.
                    if (!isDownloaded(image)) {
                        DownloadManager.getInstance().enqueue(new DownloadTask(
                                new DownloadManager.DownloadRequest(image, getImagePath(image)),
                                new DownloadTask.DownloadListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(final DownloadManager.DownloadRequest request) {
                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                synchronized (chimes) {
                                                    // equals matches on the image field, so a chime
                                                    // already in the list is not added twice.
                                                    if (!chimes.contains(chime)) {
                                                        chimes.add(chime);
                                                    }
                                                }
                                            }
                                        });
                                        Logger.d(TAG, "download add : =" + chime.getUrl());
                                    }

                                    @Override
                                    public void onFailure(final DownloadManager.DownloadRequest request) {

                                    }
                                }
                        ), null);
                    }else {
                        downloaded.add(chime);
                    }
                }
                // Replaces the whole list, so chimes dropped from the config disappear; images
                // still downloading are added afterwards by the callbacks above.
                synchronized (chimes) {
                    Logger.d(TAG, "download succeeded");
                    chimes.clear();
                    chimes.addAll(downloaded);
                    Logger.d(TAG,"download succeeded size = " + chimes.size());
                }
            }
        });
    }

    /**
     * Maps a URL to a file in the cache directory; downloads and existence checks both go through
     * this, so they agree on the path for a URL.
     */
    private String getImagePath(final String url) {
        return new File(CacheFiles.getCacheDir(), CacheFiles.getFileName(url)).getAbsolutePath();
    }

    private boolean isDownloaded(final String url) {
        return new File(getImagePath(url)).exists();
    }

    /**
     * Decodes the cached file for url; the built-in image is used only when decoding throws.
     */
    private void loadImage(final String url) {
        try {
            setImageBitmap(BitmapFactory.decodeFile(getImagePath(url)));
        } catch (Exception e) {
            setImageResource(R.drawable.aqg);
        }
    }

    void handleMove(final MotionEvent event) {
        // Raw screen Y is used, so the view's own translation during animations does not shift the
        // measurement.
        if (Math.abs(event.getRawY() - touchStartY) > touchSlop) {
            // 1: the finger moved beyond the touch slop
            touchState = 1;
            // Dropping the long-click listener stops a drag from also firing a long press.
            setOnLongClickListener(null);
        }
    }

    void setOriginOnLongClickListener(final View.OnLongClickListener listener) {
        // Lets the parent intercept touches again before delegating, and reports the long click as
        // consumed.
        originLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                getParent().requestDisallowInterceptTouchEvent(false);
                listener.onLongClick(v);
                return true;
            }
        };
        setOnLongClickListener(originLongClickListener);
    }

    /**
     * Moves the view left by distance over duration while tilting it. It starts from the
     * translationX the view has when the animation starts, not when it is built, so animators
     * chained by start delays add up.
     */
    private ValueAnimator createSwayAnimator(final float distance, final int duration) {
        final ValueAnimator animator = AnimatorFactory.ofFloat(WindChimesView.this, new float[]{0f, 1f});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                final float translationX = getTranslationX();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setTranslationX(translationX - animation.getAnimatedFraction() * distance);
                        // Rotation is the angle whose sine is translationX over the view's Y,
                        // negated and in degrees: with translationX -3 and Y 100, asin(-0.03) is
                        // about -1.72 degrees, so rotation is about +1.72.
                        setRotation(-(float) (Math.asin(getTranslationX() / getY()) / Math.PI * 180));
                        ropeView.invalidate();
                    }
                });
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    private ValueAnimator createRiseAnimator(final float distance, final int duration) {
        // Same sway with the sign flipped, so a positive distance moves the view right.
        return createSwayAnimator(-distance, duration);
    }

    /**
     * Vertical counterpart of the sway: subtracts fraction times distance from translationY, after
     * first jumping to restY when one is given.
     */
    private ValueAnimator createTranslateYAnimator(final float distance, final int duration,
                                                   final TimeInterpolator interpolator, final float restY) {
        final ValueAnimator animator = AnimatorFactory.ofFloat(WindChimesView.this, new float[]{0f, 1f});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // -10000 keeps the current translation as the start
                if (restY != -10000f) {
                    setTranslationY(restY);
                    invalidate();
                }
                final float translationY = getTranslationY();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        // While pinned, frames are skipped, so translationY keeps its value.
                        if (!pinned) {
                            setTranslationY(translationY - animation.getAnimatedFraction() * distance);
                            ropeView.invalidate();
                        }
                    }
                });
            }
        });
        // A null interpolator keeps the animator's default.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.setDuration(duration);
        return animator;
    }

    private ValueAnimator createLiftAnimator(final float distance, final int duration,
                                             final TimeInterpolator interpolator, final float restY) {
        // The sign is flipped, so a positive distance moves the view down: with 6 dp, translationY
        // ends 6 dp larger.
        return createTranslateYAnimator(-distance, duration, interpolator, restY);
    }

    /**
     * Turns rotationY by degrees from its value at start, modulo 360; e.g. starting at 275 and
     * turning 170 degrees ends at 445 % 360 = 85.
     */
    private ValueAnimator createFlipAnimator(final float degrees, final int duration) {
        final ValueAnimator animator = AnimatorFactory.ofFloat(WindChimesView.this, new float[]{0f, 1f});
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                final float startRotation = getRotationY() % 360;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setRotationY((startRotation + animation.getAnimatedFraction() * degrees) % 360);
                        ropeView.invalidate();
                    }
                });
            }
        });
        animator.setDuration(duration);
        return animator;
    }

    private ObjectAnimator createScaleAnimator(final int duration) {
        // Grows scaleX from 0 to 1, and each frame copies the animated fraction into scaleY so
        // both axes match.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(WindChimesView.this, "scaleX", 0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setScaleY(animation.getAnimatedFraction());
            }
        });
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(final float x) {
                // Cubic easing: 1.0994 at x = 0, about 1.47 at x = 0.5, and forced to exactly 1
                // near x = 1, where the cubic alone gives about 0.979.
                return Math.abs(x - 1f) < 0.001 ? 1 : 1.0994f + 3.354f * x - 6.9639f * x * x + 3.4893f * x * x * x;
            }
        });
        return animator;
    }

    /**
     * Animates the view's alpha; the return type is ValueAnimator so callers can treat it like the
     * others.
     */
    private ValueAnimator createAlphaAnimator(final float from, final float to, final int duration) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(WindChimesView.this, "alpha", from, to);
        animator.setDuration(duration);
        return animator;
    }

    boolean isPinned() {
        return pinned;
    }

    void setRopeView(final RopeView ropeView) {
        this.ropeView = ropeView;
    }

    void setCircleView(final CircleView circleView) {
        this.circleView = circleView;
    }

    public AnimatorSet getChimesFadeIn() {
        // Ending a running fade-in first lets its end listener restore alpha before this call sets
        // it to 0. The set is returned unstarted.
        if (fadeInAnimator != null && fadeInAnimator.isStarted()) {
            fadeInAnimator.end();
        }

        setAlpha(0f);
        ropeView.setAlpha(0f);

        fadeInAnimator = new AnimatorSet();

        final ValueAnimator animator = createAlphaAnimator(0f, 1f, 300);
        animator.setInterpolator(new TimeInterpolator() {

            @Override
            public float getInterpolation(final float x) {
                float value;
                // Quartic curve clamped to 0..1. It gives 0.0075 at x = 0 and 0.9938 at x = 1,
                // which is why the end listener sets both alphas to exactly 1.
                value = -3.9862f * x * x * x * x + 6.0158f * x * x * x - 0.8741f * x * x - 0.1692f * x + 0.0075f;
                if (value < 0) {
                    value = 0;
                }
                if (value > 1) {
                    value = 1;
                }
                // Setting the rope's alpha inside the interpolator makes the rope fade with the
                // view on every frame.
                ropeView.setAlpha(value);
                return value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                setAlpha(1f);
                ropeView.setAlpha(1f);
            }
        });

        final ValueAnimator animator2 = createScaleAnimator(500);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // Scales from the centre, then the end listener puts the pivot back at the top
                // centre used by the swings.
                setPivotX(getWidth() / 2);
                setPivotY(getHeight() / 2);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                setPivotX(getWidth() / 2);
                setPivotY(0);
                setScaleX(1);
                setScaleY(1);
            }
        });

        fadeInAnimator.playTogether(animator, animator2);

        return fadeInAnimator;
    }

    /**
     * One-second bob: each part runs 500 ms forward, then reverses once. The set is returned
     * unstarted.
     */
    AnimatorSet getChimesPulse(final boolean fade) {
        if (pulseAnimator != null && pulseAnimator.isStarted()) {
            pulseAnimator.end();
        }
        final ValueAnimator alphaAnimator = createAlphaAnimator(0, 1, 500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                ropeView.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        // Right 3 dp and back, down 6 dp and back, and scale 1 to 1.2 and back, all at the same
        // time.
        final ValueAnimator rise = createRiseAnimator(3 * unitDp, 500);
        rise.setRepeatCount(1);
        rise.setRepeatMode(ValueAnimator.REVERSE);
        final ValueAnimator lift = createLiftAnimator(6 * unitDp, 500, null, -10000f);
        lift.setRepeatCount(1);
        lift.setRepeatMode(ValueAnimator.REVERSE);
        final ObjectAnimator scale = ObjectAnimator.ofFloat(this, "scaleX", 1, 1.2f);
        scale.setDuration(500);
        scale.setRepeatCount(1);
        scale.setRepeatMode(ValueAnimator.REVERSE);
        scale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The rope end follows half the height's growth: at scale 1.2 on a 100 px view,
                // (1.2 - 1) * 100 / 2 = 10 px.
                ropeView.setScaleOffset(((float) animation.getAnimatedValue() - 1) * getHeight() / 2);
                setScaleY(getScaleX());
                ropeView.invalidate();
            }
        });

        pulseAnimator = new AnimatorSet();

        // Without fade, the alpha animator is left out, so alpha stays where it is.
        if (fade) {
            pulseAnimator.playTogether(alphaAnimator, rise, lift, scale);
        }else {
            pulseAnimator.playTogether(rise, lift, scale);
        }

        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Resets the transforms unless the launcher is destroyed; translationY is kept
                // while pinned.
                if (!getLauncher().isDestroyed()) {
                    setRotationY(0);
                    setTranslationX(0);
                    if (!pinned) {
                        setTranslationY(0);
                    }
                    setScaleX(1);
                    setScaleY(1);

                    setAlpha(1);
                }
            }
        });

        return pulseAnimator;
    }

    AnimatorSet getChimesFlipping() {
        // Each part reads its start values from the view when it starts, so a running flip is
        // ended and every transform snapped back before a new run is built.
        if (flipAnimator != null && flipAnimator.isStarted()) {
            flipAnimator.end();
            setRotationY(0);
            setRotation(0);
            setTranslationX(0);
            setTranslationY(0);
            setAlpha(1);
            setScaleX(1);
            setScaleY(1);
        }

        // Captured before any part runs; flip2 puts it back, while flip and flip4 restore
        // ropeOffset instead.
        final float offset = ropeView.getOffset();
        if (cachedDrawable == null) {
            cachedDrawable = getDrawable();
        }
        // The face shown mid-flip: one of the downloaded chimes at random, on the same rope.
        synchronized (chimes) {
            // Math.random() * size, truncated, gives an index from 0 to size - 1.
            imagePath = chimes.isEmpty() ? null : chimes.get((int) (Math.random() * chimes.size())).getImage();
        }
        ropeOffset = offset;
        flipAnimator = new AnimatorSet();

        // Turns 85 degrees, to nearly edge-on. At the end rotationY jumps to 275, which is -85
        // modulo 360, and the random image replaces the face, so the swap happens while the view
        // shows almost no width.
        final ValueAnimator flip = createFlipAnimator(85, 250);
        flip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (!getLauncher().isDestroyed()) {
                    setRotationY(270 + 5);
                    ropeView.setOffset(ropeOffset);
                    if (!TextUtils.isEmpty(imagePath)) {
                        loadImage(imagePath);
                    } else {
                        setImageResource(R.drawable.aqg);
                    }
                    ropeView.invalidate();
                }
            }
        });
        // Dims to half over the first 250 ms, then snaps back to full alpha.
        final ValueAnimator fade = createAlphaAnimator(1, 0.5f, 250);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                setAlpha(1);
            }
        });
        // 170 degrees from 275 lands on 85; the end jumps back to 275 and shows the cached
        // drawable again.
        final ValueAnimator flip2 = createFlipAnimator(380 - 210, 500);
        flip2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                setRotationY(270 + 5);
                ropeView.setOffset(offset);
                // Filled once with the drawable shown before the first flip, then reused on every
                // later run.
                if (cachedDrawable == null) {
                    cachedDrawable = getDrawable();
                }
                setImageDrawable(cachedDrawable);
                ropeView.invalidate();
            }
        });
        // Measured from the start of the set, fadeOut runs from 500 to 750 ms and fadeIn from 750
        // to 850 ms.
        final ValueAnimator fadeOut = createAlphaAnimator(1, 0.5f, 250);
        fadeOut.setStartDelay(500);
        final ValueAnimator fadeIn = createAlphaAnimator(0.5f, 1, 100);
        fadeIn.setStartDelay(750);
        // Turns from 275 to 360 % 360 = 0, facing forward with the cached image.
        final ValueAnimator flip3 = createFlipAnimator(85, 250);
        final ValueAnimator rise2 = createSwayAnimator(11 * unitDp, 500);
        final ValueAnimator rise3 = createRiseAnimator(25 * unitDp, 900);
        rise3.setStartDelay(500);

        final ValueAnimator lift = createLiftAnimator(4 * unitDp, 300, null, -10000f);
        lift.setStartDelay(1000);
        // Repeats the first turn and swap with the same random image; flip5 then brings it from
        // 275 back to 0, so the run ends showing that image until the next run's flip2.
        final ValueAnimator flip4 = createFlipAnimator(85, 200);

        flip4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                if (!getLauncher().isDestroyed()) {
                    setRotationY(270 + 5);
                    ropeView.setOffset(ropeOffset);
                    if (!TextUtils.isEmpty(imagePath)) {
                        loadImage(imagePath);
                    } else {
                        setImageResource(R.drawable.aqg);
                    }
                    ropeView.invalidate();
                }
            }
        });
        final ValueAnimator fadeOut2 = createAlphaAnimator(1, 0.5f, 250);
        fadeOut2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                setAlpha(1);
            }
        });
        // Dims from 1000 to 1250 ms, then snaps back to full alpha.
        fadeOut2.setStartDelay(1000);
        final ValueAnimator flip5 = createFlipAnimator(85, 200);
        final AnimatorSet shakeAnimator = new AnimatorSet();
        // Five flips in a row: 250 + 500 + 250 + 200 + 200 = 1400 ms, which is when the flap below
        // starts.
        shakeAnimator.playSequentially(flip, flip2, flip3, flip4, flip5);

        // From 1400 ms: left 16 dp, up 8 dp and shrink to 0.8, all over 600 ms.
        final ValueAnimator flapRise = createSwayAnimator(16 * unitDp, 600);
        final ValueAnimator flapLift = createTranslateYAnimator(8 * unitDp, 600, null, -10000f);
        final ObjectAnimator flapScale = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.8f);
        flapScale.setDuration(600);
        flapScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setScaleY(getScaleX());
                // The rope offset grows as the view shrinks: at scale 0.8 on a 100 px view, (1 -
                // 0.8) * 100 / 2 = 10 px.
                ropeView.setScaleOffset((1 - (float) animation.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        final AnimatorSet flapAnimator = new AnimatorSet();
        flapAnimator.playTogether(flapRise, flapLift, flapScale);
        flapAnimator.setStartDelay(1400);

        // From 2000 ms: right 3 dp, down 6 dp, and scale back from 0.8 to 1, each over 500 ms.
        final ValueAnimator rise4 = createRiseAnimator(3 * unitDp, 500);
        rise4.setStartDelay(2000);
        final ValueAnimator lift2 = createLiftAnimator(6 * unitDp, 500, null, -10000f);
        lift2.setStartDelay(2000);
        final ObjectAnimator scale2 = ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1);
        scale2.setDuration(500);
        scale2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setScaleY(getScaleX());
                ropeView.setScaleOffset((1 - (float) animation.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        scale2.setStartDelay(2000);

        // From 2500 ms: left 3 dp, up 6 dp and shrink to 0.9, each over 500 ms.
        final ValueAnimator rise5 = createSwayAnimator(3 * unitDp, 500);
        rise5.setStartDelay(2500);
        final ValueAnimator lift3 = createTranslateYAnimator(6 * unitDp, 500, null, -10000f);
        lift3.setStartDelay(2500);
        final ObjectAnimator scale3 = ObjectAnimator.ofFloat(this, "scaleX", 1, 0.9f);
        scale3.setDuration(500);
        scale3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setScaleY(getScaleX());
                ropeView.setScaleOffset((1 - (float) animation.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        scale3.setStartDelay(2500);

        // From 3000 ms: down 4 dp, scale back to 1 and right 2 dp, ending at 3500 ms.
        final ValueAnimator rise6 = createLiftAnimator(4 * unitDp, 500, null, -10000f);
        rise6.setStartDelay(3000);
        final ObjectAnimator scale4 = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1);
        scale4.setDuration(500);
        scale4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setScaleY(getScaleX());
                ropeView.setScaleOffset((1 - (float) animation.getAnimatedValue()) * getHeight() / 2);
                ropeView.invalidate();
            }
        });
        scale4.setStartDelay(3000);

        final ValueAnimator rise7 = createRiseAnimator(2 * unitDp, 500);
        rise7.setStartDelay(3000);

        // Every part starts together, and the start delays lay out the timeline; since each part
        // reads the view's current transform at its own start, the order of the delays shapes the
        // path.
        flipAnimator
            .playTogether(shakeAnimator, fade, fadeOut, fadeIn, rise2, rise3, lift, fadeOut2, flapAnimator, rise4, lift2,
                scale2, rise5, lift3, scale3, rise6, scale4, rise7);

        flipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // Clears rotation and horizontal offset, and vertical offset unless pinned; scale
                // and alpha are left as the parts above set them.
                if (!getLauncher().isDestroyed()) {
                    setRotationY(0);
                    setRotation(0);
                    setTranslationX(0);
                    if (!pinned) {
                        setTranslationY(0);
                    }
                }
            }
        });

        return flipAnimator;
    }

    public void setMomentLayout(final MomentLayout momentLayout) {
        this.momentLayout = momentLayout;
    }

    @SuppressWarnings("unchecked")
    private List<WindChime> getChimesList() {
        final List<WindChime> chimes = new ArrayList<>(40);
        final String key = "image";
        List<Map<String, String>> mapList =
                (List<Map<String, String>>) (List) LocalConfig.getList("Application", "Moment", "WindChime");
        for (final Map<String, String> e : mapList) {
            String url = e.get(key);
            chimes.add(new WindChime(url, url, Color.parseColor(e.get("main")), Color.parseColor(e.get("secondary"))));
        }
        return chimes;
    }

    /**
     * One chime: an image reference, two colours, and an optional game that takes over both
     * getters when set.
     */
    public static class WindChime {

        String image;
        String url;
        int primaryColor = 0xEE6060;
        int secondaryColor = 0xF5DFDF;
        Game game;

        WindChime(final String image, final String url, final int primaryColor, final int secondaryColor) {
            this.image = image;
            this.url = url;
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;
        }

        public String getImage() {
            // With a game set, the game's image URL is returned; otherwise url.
            return game != null ? game.getImageUrl() : url;
        }

        public String getUrl() {
            // With a game set, the game's name is returned; otherwise image.
            return game != null ? game.getName() : image;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == null) {
                return false;
            }
            if (o instanceof WindChime) {
                if (((WindChime) o).image != null) {
                    return ((WindChime) o).image.equals(image);
                }
                if (((WindChime) o).game != null) {
                    return ((WindChime) o).game.equals(game);
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (game != null) {
                return game.hashCode();
            } else if (image != null) {
                return image.hashCode();
            }
            return 0;
        }
    }
}
