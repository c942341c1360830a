/*
 * Runs the lucky draw screen. It inflates the content layout, keeps today's play count, rolls the
 * number of winning clovers for each round, turns touches inside the erase view into scratch
 * calls, and reacts to the erase view's callbacks. prepareRound either rolls a prize and lays out
 * the clovers or, once the daily maximum is reached, shows the countdown and blocks all touches.
 * onEraseComplete counts and saves each play. onRevealReady posts the result dialog and then shows
 * a cached interstitial or, when configured, an AdCaffe interstitial. The play count is written to
 * the "_lucky_draw" preferences after each play and again on detach.
 */
package com.easy.cool.next.home.screen.game.luckydraw;

import android.app.Activity;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AdCache;
import com.easy.cool.next.home.screen.AdCaffeInterstitial;
import com.easy.cool.next.home.screen.AdLoadError;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.CenterStats;
import com.easy.cool.next.home.screen.CenteredImageSpan;
import com.easy.cool.next.home.screen.InterstitialAd;
import com.easy.cool.next.home.screen.LuckyDrawConfig;
import com.easy.cool.next.home.screen.LuckyDrawResultDialog;
import com.easy.cool.next.home.screen.NetworkUtils;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;

import java.util.List;
import java.util.Random;

public class LuckyDrawLayout extends FrameLayout implements LuckyDrawEraseView.ScratchListener {

    /**
     * LuckyDrawEraseView reads pref_play_times_today from this same named store to decide whether
     * to show its hint.
     */
    private static final PreferenceStore prefs = PreferenceStore.getNamed("_lucky_draw");

    private LuckyDrawEraseView eraseView;
    private AnnouncementView announcement;
    private TextView remainingText;
    private TextView hintText;

    /**
     * The number of winning clovers for the current round, from 0 to 2. rollPrize sets it, and it
     * is passed to both the erase view and the result dialog.
     */
    private int prizeSymbol;
    private int playTimes;
    /**
     * The play count at inflation time, so getPlayTimes returns only the plays made since then.
     */
    private int initialPlayTimes;

    /**
     * The window bounds of the erase view. They are captured on each ACTION_DOWN and used to
     * filter and offset ACTION_MOVE points.
     */
    private float touchLeft;
    private float touchRight;
    private float touchTop;
    private float touchBottom;

    /**
     * prepareRound clears this flag when no chances remain, and dispatchTouchEvent then drops
     * every touch for this layout and its children.
     */
    private boolean touchEnabled = true;
    private InterstitialAd interstitial;
    private Random random = new Random();

    public LuckyDrawLayout(Context context) {
        super(context);
        inflateView(context);
    }

