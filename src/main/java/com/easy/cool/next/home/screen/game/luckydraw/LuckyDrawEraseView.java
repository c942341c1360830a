/*
 * Draws a scratch card over six clover slots, marks a given number of them as winners at random,
 * and reveals them when the scratch layer reports that erasing has begun. onFinishInflate binds
 * the six clover images, the six Lottie prize animations and the ScratchView, and builds one fade
 * animator per image in the same slot order, so index j in each list refers to the same slot.
 * setCloverNum must run after inflation to lay out a round. The ScratchView callbacks then run
 * revealWinners, notify the listener and call endPlay. The hint animation and the countdown panel
 * use the daily play limit from LuckyDrawConfig and the "_lucky_draw" preferences.
 */
package com.easy.cool.next.home.screen.game.luckydraw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.LuckyDrawConfig;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class LuckyDrawEraseView extends FrameLayout {

    /**
     * The first five drawables are filler clovers chosen at random. The last one marks a winning
     * slot, and the filler draw never reaches its index.
     */
    private static final int[] cloverResIds = new int[] {
            R.drawable.ac3, R.drawable.ac4, R.drawable.ac5,
            R.drawable.ac6, R.drawable.ac7, R.drawable.ac8
    };

    /**
     * onFinishInflate and createFadeAnimators fill these three lists in slot order, so the same
     * index j names the same slot in each list.
     */
    private ArrayList<ImageView> cloverImages = new ArrayList<>();
    private ArrayList<LottieAnimationView> prizeAnims = new ArrayList<>();
    private ArrayList<ObjectAnimator> fadeAnimators = new ArrayList<>();

    private int cloverNum = 0;
    /**
     * Holds the slots chosen as winners for the current round, with -1 meaning unused.
     * revealWinners reads only the first cloverNum entries, and there is room for at most three
     * winners.
     */
    private int[] pickedSlots = new int[] { -1, -1, -1 };

    /**
     * Stays true until the first call to endPlay, and LuckyDrawLayout uses it to let the first
     * touch only dismiss the hint. Nothing in this class sets it back to true.
     */
    private boolean playable = true;

    private ImageView cloverImage1;
    private ImageView cloverImage2;
    private ImageView cloverImage3;
    private ImageView cloverImage4;
    private ImageView cloverImage5;
    private ImageView cloverImage6;

    private LottieAnimationView prizeAnim1;
    private LottieAnimationView prizeAnim2;
    private LottieAnimationView prizeAnim3;
    private LottieAnimationView prizeAnim4;
    private LottieAnimationView prizeAnim5;
    private LottieAnimationView prizeAnim6;

    private ObjectAnimator cloverFade1;
    private ObjectAnimator cloverFade2;
    private ObjectAnimator cloverFade3;
    private ObjectAnimator cloverFade4;
    private ObjectAnimator cloverFade5;
    private ObjectAnimator cloverFade6;

    private ScratchView scratchView;
    private LottieAnimationView hintAnim;

    private View countdownPanel;
    private TextView hoursText;
    private TextView minutesText;
    private TextView chancesText;

    private ScratchListener scratchListener;

    /**
     * LuckyDrawLayout implements this. onEraseComplete is sent when ScratchView reports that
     * erasing is done, and onRevealReady is sent a fixed delay after ScratchView reports that
     * erasing has started.
     */
    interface ScratchListener {
        void onEraseComplete();
        void onRevealReady();
    }

    public LuckyDrawEraseView(Context context) {
        this(context, null);
    }

    public LuckyDrawEraseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawEraseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lays out a new round. It clears the old picks, makes every clover visible and fully opaque
     * again (undoing the fades and hides from revealWinners), and hides the prize animations. It
     * then gives each slot a filler image from indices 0 to 4 before pickClovers overwrites the
     * winning slots.
     */
    public void setCloverNum(int nums) {
        cloverNum = nums;
        pickedSlots[0] = -1;
        pickedSlots[1] = -1;
        pickedSlots[2] = -1;
        for (int j = 0; j < 6; j++) {
            cloverImages.get(j).setVisibility(View.VISIBLE);
            prizeAnims.get(j).setVisibility(View.GONE);
            cloverImages.get(j).setAlpha(1.0f);
            cloverImages.get(j).setImageResource(cloverResIds[new Random().nextInt(5)]);
        }

        pickClovers(nums);
    }

    /**
     * Chooses nums distinct slots. It draws a slot from 0 to 5 and, on a clash, walks forward to
     * the next free slot. The loop ends because at most three of the six slots can be taken.
     */
    private void pickClovers(int nums) {
        for (int j = 0; j < nums; j++) {
            int slot = new Random().nextInt(6);
            // Move away from a slot that is already picked
            for (int i = 0; i < pickedSlots.length; i++) {
                if (pickedSlots[i] == slot) {
                    // Step to the next slot, wrapping 5 to 0, and check all picked slots again.
                    // For example, a draw of 1 with slots 1 and 2 taken becomes 3.
                    slot = (slot + 1) % 6;
                    // Setting i to -1 makes the loop's i++ restart the scan at 0, because the new
                    // slot may clash with an entry that was already checked.
                    i = -1;
                }
            }
            pickedSlots[j] = slot;
            // Winners get the last drawable, which the filler draw in setCloverNum never uses, so
            // only picked slots show the winning image.
            cloverImages.get(slot).setImageResource(cloverResIds[cloverResIds.length-1]);
        }
    }

    /**
     * Dims all six clovers to 60% alpha over 600 ms. For each winner it shows the prize animation
     * and, 240 ms later, plays it and hides the clover above it. With cloverNum 0 only the dimming
     * happens.
     */
    private void revealWinners() {
        for (int j = 0; j < 6; j++) {
            fadeAnimators.get(j).start();
        }

        for (int j = 0; j < cloverNum; j++) {
            prizeAnims.get(pickedSlots[j]).setVisibility(View.VISIBLE);
            // Copied into locals so the delayed lambda keeps this slot's views.
            LottieAnimationView animView = prizeAnims.get(pickedSlots[j]);
            ImageView img = cloverImages.get(pickedSlots[j]);
            ThreadUtils.postDelayed(() -> {
                animView.playAnimation();
                img.setVisibility(View.GONE);
            }, 240);
        }
    }

    /**
     * Must run after the clover images are bound, because each ObjectAnimator targets the view it
     * is given here. Adding the animators in slot order keeps fadeAnimators aligned with
     * cloverImages.
     */
    private void createFadeAnimators() {
        cloverFade1 = ObjectAnimator.ofFloat(cloverImage1, "alpha", 1f, 0.6f);
        cloverFade1.setDuration(600);
        fadeAnimators.add(cloverFade1);

        cloverFade2 = ObjectAnimator.ofFloat(cloverImage2, "alpha", 1f, 0.6f);
        cloverFade2.setDuration(600);
        fadeAnimators.add(cloverFade2);

        cloverFade3 = ObjectAnimator.ofFloat(cloverImage3, "alpha", 1f, 0.6f);
        cloverFade3.setDuration(600);
        fadeAnimators.add(cloverFade3);

        cloverFade4 = ObjectAnimator.ofFloat(cloverImage4, "alpha", 1f, 0.6f);
        cloverFade4.setDuration(600);
        fadeAnimators.add(cloverFade4);

        cloverFade5 = ObjectAnimator.ofFloat(cloverImage5, "alpha", 1f, 0.6f);
        cloverFade5.setDuration(600);
        fadeAnimators.add(cloverFade5);

        cloverFade6 = ObjectAnimator.ofFloat(cloverImage6, "alpha", 1f, 0.6f);
        cloverFade6.setDuration(600);
        fadeAnimators.add(cloverFade6);
    }

    /**
     * Resets only the scratch layer. The clovers underneath change only when setCloverNum is
     * called again.
     */
    public void reset() {
        scratchView.reset();
    }

    public void setWatermark(int resId) {
        scratchView.setWatermark(resId);
    }

    public void setMaxErasePercent(int percent) {
        scratchView.setMaxPercent(percent);
    }

    public void setScratchEventListener(LuckyDrawEraseView.ScratchListener listener) {
        scratchListener = listener;
    }

    public void finishScratch() {
        scratchView.finish();
    }

    public void scratchAt(float x, float y) {
        scratchView.scratch(x, y);
    }

    public boolean isPlayable() {
        return playable;
    }

    /**
     * Stops and hides the hint, and takes the card out of its first-touch state.
     */
    public void endPlay() {
        hintAnim.cancelAnimation();
        hintAnim.setVisibility(GONE);
        playable = false;
    }

    /**
     * Shows the time left until midnight in whole minutes, along with the daily chance count. For
     * example, at 21:15 the hours read 02 and the minutes read 44.
     */
    public void updateCountdown() {
        countdownPanel.setVisibility(VISIBLE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int rMins = 59 - calendar.get(Calendar.MINUTE);
        int rHrs = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        if (rMins == 60) {
            rMins = 0;
            rHrs++;
        }
        hoursText.setText(String.format("%02d", rHrs));
        minutesText.setText(String.format(" %02d", rMins));

        chancesText.setText(getContext().getString(R.string.c30, LuckyDrawConfig.maxPlayTimes()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups pair up by position: image slot j and prize animation slot j are added at
        // the same index.
        cloverImage1 = findViewById(R.id.b3j);
        cloverImage2 = findViewById(R.id.b3l);
        cloverImage3 = findViewById(R.id.b3n);
        cloverImage4 = findViewById(R.id.b3q);
        cloverImage5 = findViewById(R.id.b3s);
        cloverImage6 = findViewById(R.id.b3u);

        cloverImages.add(cloverImage1);
        cloverImages.add(cloverImage2);
        cloverImages.add(cloverImage3);
        cloverImages.add(cloverImage4);
        cloverImages.add(cloverImage5);
        cloverImages.add(cloverImage6);

        prizeAnim1 = findViewById(R.id.b3k);
        prizeAnim2 = findViewById(R.id.b3m);
        prizeAnim3 = findViewById(R.id.b3o);
        prizeAnim4 = findViewById(R.id.b3r);
        prizeAnim5 = findViewById(R.id.b3t);
        prizeAnim6 = findViewById(R.id.b3v);

        prizeAnims.add(prizeAnim1);
        prizeAnims.add(prizeAnim2);
        prizeAnims.add(prizeAnim3);
        prizeAnims.add(prizeAnim4);
        prizeAnims.add(prizeAnim5);
        prizeAnims.add(prizeAnim6);
        // All six slots share one Lottie file and one image folder.
        for (int j = 0; j < 6; j++) {
            prizeAnims.get(j).setAnimation("lottie/lucky_draw/scratch_clover_anim.json");
            prizeAnims.get(j).setImageAssetsFolder("lottie/lucky_draw/scratch_clover_anim");
        }

        scratchView = findViewById(R.id.b3w);
        // onEraseStart starts the reveal at once and schedules onRevealReady. It waits 2300 ms
        // when there are winners and 650 ms when there are none, so the prize animations can play
        // first. onEraseDone reports the finished play and ends the hint state.
        scratchView.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onEraseDone() {
                if (scratchListener != null) {
                    scratchListener.onEraseComplete();
                }

                endPlay();

            }

            @Override
            public void onProgress(int percent) {
            }

            @Override public void onEraseStart(View view) {
                if (scratchListener != null) {
                    // The null check happens now, but the posted Runnable reads scratchListener
                    // when it runs.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override public void run() {
                            scratchListener.onRevealReady();
                        }
                    }, cloverNum > 0 ? 2300 : 650);
                }

                revealWinners();
            }
        });

        hintAnim = findViewById(R.id.b3x);
        // The animation repeats five times after the first run. It hides itself when it ends, and
        // endPlay can cancel it earlier.
        hintAnim.setRepeatCount(5);
        hintAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                hintAnim.setVisibility(GONE);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });

        countdownPanel = findViewById(R.id.b3y);
        hoursText = findViewById(R.id.b3z);
        minutesText = findViewById(R.id.b40);
        chancesText = findViewById(R.id.b41);

        // The hint plays only while today's stored play count is below the daily maximum.
        // LuckyDrawLayout writes this same key.
        if (PreferenceStore.getNamed("_lucky_draw").getInt("pref_play_times_today", 0) < LuckyDrawConfig.maxPlayTimes()) {
            ThreadUtils.postDelayed(() -> hintAnim.playAnimation(), 500);
        }
        createFadeAnimators();
    }
}
