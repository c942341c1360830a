/*
 * Runs a claw-grab prize game screen. initGame builds a GameLogic, binds it to the GameScene view
 * and registers this activity as its listener, so chance counts and countdown seconds come back
 * here as on-screen text. A go tap asks GameLogic to catch a gift and waits for the catch
 * animation to end. It then maps the gift type to a ViewState and shows that award in AwardView.
 * Closing an award through onGameExit may pass through checkRewardAd, which shows an interstitial
 * and leaves the game resume to onClosed. The shared isShowingAd flag stops onStart, onPause and
 * onStop from resetting or rebuilding the game while an ad covers the screen.
 */
package com.easy.cool.next.home.screen.lucky;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AdChanceStore;
import com.easy.cool.next.home.screen.AdAvailability;
import com.easy.cool.next.home.screen.AcbError;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AdPlacement;
import com.easy.cool.next.home.screen.AdPreloadUtils;
import com.easy.cool.next.home.screen.AdStateTracker;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.GameState;
import com.easy.cool.next.home.screen.GameLogic;
import com.easy.cool.next.home.screen.Gift;
import com.easy.cool.next.home.screen.ToyModeTracker;
import com.easy.cool.next.home.screen.ToyMode;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.LoadingDialog;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.DateUtils2;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.NetworkUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.ToastUtil;
import com.easy.cool.next.home.screen.InterstitialAd2;
import com.easy.cool.next.home.screen.InterstitialManager;
import com.easy.cool.next.home.screen.RewardAdPool;
import com.easy.cool.next.home.screen.lucky.view.AwardView;
import com.easy.cool.next.home.screen.lucky.view.CollectionView;
import com.easy.cool.next.home.screen.lucky.view.GameScene;
import com.easy.cool.next.home.screen.lucky.view.GoButton;
import com.easy.cool.next.home.screen.lucky.view.GoButtonGuideView;
import com.easy.cool.next.home.screen.lucky.view.UnlockGuideView;

import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Receives the go, mute and collection clicks as well as game, game-state, interstitial-ad and
 * unlock-guide callbacks, so each of those flows ends up in the methods of this class.
 */
