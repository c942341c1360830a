/*
 * Hosts the lucky-draw game screen over a falling-particle background. When opened from a
 * recommendation, it first shows a guide text and fades it out before revealing the game layout.
 * The guideRunning, animationDone and stopped flags let that reveal happen either when the fade
 * ends or on the next onStart if the activity was stopped in between. Back presses are blocked
 * during the guide and need confirmation once the coin count changed. The home key and each exit
 * call GameSessionHelper.endSession on the main thread.
 */
package com.easy.cool.next.home.screen.game.luckydraw;

import android.animation.Animator;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.ConfirmDialog;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.GameSessionHelper;
import com.easy.cool.next.home.screen.HomeKeyWatcher;
import com.easy.cool.next.home.screen.LuckyDrawConfig;
import com.easy.cool.next.home.screen.LuckyDrawResultDialog;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.view.FallingSurfaceView;
import com.superapps.view.CustomTypefaceSpan;

import java.util.Random;

public class LuckyDrawActivity extends BaseActivity {

    private LuckyDrawLayout layout;
    private FallingSurfaceView fallingView;
    private long startTime;
    /**
     * True once the guide has faded, or at once when no guide is shown. It gates the reveal in
     * onStart and the play-count event in onDestroy.
     */
    private boolean animationDone;
    private boolean stopped;

    private boolean fromRecommend;
    private boolean guideRunning = false;
    private View guideView;
    private HomeKeyWatcher homeKeyWatcher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cv);

        layout = findViewById(R.id.wu);
        fallingView = findViewById(R.id.ws);
        guideView = findViewById(R.id.wr);

        ThreadUtils.postDelayed(() -> {
            fallingView.setColorArray(new int[] {0xFFFFFC00, 0xFFFF9001, 0xFF9C4206});
            fallingView.startFalling(2800L, 3.0F, 1.0F);
        }, 360L);

        fromRecommend = getIntent().getBooleanExtra("is_start_from_recommend", false);
        startTime = System.currentTimeMillis();
        if (fromRecommend) {
            guideView.setVisibility(View.VISIBLE);

            layout.setVisibility(View.GONE);
            // Alpha 0 lets the later 250 ms fade-in start from fully transparent.
            layout.setAlpha(0);

            TextView guideText = findViewById(R.id.wt);
            // The index is drawn once, in the range 100 to 2099, and stored, so every later guide
            // shows the same number.
            if (!PreferenceStore.getNamed("_lucky_draw").contains("pref_key_guide_user_index")) {
                PreferenceStore.getNamed("_lucky_draw").putInt("pref_key_guide_user_index",
                        new Random().nextInt(2000) + 100);
            }

            String guideTextString = getString(R.string.c3_,
                    PreferenceStore.getNamed("_lucky_draw").getInt("pref_key_guide_user_index", 124));
            SpannableString guideTextSpan = new SpannableString(guideTextString);
            // Both spans cover the first "$100!" in the formatted text, giving it a colour and the
            // black custom typeface. If the resource text lacks it, the text stays plain.
            if (guideTextString.indexOf("$100!") >= 0) {
                guideTextSpan.setSpan(
                        new ForegroundColorSpan(0xFFFEB720),
                        guideTextString.indexOf("$100!"), guideTextString.indexOf("$100!") + "$100!".length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                guideTextSpan.setSpan(new CustomTypefaceSpan(
                                getResources().getString(R.string.c02),
                                FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_BLACK)), guideTextString.indexOf("$100!"),
                        guideTextString.indexOf("$100!") + "$100!".length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            guideText.setText(guideTextSpan);

            // The guide stays for 2500 ms, then fades over 240 ms. The end listener reveals the
            // game only if the activity is still started; otherwise onStart does it.
            guideView.animate().alpha(0).setStartDelay(2500).setDuration(240).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animationDone = true;

                    if (!stopped) {
                        layout.setVisibility(View.VISIBLE);
                        guideView.setVisibility(View.GONE);
                        guideRunning = false;
                        layout.animate().setDuration(250).alpha(1.0f).start();
                    }
                }
            }).start();
            // Set right after start(), before the end callback can run, since the fade only ends
            // after its delay.
            guideRunning = true;
        } else {
            animationDone = true;
        }

        LuckyDrawConfig.logEvent("LuckyDraw_Open", fromRecommend ? "Recommend" : "Shortcut");
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        // Completes a reveal that the fade listener skipped because the activity was stopped when
        // the fade ended.
        if (guideRunning && animationDone) {
            layout.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            guideRunning = false;
            layout.animate().setDuration(250).alpha(1.0f).start();
        }
        // A new watcher is created on each start and paired with stopWatch in onStop.
        homeKeyWatcher = new HomeKeyWatcher(getApplicationContext());
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {

            @Override
            public void onHomePressed() {
                ThreadUtils.runOnMainThread(GameSessionHelper::endSession);
            }

            @Override
            public void onRecentAppsPressed() {
            }
        });
        homeKeyWatcher.startWatch();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        homeKeyWatcher.stopWatch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fallingView != null) {
            fallingView.release();
        }
        if (animationDone) {
            // Logs play counts 0 to 8 as the number itself and anything higher under one bucket.
            // It is skipped when the guide never finished.
            Analytics.logEvent("LuckyDraw_Innings",
                    new String[]{"type",
                            layout.getPlayTimes() <= 8 ? String.valueOf(layout.getPlayTimes()) :
                                    "more than 9" });
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the guide runs and, when opened from a recommendation, during the
        // first second after creation.
        if (guideRunning || (fromRecommend && System.currentTimeMillis() - startTime < DateUtils.SECOND_IN_MILLIS)) {
            return;
        }
        int coins = LuckyDrawConfig.getCoins();
        // When the coin count still equals the initial amount, the activity closes at once. Any
        // difference shows a confirm dialog whose first action does nothing and whose second
        // closes the activity and ends the session.
        if (coins == LuckyDrawConfig.getInitialCoins()) {
            finish();
            ThreadUtils.runOnMainThread(GameSessionHelper::endSession);
        } else {
            new ConfirmDialog(this, () -> {
            }, () -> {
                finish();
                ThreadUtils.runOnMainThread(GameSessionHelper::endSession);
            }).show();
        }
    }

    public void restartLayout() {
        if (layout != null) {
            layout.restart();
        }
    }

    public void showResultDialog(LuckyDrawResultDialog dialog) {
        dialog.show(getSupportFragmentManager(), "lucky_draw_result");
    }

    public boolean isFromRecommend() {
        return fromRecommend;
    }
}