    public LuckyDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public LuckyDrawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * Adds the content layout as children of this view, so the lookups in onFinishInflate find
     * them.
     */
    private void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lucky_draw_content, this, true);
    }

    /**
     * Requires onFinishInflate to have bound eraseView first. With a maximum of 3, a playTimes of
     * 3 locks the screen, while a playTimes of 2 starts another round.
     */
    public void prepareRound() {
        if (playTimes >= LuckyDrawConfig.maxPlayTimes()) {
            eraseView.updateCountdown();
            eraseView.endPlay();
            touchEnabled = false;
        } else {
            rollPrize();
            eraseView.setCloverNum(prizeSymbol);
        }
    }

    /**
     * Clears the scratch layer before laying out the new clovers.
     */
    public void resetRound() {
        eraseView.reset();
        prepareRound();
    }

    /**
     * Maps a roll of 1 to 10 to a prize: 1 gives 0 clovers (10%), 2 to 7 give 1 clover (60%), and
     * 8 to 10 give 2 clovers (30%). For example, a roll of 8 gives 2.
     */
    private void rollPrize() {
        int pct = new Random().nextInt(10) + 1;
        if (pct == 1) {
            prizeSymbol = 0;
        } else if (pct <= 7) {
            prizeSymbol = 1;
        } else {
            prizeSymbol = 2;
        }
    }

    public void restart() {
        resetRound();
    }

    public int getPlayTimes() {
        return playTimes - initialPlayTimes;
    }

    /**
     * Reads today's count before prepareRound, which needs it to decide whether any chance is
     * left. It also passes 70 as the erase view's maximum erase percent and replaces the xluckyx
     * token in the hint text with a centred image.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playTimes = LuckyDrawConfig.todayPlayTimes();
        initialPlayTimes = playTimes;
        eraseView = findViewById(R.id.arg);
        eraseView.setScratchEventListener(this);
        eraseView.setMaxErasePercent(70);
        eraseView.setWatermark(R.drawable.ac_);

        remainingText = findViewById(R.id.arf);
        remainingText.setText(getContext().getString(R.string.c3b, LuckyDrawConfig.maxPlayTimes() - playTimes));

        announcement = findViewById(R.id.ard);
        hintText = findViewById(R.id.are);
        String text = getContext().getString(R.string.c3n);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // If the string does not contain the token, the text is shown unchanged.
        int index = text.indexOf("xluckyx");
        if (index >= 0) {
            spannable.setSpan(new CenteredImageSpan(getContext(), R.drawable.ac9, 2),
                    index, index + "xluckyx".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        hintText.setText(spannable);

        prepareRound();
        // Preloads one interstitial for the Game placement so that onRevealReady may find one
        // cached.
        AdCache.preload(1, "Game");
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        announcement.startAutoScroll();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        announcement.stopAutoScroll();
        // Writes the count again on detach and releases any interstitial still held.
        prefs.putInt("pref_play_times_today", playTimes);
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While the erase view is still in its first-touch state, this DOWN only ends the
                // hint. Returning false means this view does not receive the rest of the gesture,
                // so scratching starts with the next touch.
                if (eraseView.isPlayable()) {
                    eraseView.endPlay();
                    consumed = false; // pass event to next view
                    break;
                }

                // The bounds are measured fresh for each gesture, so a moved or resized erase view
                // is still tracked.
                int[] pos = new int[2];
                eraseView.getLocationInWindow(pos);
                touchLeft = pos[0];
                touchRight = pos[0] + eraseView.getWidth();
                touchTop = pos[1];
                touchBottom = pos[1] + eraseView.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // Points are passed relative to the erase view's top-left corner, and points on or
                // outside its edges are ignored.
                if (x > touchLeft && x < touchRight && y > touchTop & y < touchBottom) {
                    eraseView.scratchAt(x - touchLeft, y - touchTop);
                }
                break;
            case MotionEvent.ACTION_UP:
                eraseView.finishScratch();
                break;
            default:
                consumed = super.onTouchEvent(event);
        }

        return consumed;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without dispatching stops touches from reaching both this view and its
        // children.
        return touchEnabled ? super.dispatchTouchEvent(event) : false;
    }

    /**
     * Assumes the context is a LuckyDrawActivity. The result dialog is posted 500 ms later with
     * the round's prize count, while the ad logic below runs right away.
     */
    @Override public void onRevealReady() {
        if (((Activity) getContext()).isFinishing()) return;

        LuckyDrawResultDialog dialog = new LuckyDrawResultDialog();
        Bundle args = new Bundle();
        args.putInt("symbol number", prizeSymbol);
        dialog.setArguments(args);
        ThreadUtils.postDelayed(() -> {
            ((LuckyDrawActivity) getContext()).showResultDialog(dialog);
        }, 500);

        CenterStats.report();

        // Any interstitial left from an earlier round is released before a new one is fetched.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }

        // A cached ad comes first. The AdCaffe path is tried only when the cache is empty and both
        // the preference and the LocalConfig flag are on.
        List<InterstitialAd> ads = AdCache.fetch("Game", 1);
        if (ads.size() > 0) {
            interstitial = ads.get(0);
            interstitial.setAdListener(new InterstitialAd.AdListener() {
                @Override public void onAdShown() {
                }

                @Override public void onAdClicked() {
                }

                @Override public void onAdClosed() {
                    // The dismiss time goes into the default preference store, not the
                    // "_lucky_draw" store.
                    interstitial.destroy();
                    PreferenceStore.getInstance().putLong("interstitial_ad_dismiss_time", System.currentTimeMillis());
                }

                @Override public void onAdFailed(AdLoadError error) {
                }
            });
            interstitial.show(null);

            if (((LuckyDrawActivity) getContext()).isFromRecommend()) {
                LuckyDrawConfig.trackEvent("LuckyDraw_Ad_Show", "Recommend");
            } else {
                LuckyDrawConfig.trackEvent("LuckyDraw_Ad_Show", "Shortcut");
            }
        } else if (PreferenceStore.getInstance().getBoolean("ad_caffe_enable", false)
            && LocalConfig.getBoolean(false, "Application", "AdCaffe", "ShowInterAds")) {
            AdCaffeInterstitial adCaffeInterstitial = null;
            // ShowAdCaffeGame is a percentage chance that defaults to 50. If a draw from 0 to 99
            // falls below it, the ad is created and loaded; otherwise the not-viewed event is
            // logged.
            if (random.nextInt(100) < LocalConfig.getInt(50, "Application", "AdCaffe", "ShowAdCaffeGame")) {
                adCaffeInterstitial = new AdCaffeInterstitial(getContext());
                adCaffeInterstitial.setInterstitialAdListener(
                    new AdCaffeInterstitial.InterstitialAdListener() {
                        @Override public void onAdLoaded(AdCaffeInterstitial adCaffeInterstitial) {

                        }

                        @Override public void onAdFailed(AdCaffeInterstitial adCaffeInterstitial) {

                        }

                        @Override public void onAdShown(AdCaffeInterstitial adLoader) {
                            Analytics.logEvent("Launcher11_AcbAdNative_Viewed_In_App_AdCaffeInterstitial", true,
                                "Game", String.valueOf(true));
                        }

                        @Override public void onAdDismissed(AdCaffeInterstitial adCaffeInterstitial) {
                            PreferenceStore.getInstance().putLong("interstitial_ad_dismiss_time", System.currentTimeMillis());
                        }

                        @Override public void onAdClosed(AdCaffeInterstitial adCaffeInterstitial) {
                            Analytics.logEvent("Launcher11_AcbAdNative_Viewed_In_App_AdCaffeInterstitial", true,
                                "Game", String.valueOf(false));

                        }
                    });
                adCaffeInterstitial.load("GameAdCaffe");
            }
            if (adCaffeInterstitial == null) {
                Analytics.logEvent("Launcher11_AcbAdNative_Viewed_In_App_AdCaffeInterstitial", true,
                    "Game", String.valueOf(false));
            }
        }

        if (((LuckyDrawActivity) getContext()).isFromRecommend()) {
            Analytics.logEvent("LuckyDraw_Ad_Chance", "type", "Recommend", "network", String.valueOf(NetworkUtils.isConnected(-1)));
        } else {
            Analytics.logEvent("LuckyDraw_Ad_Chance", "type", "Shortcut", "network", String.valueOf(NetworkUtils.isConnected(-1)));
        }

        // Refills the cache for the next round.
        AdCache.preload(1, "Game");
    }

    /**
     * The run-out check uses the count before it is raised. With a maximum of 3, a playTimes of 2
     * sends the event and becomes 3, which leaves 0 chances, and the next prepareRound locks the
     * screen.
     */
    @Override public void onEraseComplete() {
        if (playTimes == LuckyDrawConfig.maxPlayTimes() - 1) {
            LuckyDrawConfig.trackEvent("LuckyDraw_ChancesRunOut");
        }
        playTimes++;

        Analytics.logEvent("LuckyDraw_Scratch");
        remainingText.setText(getContext().getString(R.string.c3b, LuckyDrawConfig.maxPlayTimes() - playTimes));

        // Saves after every play rather than only on detach.
        prefs.putInt("pref_recommendation_not_clicked_times", 0);
        prefs.putLong("pref_last_play_time", System.currentTimeMillis());
        prefs.putInt("pref_play_times_today", playTimes);
    }
}
