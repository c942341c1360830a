package com.easy.cool.next.home.screen.lucky;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * The claw game's sounds: short effects from a SoundPool and looping background music. Muting
 * silences both; a player released in onStop is loaded again by the next loadSounds or
 * playBackground.
 */
public class MusicPlayer {
    private boolean muted;
    private SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();
    private MediaPlayer background;
    private boolean backgroundPaused;

    public MusicPlayer(boolean muted) {
        this.muted = muted;
    }

    /**
     * @return whether the sounds are muted now
     */
    public boolean toggleMute() {
        muted = !muted;
        if (background != null) {
            if (muted && background.isPlaying()) {
                background.pause();
            } else if (!muted && !backgroundPaused) {
                background.start();
            }
        }
        return muted;
    }

    public void loadSounds(Context context, int[] rawIds) {
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            soundIds.clear();
        }
        for (int rawId : rawIds) {
            if (soundIds.indexOfKey(rawId) < 0) {
                soundIds.put(rawId, soundPool.load(context, rawId, 1));
            }
        }
    }

    public void playSound(Context context, int rawId) {
        if (muted) {
            return;
        }
        loadSounds(context, new int[]{rawId});
        soundPool.play(soundIds.get(rawId), 1f, 1f, 1, 0, 1f);
    }

    /**
     * Starts the looping music, unless it plays already; muted, it is only prepared.
     */
    public void playBackground(Context context, int rawId) {
        backgroundPaused = false;
        if (background == null) {
            background = MediaPlayer.create(context, rawId);
            if (background == null) {
                return;
            }
            background.setLooping(true);
        }
        if (!muted && !background.isPlaying()) {
            background.start();
        }
    }

    public void pause() {
        backgroundPaused = true;
        if (background != null && background.isPlaying()) {
            background.pause();
        }
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    public void resume() {
        backgroundPaused = false;
        if (background != null && !muted && !background.isPlaying()) {
            background.start();
        }
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    public void release() {
        if (background != null) {
            background.release();
            background = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIds.clear();
    }
}