public class LuckyActivity extends AttachNotifyingWidget implements View.OnClickListener,
        GameLogic.GameListener, GameLogic.GameStateListener, InterstitialAd2.InterstitialAdListener,
        UnlockGuideView.UnlockGuideListener {
    private static final String TAG = LuckyActivity.class.getSimpleName();
    private final PreferenceStore prefs = PreferenceStore.getInstance();
    private GameLogic gameLogic;
    private GameScene gameScene;
    private ImageView blinkImageA, blinkImageB, muteImage;
    private AwardView awardView;
    private TextView chanceCountText, timerText, goText, hintText;
    private ImageView collectionButtonImage;
    private TextView collectionCountText;
    private CollectionView collectionView;
    private InterstitialAd2 rewardAd;
    /**
     * Holds the post-catch step built in onClick. It runs once, either when the catch animation
     * ends or at once when there is no animation, and is cleared after running.
     */
    private Runnable pendingAction;
    /**
     * Last countdown text built by onCountdownChanged; onClick shows it again as the toast when no
     * chances remain.
     */
    private String timerLabel;
    private GoButton goButton;
    /**
     * isStopped follows onStart and onStop and is reported by isStarted. isShowingAd is set only
     * after an ad is shown and is cleared in onResume; while it is set, the lifecycle callbacks
     * skip the game reset and the rebuild.
     */
    private boolean isStopped = true, isShowingAd = false;
    private LoadingDialog loadingDialog;
    private int pendingCount = 0;
    private ResumeHandler resumeHandler;
    private MusicPlayer musicPlayer;
    /**
     * -1 means no ad chance has happened yet, so the first logChanceInterval call only stores the
     * time.
     */
    private long lastChanceTime = -1;
    private int fromSource;
    private long playStartTime;
    /**
     * Read once when the activity is built. showGoGuide writes false only to the preference, so
     * within this instance taps keep counting toward the first-play threshold in onBackPressed.
     */
    private boolean isFirstPlay = prefs.getBoolean("is_first_play", true);
    /**
     * Counts go taps only while isFirstPlay holds; on a first play, onBackPressed needs at least 5
     * of them before it offers the unlock guide.
     */
    private int clickCount = 0;
    /**
     * Set by onClosed when the ad closes after onStop; onResume then resumes the game and music
     * 100 ms later.
     */
    private boolean pendingResume = false;
    private Random random = new Random();
    /**
     * GAME while playing. Any other value means a catch is in transition, an award is open or the
     * exit guide is up, and go taps are then ignored.
     */
    private ViewState viewState = ViewState.GAME;
    private AwardState awardState = AwardState.AWARD_INIT;
    private PressTracker pressTracker = new PressTracker();
    private ViewGroup guideContainer;
    private UnlockGuideView unlockGuideView;
    private GoButtonGuideView goButtonGuide;

    /**
     * Unlock-guide callback: finishes the activity, then broadcasts the back-from-game event on
     * the event bus.
     */
    @Override
    public void exitLucky() {
        finish();
        EventBus.post("EVENT_BACK_FROM_LUCKY");
    }

    /**
     * Unlock-guide callback for staying: returning to GAME lets go taps and back presses work
     * again, then it resumes the logic and refreshes the collection count and go text.
     */
    @Override
    public void restartGame() {
        viewState = ViewState.GAME;
        gameLogic.resume();
        updateCollectionCount();
        updateChancesText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca);
        AdStateTracker.onGameOpened();
        if (getIntent() != null) {
            fromSource = getIntent().getIntExtra("from", 0);
        }
        // The mute button in onClick writes the same key back, so the choice carries over to the
        // next launch.
        boolean muteSFX = prefs.getBoolean("lucky_mute_sound_effects", false);
        musicPlayer = new MusicPlayer(muteSFX);
        resumeHandler = new ResumeHandler();

        initViews(muteSFX);
        if (ToyMode.isEnabled()) {
            ToyModeTracker.trackOpen();
            Analytics.logEvent("Lucky_Open_Toymode");
            findViewById(R.id.sj).setVisibility(View.VISIBLE);
            ThreadUtils.postDelayed(this::showGoGuide, 500L);
        } else {
            findViewById(R.id.sj).setVisibility(View.INVISIBLE);
        }

        // Start time for the play-duration bucket logged in onDestroy.
        playStartTime = System.currentTimeMillis();
        AdPreloadUtils.preloadReward(AdPlacement.REWARD);
    }

    private void initViews(boolean muteSFX) {
        guideContainer = (ViewGroup) ViewUtils.findView(this, R.id.nc);
        // Lets the guide container lay out behind the system bars, matching the full-screen window
        // set in onAttachedToWindow.
        guideContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        View goButtonView = ViewUtils.findView(this, R.id.sg);
        muteImage = (ImageView) ViewUtils.findView(this, R.id.sf);
        goButtonView.setOnClickListener(this);
        muteImage.setOnClickListener(this);


        collectionButtonImage = (ImageView) ViewUtils.findView(this, R.id.sk);
        collectionButtonImage.setOnClickListener(this);
        updateMuteIcon(muteSFX);
        collectionCountText = findViewById(R.id.sl);
        // Gives the collection count a red rounded badge built at 8 dp.
        collectionCountText.setBackgroundDrawable(DrawableFactory.create(Color.RED,
                DisplayUtils.dpToPx(8.0F), false));
        gameScene = (GameScene) ViewUtils.findView(this, R.id.s3);
        goButton = (GoButton) ViewUtils.findView(this, R.id.sg);

        ViewUtils.findView(this, R.id.s4);
        chanceCountText = findViewById(R.id.s9);
        timerText = findViewById(R.id.s8);
        awardView = (AwardView) ViewUtils.findView(this, R.id.a22);
        awardView.setMusicPlayer(musicPlayer);
        collectionView = (CollectionView) ViewUtils.findView(this, R.id.ahl);
        // Closing the collection refreshes the count and go texts, then restarts the music and the
        // game that openCollection paused.
        collectionView.setOnDismissListener(() -> {
            updateCollectionCount();
            updateChancesText();
            resumeMusic();
            gameLogic.resume();
        });
        // The banner height is known only after layout. The listener keeps firing on each layout
        // pass until GameScene accepts the height, then removes itself so the offsets are applied
        // once.
        gameScene.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gameScene != null) {
                    int bannerHeight = findViewById(R.id.s5).getHeight();
                    if (gameScene.canApplyBannerHeight(bannerHeight)) {
                        gameScene.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        gameScene.setBannerHeight(bannerHeight);
                        // Offsets are fractions of the banner height. For example, a 400 px banner
                        // lifts the chance count by 4 px and the timer by about 16.8 px.
                        chanceCountText.setTranslationY(-bannerHeight * 0.01f);
                        timerText.setTranslationY(-bannerHeight * 0.0421f);
                        // -1 makes the timer show the full 10:00 placeholder until real countdown
                        // values arrive.
                        onCountdownChanged(-1);
                    }
                }
            }
        });

        blinkImageA = findViewById(R.id.s6);
        blinkImageB = findViewById(R.id.s7);
        goText = findViewById(R.id.sd);
        hintText = findViewById(R.id.se);

        unlockGuideView = findViewById(R.id.sm);
        unlockGuideView.setVisibility(View.GONE);
        unlockGuideView.setOnUnlockViewListener(this);

        updateCollectionCount();
        updateChancesText();
    }

    public int getFromSource() {
        return fromSource;
    }

    /**
     * Shows collected over total toys, for example 4 of 12 as "4/12". The font is loaded from the
     * assets on every call.
     */
    public void updateCollectionCount() {
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/MergeProLight-Bold.otf");
        collectionCountText.setTypeface(mFont, Typeface.NORMAL);
        collectionCountText.setText(String.valueOf(ToyMode.getCollectedCount()) + "/" + ToyMode.getTotalCount());
    }

    /**
     * Outside toy mode the go text is a fixed label and the hint is hidden. In toy mode it shows
     * progress toward the next grab milestone of 3, 9 or 15. With 5 grabs the target is 9, so the
     * string gets (9, 5). From 15 grabs on, it shows collected over total toys and hides the hint.
     */
    public void updateChancesText() {
        if (!ToyMode.isEnabled()) {
            goText.setText(getString(R.string.ba1));
            goText.setTextSize(24);
            hintText.setVisibility(View.GONE);
        } else {
            int grabTimes = ToyMode.getGrabTimes();
            if (grabTimes < 3) {
                goText.setText(getString(R.string.sg, 3, grabTimes));
                hintText.setVisibility(View.VISIBLE);
            } else if (grabTimes < 9) {
                goText.setText(getString(R.string.sg, 9, grabTimes));
                hintText.setVisibility(View.VISIBLE);
            } else if (grabTimes < 15) {
                goText.setText(getString(R.string.sg, 15, grabTimes));
                hintText.setVisibility(View.VISIBLE);
            } else {
                goText.setText(getString(R.string.sd, ToyMode.getCollectedCount(), ToyMode.getTotalCount()));
                hintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pulses the collection button after a 320 ms delay for 320 ms, scaling width to 1.2 and
     * height to 1.1 and back. When the pulse ends, the step that opens the collection is handed to
     * PreferenceStore.runOnce under the auto_open_collection_view key, which onGameExit also
     * reads.
     */
    public void animateCollectionButton() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f);
        ObjectAnimator collectionButtonAnim = ObjectAnimator.ofPropertyValuesHolder(collectionButtonImage, scaleX, scaleY);
        collectionButtonAnim.setStartDelay(320L);
        collectionButtonAnim.setDuration(320L);
        collectionButtonAnim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                PreferenceStore.getInstance().runOnce(() -> {
                    if (ToyMode.getCollectedCount() == 1) {
                        // The flag is set only when exactly one toy is collected at this point.
                        CollectionView.firstToyUnlocked = true;
                    }
                    // The animation can end after onDestroy, which nulls gameScene and so makes
                    // isDestroyed return true.
                    if (!isDestroyed()) {
                        openCollection();
                    }
                }, "auto_open_collection_view");
            }
        });
        collectionButtonAnim.start();
    }

    /**
     * Starts the 460 ms blink loop. It builds a fresh GameLogic unless the screen is coming back
     * from an ad, in which case the running game is kept as it was.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
        // Restarts the press timer, or only clears the ad-click mark when onClicked set it.
        pressTracker.toggleTimer();
        blinkHandler.sendEmptyMessageDelayed(0, 460);
        if (!isShowingAd) {
            Logger.info(TAG, "onStart initGame");
            initGame();
        } else {
            Logger.info(TAG, "onStart isShowAd");
        }
        refreshAdState();
        ScreenTracker.enter("Game");
    }

    /**
     * Unless the screen is back from an ad, queues message 1003 with arg1 322 for 500 ms later;
     * ResumeHandler turns that into a logic restart plus background music.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isShowingAd) {
            Message message = Message.obtain();
            message.what = 1003;
            message.arg1 = 322;
            resumeHandler.sendMessageDelayed(message, 500L);
        }

        // Cleared here so that the next pause and stop are treated as normal ones.
        isShowingAd = false;
        // Handles an ad that closed while the screen was stopped; see onClosed.
        if (pendingResume) {
            pendingResume = false;
            ThreadUtils.postDelayed(this::resumeGameAudio, 100L);
        }
        Logger.info(TAG, "onResume");
    }

    @Override
    @SuppressLint("NewApi")
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        WindowStyler.setNavigationBarBlack(this);
        WindowStyler.setFullScreen(this);
    }

    /**
     * Drops a queued restart so it cannot fire while paused. Outside an ad it resets the game, the
     * gifts and the award animations; the music is paused in every case.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (resumeHandler.hasMessages(1003)) {
            resumeHandler.removeMessages(1003);
        }

        if (!isShowingAd) {
            Logger.info(TAG, "onPause reset");
            gameLogic.reset();
            Gift.resetAll();
            AwardView.pauseAll();
        } else {
            Logger.info(TAG, "onPause isShowAd !!!reset");
        }
        musicPlayer.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        if (!isShowingAd) {
            Logger.info(TAG, "onStop !!!hideAwardView");
            // When an award or guide is still open at stop time outside an ad, onGameExit(null)
            // closes it without an ad check and without close analytics.
            if (viewState != ViewState.GAME) {
                onGameExit(null);
            }
        } else {
            Logger.info(TAG, "onStop isShowAd");
        }
        // Ends the blink loop started in onStart; no further messages are posted after this.
        blinkHandler.removeCallbacksAndMessages(null);
        ScreenTracker.exit("Game");
        musicPlayer.release();
    }

    /**
     * Releases the ad and the collection view and detaches the game listener. It nulls gameScene,
     * which isDestroyed checks, then logs the click-count and play-duration buckets for the
     * current mode.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != rewardAd) {
            rewardAd.release();
            rewardAd = null;
        }

        if (null != collectionView) {
            collectionView.destroy();
            collectionView = null;
        }
        gameLogic.setListener(null);
        musicPlayer = null;
        muteImage = null;
        goButton = null;
        blinkHandler = null;
        gameScene.release();
        gameScene = null;
        logClickCount();
        if (ToyMode.isEnabled()) {
            Analytics.logEventWithParams("Lucky_EveryPlay_Duration_ToyMode", new String[]{"type", getPlayDurationLabel()});
        } else {
            Analytics.logEventWithParams("Lucky_EveryPlay_Duration_ThemeWallpaperMode", new String[]{"type", getPlayDurationLabel()});
        }
        removeGuideView();
    }

    /**
     * True once onDestroy has run; the delayed animation callback checks this before opening the
     * collection.
     */
    @Override
    public boolean isDestroyed() {
        return gameScene == null;
    }

    /**
     * Each call makes a new GameLogic and binds it to the scene and the gifts. When a task reward
     * is pending in toy mode, the game is paused and a small green award is shown as a
     * notification. The flag is then cleared, so that award appears only once.
     */
    private void initGame() {
        GameLogic gameLogic = new GameLogic(this, prefs);
        this.gameLogic = gameLogic;
        this.gameLogic.setListener(this);
        gameScene.setState(gameLogic);
        Gift.init(gameLogic.getState());
        gameLogic.reset();
        musicPlayer.loadSounds(this, new int[]{R.raw.k, R.raw.j});
        if (PreferenceStore.getInstance().getBoolean("pref_key_should_show_task_reward", false) && ToyMode.isEnabled()) {
            gameLogic.setPaused(true);
            showAward(ViewState.AWARD_SMALL, Gift.GiftColor.GREEN, true);
            PreferenceStore.getInstance().putBoolean("pref_key_should_show_task_reward", false);
        }
    }

    /**
     * Called from ResumeHandler. It does nothing once musicPlayer is null after onDestroy; restart
     * is true for the 322 argument sent from onResume.
     */
    void restoreGame(boolean restart) {
        if (musicPlayer != null) {
            if (restart) {
                gameLogic.restart();
            }
            musicPlayer.playBackground(this, R.raw.i);
        }
    }

    @Override
    public boolean isStarted() {
        return !isStopped;
    }

    /**
     * Pauses the game and shows a non-cancelable loading dialog for 1 s, then shows the ad. If the
     * ad was released in the meantime, it calls onClosed so the game still resumes.
     */
    private void showRewardAd() {
        pauseGame();
        loadingDialog = LoadingDialog.create(LuckyActivity.this, getString(R.string.s_));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        resumeHandler.postDelayed(() -> {
            dismissLoadingDialog();
            if (rewardAd != null) {
                rewardAd.show(LuckyActivity.this, null);
                String from;
                // Source codes read in onCreate: 2 is the app drawer, 3 the smart folder, 1 the
                // game center, anything else is logged as Else.
                if (fromSource == 2) {
                    from = "AppDrawer";
                    Analytics.logEvent("Game_Ad_Show", new String[]{"From", "Appdrawer"});
                } else if (fromSource == 3) {
                    from = "SmartFolder";
                    Analytics.logEvent("Game_Ad_Show", new String[]{"From", "Smartfolder"});
                } else if (fromSource == 1) {
                    from = "GameCenter";
                    Analytics.logEvent("Game_Ad_Show", new String[]{"From", "GameCenter"});
                } else {
                    from = "Else";
                    Analytics.logEvent("Game_Ad_Show", new String[]{"From", "Else"});
                }
                Analytics.log("GamesCenter_Analysis", "User_Behavior", "Game_Ad_Show");
                Analytics.log("Launcher_AdShow_Analysis", "Game", from);
                Analytics.log("Launcher_AdChance_Viewed_In_App", "Game", "true");
                Analytics.logEvent("Game_Ad_Show_Lucky");
                Analytics.log("GamesCenter_Analysis", "LuckyAnalysis", "Game_Ad_Show_Lucky");
                Analytics.logEvent("Lucky_Ads_Show", true);
                if (ToyMode.isEnabled()) {
                    Analytics.logEvent("Game_Ad_Show_Lucky_Toymode");
                }
                AdStateTracker.recordAdShow();
                AdStateTracker.recordAdShowToday();
                AdStateTracker.recordAdShowSession();
                AdStateTracker.recordAdShowTotal();
                // Set only once the ad is shown, so the pause, stop and start caused by the ad do
                // not reset the game.
                isShowingAd = true;
            } else {
                Analytics.log("Launcher_AdChance_Viewed_In_App", "Game", "false");
                onClosed();
            }
        }, 1000);
    }

    /**
     * Does nothing when no dialog is showing; any exception thrown while dismissing is caught
     * here.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sf:
                // toggleMute returns the new muted state, which updates the icon and is saved for
                // the next launch.
                boolean muted = musicPlayer.toggleMute();
                pressTracker.onMuteChanged(muted);
                updateMuteIcon(muted);
                prefs.putBoolean("lucky_mute_sound_effects", muted);
                break;
            case R.id.sg:
                removeGuideView();
                // The in-memory count grows only on a first play, while the preference counter
                // grows on every tap and is bucketed in onDestroy.
                clickCount += isFirstPlay ? 1 : 0;
                prefs.increment("lucky_action_button_click_count");
                // Taps are ignored while an award, transition or guide is active.
                if (viewState != ViewState.GAME) {
                    Logger.info(TAG, "mViewState != ViewState.GAME");
                    return;
                }
                if (gameLogic.getCatchAnimator() != null) {
                    Logger.info(TAG, "catchInFlight != null");
                    return; // Already have a catch animation.
                }
                // The toast shows the countdown text until the next chance.
                if (gameLogic.getChances() <= 0) {
                    Logger.info(TAG, "No chances left, nothing caught");
                    ToastUtil.show(timerLabel);
                    return;
                }
                if (ToyMode.isEnabled()) {
                    Analytics.logEvent("Lucky_Main_Go_Clicked_Toymode");
                }
                // catchGift may return null for a miss; then only the sound and the analytics run,
                // and the state stays GAME.
                final Gift gift = gameLogic.catchGift();
                musicPlayer.playSound(this, R.raw.k);
                pressTracker.trackGoPress(gift);
                if (gift != null) {
                    gameLogic.setPaused(false);
                    // TRANSITION blocks further go taps and back presses until the award is shown.
                    viewState = ViewState.TRANSITION;

                    GameLogic.CatchAnimator anim = gameLogic.getCatchAnimator();
                    Logger.info(TAG, "gift caught:" + gift + "  anim == " + anim);
                    // Maps the catch to an award. A bomb gives AWARD_BOMB. A small box gives
                    // AWARD_SMALL, red or green by its flag. Any other type gives AWARD_LARGE in
                    // golden.
                    pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            Gift.GiftColor color = Gift.GiftColor.UNSPECIFIED;
                            if (gift.type == Gift.GiftType.BOMB) {
                                gameLogic.onBombCaught();
                                viewState = ViewState.AWARD_BOMB;
                                Analytics.logEvent("Lucky_Award_Bomb_Catch");
                            } else {
                                color = gift.hasFlag(Gift.FLAG_RED) ?
                                        Gift.GiftColor.RED : Gift.GiftColor.GREEN;

                                if (gift.type == Gift.GiftType.SMALL_BOX) {
                                    viewState = ViewState.AWARD_SMALL;
                                } else {
                                    viewState = ViewState.AWARD_LARGE;
                                    color = Gift.GiftColor.GOLDEN;
                                }
                            }
                            // Bombs skip the network check, so they are shown even offline; other
                            // catches without a connection become NETWORK_ERROR and keep their
                            // color.
                            if (!NetworkUtils.isConnected(-1) && gift.type != Gift.GiftType.BOMB) {
                                // We encountered some network problem!
                                viewState = ViewState.NETWORK_ERROR;
                            }
                            showAward(viewState, color, false);
                        }
                    };
                    // With an animation, the award waits until the claw finishes; only then is the
                    // game paused and the gift moved from the claw to caught.
                    if (anim != null) {
                        anim.addListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                gameLogic.setPaused(true);
                                gift.setFlag(Gift.FLAG_ON_CLAW, false);
                                gift.setFlag(Gift.FLAG_CAUGHT, true);
                                pendingAction.run();
                                pendingAction = null;
                            }
                        });
                    } else {
                        // Without an animation, the same pause, flag changes and award run at
                        // once.
                        gameLogic.setPaused(true);
                        gift.setFlag(Gift.FLAG_ON_CLAW, false);
                        gift.setFlag(Gift.FLAG_CAUGHT, true);
                        pendingAction.run();
                        pendingAction = null;
                    }
                }
                break;
            case R.id.sk:
                // Opening the collection also removes the go-button guide.
                removeGuideView();
                Analytics.logEvent("Lucky_CollectionWindow_Click");
                openCollection();
                break;
        }
    }

    /**
     * When ads are unavailable, followUp runs at once and nothing is logged. Otherwise the chance
     * is logged and recorded, and a Game interstitial is requested. If one is returned it is shown
     * and followUp is dropped; if none comes back, followUp runs.
     */
    private void checkRewardAd(Runnable followUp) {
        if (!AdAvailability.isAvailable()) {
            if (followUp != null) {
                followUp.run();
            }
            return;
        }
        if (fromSource == 2) {
            Analytics.logEvent("Game_Ad_Chance", new String[]{"From", "Appdrawer"});
        } else if (fromSource == 3) {
            Analytics.logEvent("Game_Ad_Chance", new String[]{"From", "Smartfolder"});
        } else if (fromSource == 1) {
            Analytics.logEvent("Game_Ad_Chance", new String[]{"From", "GameCenter"});
        } else {
            Analytics.logEvent("Game_Ad_Chance", new String[]{"From", "Else"});
        }
        Analytics.logEvent("Game_Ad_Chance_Lucky");
        Analytics.logEvent("Lucky_Award_Catch");
        if (ToyMode.isEnabled()) {
            Analytics.logEvent("Game_Ad_Chance_Lucky_Toymode");
        }
        AdStateTracker.recordAdChance();
        AdStateTracker.recordAdChanceToday();
        logChanceInterval();

        // Only the first ad returned is used; a null or empty list counts as a missed chance.
        List<InterstitialAd2> ads = InterstitialManager.getInstance().getAds("Game", 1);
        if (ads != null && ads.size() > 0) {
            rewardAd = ads.get(0);
            rewardAd.setListener(this);
            AdChanceStore.record(AdPlacement.GAME, true);
        } else {
            rewardAd = null;
            AdChanceStore.record(AdPlacement.GAME, false);
        }
        // Preloads again so an ad can be ready for the next chance.
        refreshAdState();

        // When an ad is shown, followUp is not run. The game resumes from onClosed once the ad closes.
        if (rewardAd != null) {
            showRewardAd();
        } else {
            if (followUp != null) {
                followUp.run();
            }
        }
    }

    /**
     * Buckets the whole seconds since the previous chance, truncated toward zero: 7.9 s becomes 7
     * and is logged as "6-8", and exactly 2 s falls in "0-2". Each call then stores the current
     * time for the next interval.
     */
    private void logChanceInterval() {
        if (lastChanceTime > 0) {
            int timeInterval = (int) ((System.currentTimeMillis() - lastChanceTime) / 1000);
            Analytics.logEventWithParams("Lucky_AdChance_Interval",
                    new String[]{"Interval", (timeInterval <= 2 ? "0-2"
                            : (timeInterval <= 4 ? "2-4"
                            : (timeInterval <= 6 ? "4-6"
                            : (timeInterval <= 8 ? "6-8"
                            : (timeInterval <= 10 ? "8-10"
                            : (timeInterval <= 12 ? "10-12"
                            : (timeInterval <= 15 ? "12-15"
                            : (timeInterval <= 20 ? "15-20" : ">20"))))))))});
        }
        lastChanceTime = System.currentTimeMillis();
    }


    /**
     * Picks one of two drawables for the muted and unmuted states.
     */
    private void updateMuteIcon(boolean isMuted) {
        muteImage.setImageResource(
                isMuted ? R.drawable.ig : R.drawable.ih);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (awardView != null) {
            awardView.handleActivityResult(this, requestCode, resultCode);
        }
    }

    /**
     * Back handling in order: in the exit guide it finishes. During a transition it is ignored.
     * With an award open it closes the toy view or exits the award with "Back", which may show an
     * ad. Otherwise it dismisses the collection, may offer the unlock guide, or falls back to the
     * default behavior.
     */
    @Override
    public void onBackPressed() {
        removeGuideView();
        Logger.info(TAG, "onBackPressed: mViewState == " + viewState + "  isShowAd == " + isShowingAd);
        if (viewState == ViewState.EXIT_COLLECT) {
            finish();
            return;
        }
        if (viewState == ViewState.TRANSITION) {
            return;
        }
        if (viewState != ViewState.GAME) {

            if (getAwardState() == AwardState.AWARD_TOY) {
                awardView.getToyView().close();
            } else {
                onGameExit("Back");
            }
        } else if (collectionView.isShowing()) {
            collectionView.dismiss();
        } else if (ToyMode.isEnabled() && (clickCount >= 5 || !isFirstPlay)
                && ToyMode.getRemainingCount() > 0
                && RewardAdPool.getInstance().getCount(AdPlacement.REWARD) > 0
                && System.currentTimeMillis() - prefs.getLong("unlock_guide_time", 0L) > 180000L) {
            // Reached only in toy mode, after at least 5 taps on a first play or on any later
            // play, with toys remaining, a pooled reward ad and more than 180000 ms (3 min) since
            // the guide was last shown. Storing the time now restarts that 3-minute wait.
            prefs.putLong("unlock_guide_time", System.currentTimeMillis());
            // EXIT_COLLECT makes the next back press finish at once.
            viewState = ViewState.EXIT_COLLECT;
            gameLogic.setPaused(true);
            Analytics.logEvent("Lucky_Back_RewardAd_Popup_Show");
            unlockGuideView.show(UnlockGuideView.UnlockTrigger.BACK_BUTTON, 0);
        } else {
            super.onBackPressed();
        }

    }

    public void resumeMusic() {
        musicPlayer.resume();
    }

    /**
     * Public setter for the flag that the lifecycle callbacks check before resetting or rebuilding
     * the game.
     */
    public void setShowingAd(boolean isShowingAd) {
        this.isShowingAd = isShowingAd;
    }


    /**
     * Sets the state and shows the award. Notification awards, such as the pending task reward,
     * skip the catch analytics. Run-out is logged when no chances are left, unless the award state
     * is chances.
     */
    private void showAward(ViewState viewState, Gift.GiftColor color, boolean isAwardNotify) {
        this.viewState = viewState;
        awardView.show(viewState, color, isAwardNotify);
        if (!isAwardNotify) {
            logAwardCatch();
        }
        if (!AwardState.AWARD_CHANCES.equals(getAwardState()) &&
                getChancesLeft() == 0) {
            Analytics.logEvent("Lucky_GrabTimes_RunOut");
        }
    }

    /**
     * Pauses the game and music; the collection's dismiss listener resumes both.
     */
    private void openCollection() {
        gameLogic.setPaused(true);
        musicPlayer.pause();
        collectionView.show();
        Analytics.logEvent("Lucky_CollectionWindow_Show");
    }

    /**
     * Adds 3 chances only for a chances award. onGameExit calls it just before the state goes back
     * to INIT, so one award adds chances only once.
     */
    private void applyAwardChances() {
        if (awardState == AwardState.AWARD_CHANCES) {
            gameLogic.addChances(3);
        }
    }

    public void setAwardState(AwardState awardState) {
        this.awardState = awardState;
    }

    /**
     * Interstitials are preloaded only when ads are available; the reward ad is preloaded every
     * time.
     */
    public void refreshAdState() {
        if (AdAvailability.isAvailable()) {
            AdPreloadUtils.preloadInterstitial("Game");
        }
        AdPreloadUtils.preloadReward(AdPlacement.REWARD);
    }

    /**
     * 0 before initGame has built the logic.
     */
    public int getChancesLeft() {
        return gameLogic != null ? gameLogic.getChances() : 0;
    }

    public GameState getGameState() {
        return gameScene != null ? gameLogic.getState() : null;
    }

    /**
     * Adds any pending chances, resets the award state and hides the award. If the screen is
     * started and a task reward is pending, it shows that reward instead and the state stays
     * AWARD_SMALL. Otherwise a named close goes through checkRewardAd, and a null close resumes at
     * once; the state then returns to GAME.
     */
    public void onGameExit(String method) {
        ViewState closedState = viewState;
        applyAwardChances();
        awardState = AwardState.AWARD_INIT;
        awardView.hide();

        if (!isStopped && PreferenceStore.getInstance().getBoolean("pref_key_should_show_task_reward", false)) {
            showAward(ViewState.AWARD_SMALL, Gift.GiftColor.GREEN, true);
            PreferenceStore.getInstance().putBoolean("pref_key_should_show_task_reward", false);
        } else {
            boolean isFromColletionClose = PreferenceStore.getInstance().getBoolean("auto_open_collection_view", false);
            // "Back" leads to the ad check. "ToyClose" leads there only when the
            // auto_open_collection_view preference is true, and otherwise resumes directly like
            // null.
            if (method != null && (!"ToyClose".equals(method) || isFromColletionClose)) {
                checkRewardAd(this::restoreSession);
            } else {
                restoreSession();
            }
            viewState = ViewState.GAME;
        }
        // "ToyClose" is logged as "Close", and a null method logs nothing.
        if (method != null) {
            if ("ToyClose".equals(method)) {
                method = "Close";
            }
            pressTracker.logAwardClosed(closedState, method);
        }
    }

    /**
     * Starts the background track instead of resuming it, because in this path onStop has already
     * released the player.
     */
    private void resumeGameAudio() {
        if (gameLogic != null) {
            gameLogic.resume();
        }
        if (musicPlayer != null) {
            musicPlayer.playBackground(LuckyActivity.this, R.raw.i);
        }
    }

    /**
     * Resumes the paused music rather than restarting the track; this is the followUp passed to
     * checkRewardAd.
     */
    private void restoreSession() {
        if (gameLogic != null) {
            gameLogic.resume();
        }
        if (musicPlayer != null) {
            musicPlayer.resume();
        }
    }

    /**
     * Each part is null-checked, so this also works before initGame.
     */
    private void pauseGame() {
        if (gameLogic != null) {
            gameLogic.setPaused(true);
        }
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    public AwardState getAwardState() {
        return awardState;
    }

    public AwardView getAwardView() {
        return awardView;
    }

    @Override
    public void invalidateScene() {
        gameScene.invalidate();
    }

    @Override
    public void onChancesChanged(int chancesLeft) {
        // Pads to three digits, for example 7 becomes "007"; the go button is told whether any
        // chance is left.
        String chancesText = String.format(Locale.US, "%03d", chancesLeft);
        chanceCountText.setText(getString(R.string.s8, chancesText));
        if (goButton != null) {
            goButton.setHasChanceLeft(chancesLeft != 0);
        }
    }

    @Override
    public void onCountdownChanged(int secondsToNext) {
        // -1 shows 10:00. Other values are split into minutes and seconds, for example 125 becomes
        // 02:05. The label is kept for the no-chance toast.
        int cdMinute, cdSecond;
        if (secondsToNext == -1) {
            cdMinute = 10;
            cdSecond = 00;
        } else {
            cdMinute = secondsToNext / 60;
            cdSecond = secondsToNext % 60;
        }
        String timeText = String.format(Locale.US, "%02d:%02d", cdMinute, cdSecond);
        timerLabel = getString(R.string.s9, timeText);
        timerText.setText(timerLabel);
    }


    @Override
    public void onShown() {
        Logger.info(TAG, "onAdDisplayed showAds == " + isShowingAd);
    }

    /**
     * Marks the ad as clicked; the next onStart's toggleTimer then clears this mark instead of
     * restarting the press timer.
     */
    @Override
    public void onClicked() {
        Logger.info(TAG, "onAdClicked showAds == " + isShowingAd);
        pressTracker.markPressed();
    }

    @Override
    public void onFailed(AcbError error) {
    }

    /**
     * Releases the ad. If the screen is stopped, the resume is left to onResume through
     * pendingResume; otherwise it resumes the game and restarts the background track. showRewardAd
     * also calls this when no ad remained.
     */
    @Override
    public void onClosed() {
        Logger.info(TAG, "onAdClosed showAds == " + isShowingAd);
        if (null != rewardAd) {
            rewardAd.release();
            rewardAd = null;
        }
        if (isStopped) {
            pendingResume = true;
        } else {
            gameLogic.resume();

            if (musicPlayer != null) {
                musicPlayer.playBackground(this, R.raw.i);
            }
        }
    }

    /**
     * AWARD_TOY, AWARD_CHANCES and AWARD_NOTHING log an event; the other states log nothing.
     */
    private void logAwardCatch() {
        //{TOY, CHANCES, NOTHING}
        switch (getAwardState()) {
            case AWARD_TOY:
                Analytics.logEvent("Lucky_Award_Toy_Catch");
                break;

            case AWARD_CHANCES:
                Analytics.logEvent("Lucky_Award_3Grabs_Catch");
                break;

            case AWARD_NOTHING:
                Analytics.logEvent("Lucky_Award_Nothing_Catch");
                break;
        }
    }

    /**
     * Buckets the saved go-tap count and then resets it to 0, so each session starts fresh. For
     * example, 12 taps are logged as "11-13".
     */
    private void logClickCount() {
        int count = prefs.getInt("lucky_action_button_click_count", 0);
        String type;
        if (count == 0) {
            type = "0";
        } else if (count <= 2) {
            type = "1-2";
        } else if (count <= 4) {
            type = "3-4";
        } else if (count <= 6) {
            type = "5-6";
        } else if (count <= 8) {
            type = "7-8";
        } else if (count <= 10) {
            type = "9-10";
        } else if (count <= 13) {
            type = "11-13";
        } else if (count <= 16) {
            type = "14-16";
        } else if (count <= 19) {
            type = "17-19";
        } else {
            type = ">19";
        }
        prefs.putInt("lucky_action_button_click_count", 0);
        if (ToyMode.isEnabled()) {
            Analytics.logEventWithParams("Lucky_Main_Go_ClickTimes_ToyMode", new String[]{"type", type});
        } else {
            Analytics.logEventWithParams("Lucky_Main_Go_ClickTimes_ThemeWallpaperMode", new String[]{"type", type});
        }
    }

    /**
     * Uses whole seconds since onCreate: 95 s gives "1.5min-2min", and 5.9 s truncates to 5 and
     * gives "0-5s".
     */
    private String getPlayDurationLabel() {
        long durationSeconds = (System.currentTimeMillis() - playStartTime) / 1000;
        return durationSeconds <= 5 ? "0-5s" : durationSeconds <= 10 ? "5-10s"
                : durationSeconds <= 20 ? "10-20s" : durationSeconds <= 30 ? "20-30s"
                : durationSeconds <= 60 ? "30s-1min" : durationSeconds <= 90 ? "1min-1.5min"
                : durationSeconds <= 120 ? "1.5min-2min" : durationSeconds <= 300 ? "2-5min"
                : durationSeconds <= 480 ? "5min-8min" : ">8min";
    }

    /**
     * Alternates the two images every 460 ms and re-posts itself each time; the loop ends when
     * onStop removes its messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler blinkHandler = new Handler() {
        private final int[] visibilityA = {View.VISIBLE, View.INVISIBLE};
        private final int[] visibilityB = {View.INVISIBLE, View.VISIBLE};
        private int pendingChances;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                super.handleMessage(msg);
                // An even count shows A and hides B, an odd count does the reverse.
                int viewNum = pendingChances++ % visibilityA.length;
                blinkImageA.setVisibility(visibilityA[viewNum]);
                blinkImageB.setVisibility(visibilityB[viewNum]);
                sendEmptyMessageDelayed(0, 460);
            }
        }
    };

    /**
     * Bound to the main looper. Message 1003 restores the game, and arg1 322 also restarts the
     * logic.
     */
    @SuppressLint("HandlerLeak")
    class ResumeHandler extends Handler {
        ResumeHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1003:
                    restoreGame(message.arg1 == 322);
                    break;
            }
        }
    }

    /**
     * Set from outside through setAwardState. AWARD_CHANCES adds 3 chances on close, and AWARD_TOY
     * changes how back presses close the award.
     */
    public enum AwardState {
        AWARD_INIT("init"),
        AWARD_CHANCES("Chances"),
        AWARD_WALLPAPER("Wallpaper"),
        AWARD_THEME("Theme"),
        AWARD_AD("Ad"),
        AWARD_NOTHING("Nothing"),
        AWARD_TOY("TOY");

        private String label;

        AwardState(String label) {
            this.label = label;
        }
    }

    /**
     * The label becomes part of the close event name, for example AWARD_BOMB gives
     * Lucky_Award_Bomb_Closed.
     */
    public enum ViewState {
        GAME("Game"),
        TRANSITION("Transition"),
        NETWORK_ERROR("NoNet"),
        AWARD_BOMB("Bomb"),
        AWARD_SMALL("Small"),
        AWARD_LARGE("Large"),
        EXIT_COLLECT("ExitCollect");
        private String label;

        ViewState(String label) {
            this.label = label;
        }

        String getLabel() {
            return label;
        }
    }

    /**
     * Keeps the ad-click mark across onStart and sends the go-tap and award-close analytics.
     */
    static class PressTracker {
        private long pressStartTime;
        private boolean isPressed;

        private PressTracker() {
        }

        void markPressed() {
            this.isPressed = true;
        }

        /**
         * A click mark is consumed by one start; the start after that restarts the timer again.
         */
        void toggleTimer() {
            if (!isPressed) {
                this.pressStartTime = SystemClock.elapsedRealtime();
            } else {
                this.isPressed = false;
            }
        }

        /**
         * A null gift logs "Null", a large box logs "Golden", a small box logs "Red" or "Green" by
         * its flag, and a bomb logs "Bomb"; any other type keeps the empty string.
         */
        void trackGoPress(Gift gift) {
            String type = "";
            if (gift == null) {
                type = "Null";
            } else {
                switch (gift.type) {
                    case LARGE_BOX:
                        type = "Golden";
                        break;
                    case SMALL_BOX:
                        type = gift.hasFlag(Gift.FLAG_RED) ? "Red" : "Green";
                        break;
                    case BOMB:
                        type = "Bomb";
                        break;
                }
            }
            Analytics.logEvent("Lucky_Main_Go_Clicked", true, new String[]{"Type", type});
            Analytics.log("GamesCenter_Analysis", "LuckyAnalysis", "Lucky_Main_Go_Clicked");
        }

        void onMuteChanged(boolean isMuted) {

        }

        void logAwardClosed(ViewState viewState, String method) {
            Analytics.logEventWithParams("Lucky_Award_" + viewState.getLabel() + "_Closed", new String[]{"Method", method});
        }
    }

    /**
     * Called on every tap and back press; nothing happens when the guide was never added.
     */
    private void removeGuideView() {
        if (goButtonGuide != null) {
            guideContainer.removeView(goButtonGuide);
        }
    }

    /**
     * Adds the guide, 225 dp high at the bottom, only when DateUtils2 says the last play was not
     * on the same day. It always records the play time and clears the stored first-play flag.
     */
    private void showGoGuide() {
        long lastPlayedTime = prefs.getLong("last_play_time", 0L);
        if (!DateUtils2.isSameDay(lastPlayedTime, System.currentTimeMillis())) {
            GoButtonGuideView goButton = findViewById(R.id.ah0);
            // The lookup view serves only as the parent for layout params and is not attached to;
            // the guide is attached to the guide container just below.
            goButtonGuide = (GoButtonGuideView) LayoutInflater.from(this).inflate(R.layout.k8, goButton, false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(225.0F));
            layoutParams.gravity = Gravity.BOTTOM;
            guideContainer.addView(goButtonGuide, layoutParams);
        }
        prefs.putLong("last_play_time", System.currentTimeMillis());
        prefs.putBoolean("is_first_play", false);
    }
}
