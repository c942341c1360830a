package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;
import java.util.Random;

/**
 * The claw game: boxes ride a belt under the claw; a Go spends one chance and drops the claw,
 * which takes the box under it, if any. Chances refill one every 10 minutes up to the maximum;
 * they and the time of the last refill are kept in the preferences.
 */
public class GameLogic {
    public static final int MAX_CHANCES = 10;
    public static final long REFILL_INTERVAL = 10 * 60 * 1000L;
    static final String PREF_CHANCES = "lucky_chances";
    static final String PREF_REFILL_START = "lucky_chances_refill_start";
    /**
     * A box whose middle is this close to the claw (in scene widths) is caught.
     */
    static final float CATCH_REACH = 0.06f;
    private static final long FRAME_DELAY = 16L;
    private static final float BELT_SPEED = 0.004f;
    private static final long CATCH_DURATION = 1200L;

    /**
     * What the host shows of the game.
     */
    public interface GameListener {
        void invalidateScene();

        void onChancesChanged(int chancesLeft);

        /**
         * @param secondsToNext seconds until the next chance, -1 with the chances full
         */
        void onCountdownChanged(int secondsToNext);
    }

    /**
     * The belt only moves while the host is started.
     */
    public interface GameStateListener {
        boolean isStarted();
    }

    /**
     * The claw's drop and rise; it ends with the claw back at the top.
     */
    public static class CatchAnimator extends ValueAnimator {
        CatchAnimator() {
            setFloatValues(0f, 1f, 0f);
            setDuration(CATCH_DURATION);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    private final GameStateListener host;
    private final PreferenceStore prefs;
    private final GameState state = new GameState();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private GameListener listener;
    private CatchAnimator catchAnimator;
    private boolean paused = true;
    private boolean running;
    private int lastCountdown = Integer.MIN_VALUE;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!paused && host.isStarted()) {
                state.setBeltOffset(state.getBeltOffset() + BELT_SPEED);
                notifyScene();
            }
            updateCountdown();
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    public GameLogic(GameStateListener host, PreferenceStore prefs) {
        this.host = host;
        this.prefs = prefs;
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public GameState getState() {
        return state;
    }

    public CatchAnimator getCatchAnimator() {
        return catchAnimator;
    }

    /**
     * Stops the belt and the claw; the claw lets go of what it holds.
     */
    public void reset() {
        running = false;
        paused = true;
        handler.removeCallbacks(frame);
        if (catchAnimator != null) {
            CatchAnimator animator = catchAnimator;
            catchAnimator = null;
            animator.removeAllListeners();
            animator.cancel();
        }
        Gift.resetAll();
        notifyScene();
    }

    /**
     * Starts play again from a still belt: boxes taken are replaced and the chances shown.
     */
    public void restart() {
        reset();
        resume();
    }

    /**
     * Moves the belt on; boxes caught before are replaced by new ones.
     */
    public void resume() {
        List<Gift> gifts = state.getGifts();
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).hasFlag(Gift.FLAG_CAUGHT)) {
                gifts.set(i, Gift.random(random));
            }
        }
        paused = false;
        if (!running) {
            running = true;
            handler.post(frame);
        }
        if (listener != null) {
            listener.onChancesChanged(getChances());
        }
        lastCountdown = Integer.MIN_VALUE;
        updateCountdown();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The chances left, counting those the refill timer has given since they were last stored.
     */
    public int getChances() {
        int chances = prefs.getInt(PREF_CHANCES, MAX_CHANCES);
        if (chances >= MAX_CHANCES) {
            return chances;
        }
        long start = prefs.getLong(PREF_REFILL_START, System.currentTimeMillis());
        long elapsed = Math.max(0L, System.currentTimeMillis() - start);
        int refilled = (int) (elapsed / REFILL_INTERVAL);
        if (refilled > 0) {
            chances = Math.min(MAX_CHANCES, chances + refilled);
            prefs.putInt(PREF_CHANCES, chances);
            prefs.putLong(PREF_REFILL_START, start + refilled * REFILL_INTERVAL);
            if (listener != null) {
                listener.onChancesChanged(chances);
            }
        }
        return chances;
    }

    public void addChances(int count) {
        setChances(getChances() + count);
    }

    private void setChances(int chances) {
        int before = getChances();
        chances = Math.max(0, chances);
        // The refill timer starts when the chances drop below the maximum.
        if (before >= MAX_CHANCES && chances < MAX_CHANCES) {
            prefs.putLong(PREF_REFILL_START, System.currentTimeMillis());
        }
        prefs.putInt(PREF_CHANCES, chances);
        if (listener != null) {
            listener.onChancesChanged(chances);
        }
        updateCountdown();
    }

    /**
     * Seconds until the next chance, or -1 with the chances full.
     */
    public int getSecondsToNextChance() {
        if (getChances() >= MAX_CHANCES) {
            return -1;
        }
        long start = prefs.getLong(PREF_REFILL_START, System.currentTimeMillis());
        long left = REFILL_INTERVAL - (System.currentTimeMillis() - start);
        return (int) Math.max(0L, (left + 999L) / 1000L);
    }

    private void updateCountdown() {
        int seconds = getSecondsToNextChance();
        if (seconds != lastCountdown) {
            lastCountdown = seconds;
            if (listener != null) {
                listener.onCountdownChanged(seconds);
            }
        }
    }

    /**
     * Spends one chance and drops the claw. The box under the claw, if any, hangs on it (flag 1)
     * and is returned; null for a miss. The drop runs as getCatchAnimator until it ends.
     */
    public Gift catchGift() {
        if (catchAnimator != null || getChances() <= 0) {
            return null;
        }
        setChances(getChances() - 1);
        if (ToyMode.isEnabled()) {
            ToyMode.addGrabTime();
        }
        Gift caught = null;
        float nearest = CATCH_REACH;
        List<Gift> gifts = state.getGifts();
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            float distance = Math.abs(state.getGiftX(i) + GameState.GIFT_WIDTH / 2f - GameState.CLAW_X);
            if (!gift.hasFlag(Gift.FLAG_CAUGHT) && distance <= nearest) {
                nearest = distance;
                caught = gift;
            }
        }
        if (caught != null) {
            caught.setFlag(Gift.FLAG_ON_CLAW, true);
        }
        final CatchAnimator animator = new CatchAnimator();
        animator.addUpdateListener(animation -> {
            state.setClawDrop((float) animation.getAnimatedValue());
            notifyScene();
        });
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (catchAnimator == animator) {
                    catchAnimator = null;
                }
                state.setClawDrop(0f);
                notifyScene();
            }
        });
        catchAnimator = animator;
        animator.start();
        return caught;
    }

    /**
     * A bomb blows up the belt: every box on it is replaced.
     */
    public void onBombCaught() {
        List<Gift> gifts = state.getGifts();
        for (int i = 0; i < gifts.size(); i++) {
            gifts.set(i, Gift.random(random));
        }
        notifyScene();
    }

    private void notifyScene() {
        if (listener != null) {
            listener.invalidateScene();
        }
    }
}
