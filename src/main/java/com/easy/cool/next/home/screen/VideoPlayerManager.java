/*
 * Singleton wrapper around one MediaPlayer that plays a looping video URL onto a SurfaceTexture;
 * it resumes a paused player and otherwise rebuilds the player. It remembers the last play request
 * weakly, and a broadcast receiver replays that request when FlashWindow sends a resume after a
 * suspend. release discards the player but keeps the pending request.
 */
package com.easy.cool.next.home.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private MediaPlayer mediaPlayer;
    private String surfaceId;
    private String currentUrl;
    private boolean paused = false;
    /**
     * The last request recorded while not suspended, held weakly so that it keeps neither the
     * texture nor the listener alive.
     */
    private PlayRequest pendingRequest;

    /**
     * Static, and guards only the lazy creation in getInstance.
     */
    private static Object lock = new Object();
    /**
     * Set by a suspend broadcast and cleared by the next resume; while it is set, play releases
     * the player instead of recording the request.
     */
    private boolean pendingResume = false;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FlashWindow.ACTION_SUSPEND.equals(intent.getAction())) {
                pendingResume = true;
            } else if (FlashWindow.ACTION_RESUME.equals(intent.getAction())) {
                if (pendingResume) {
                    // Replays only if the request's texture has not been collected or cleared by
                    // releaseSurface; a collected listener is passed as null.
                    if (pendingRequest != null && pendingRequest.surface.get() != null) {
                        play(pendingRequest.surface.get(), pendingRequest.url, pendingRequest.listener.get());
                    }
                }
                pendingResume = false;
            }
        }
    };

    private VideoPlayerManager() {
        // Both actions go to the same receiver, which tells them apart by intent action.
        HomeApplication.getAppContext().registerReceiver(screenReceiver, new IntentFilter(FlashWindow.ACTION_SUSPEND));
        HomeApplication.getAppContext().registerReceiver(screenReceiver, new IntentFilter(FlashWindow.ACTION_RESUME));
    }

    public static VideoPlayerManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new VideoPlayerManager();
            }
        }
        return instance;
    }
    /**
     * 绑定SurfaceTexture并记录其标识
     */
    private void attachSurface(SurfaceTexture surface) {
        if (surface != null) {
            //获取surface
            Surface surface1 = new Surface(surface);
            //更新视频的内容，surface
            mediaPlayer.setSurface(surface1);
            surface1.release();
            // surfaceId records which texture is bound, taken from its toString; a null texture
            // detaches the player and stores an empty id.
            surfaceId = surface.toString();
        } else {
            surfaceId = "";
            mediaPlayer.setSurface(null);
        }

    }


    public void play(SurfaceTexture surface, String url, final VideoRenderListener listener) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        final PlayRequest request = new PlayRequest(surface, listener, url);
        // While suspended, the current player is released and this request is not remembered, so a
        // resume cannot replay it; playback then starts fresh below.
        if (pendingResume) {
            release();
        } else {
            pendingRequest = request;
        }
        if (TextUtils.equals(url, currentUrl) && isPlaying()) { //同一个url正在播放，不再重复播放
            Logger.warn("VideoManager", "Video is playing , url = " + currentUrl);
            return;
        }

        // A paused player is resumed as it is; url and surface are not applied in this branch.
        if (isPaused()) {
            //已暂停，继续播放
            mediaPlayer.start();
            paused = false;
        } else {
            //第一次，或者更换播放内容时，先释放掉之前的，创建新的MediaPlayer
            if (!isReleased()) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();

            try {
                attachSurface(surface);
                mediaPlayer.setDataSource(url);
                mediaPlayer.setLooping(true);
                // prepareAsync returns at once; the prepared listener starts looping playback
                // later, once preparation ends.
                mediaPlayer.prepareAsync();
                currentUrl = url;
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == 3) {
                            //MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                            VideoRenderListener cloudVideoRenderListener = request.listener.get();
                            // The listener is reached weakly through the request and is skipped if
                            // it has been collected.
                            if (cloudVideoRenderListener != null) {
                                cloudVideoRenderListener.onRenderStart();
                            }
                        }
                        return false;
                    }
                });
            } catch (IOException | IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
    }

    private boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private boolean isPaused() {
        return paused;
    }

    private boolean isReleased() {
        return mediaPlayer == null;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // currentUrl and paused are reset even when there is no player, but pendingRequest is kept
        // for a later resume.
        currentUrl = null;
        paused = false;
    }

    public void pause() {
        // Precondition: a player exists, meaning play has run and release has not; paused is set
        // only if the player was actually playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void setVideoSizeListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        // With no player this does nothing; because play creates a new player, the listener must
        // be set again after each rebuild.
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    public void stop() {
        release();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getSurfaceId() {
        return surfaceId;
    }

    public void releaseSurface(SurfaceTexture surface) {
        // Compares by identity and only clears the weak reference, so a resume will not replay
        // onto this texture.
        if (this.pendingRequest != null && pendingRequest.surface.get() == surface) {
            this.pendingRequest.surface.clear();
        }
    }

    static class PlayRequest {
        WeakReference<SurfaceTexture> surface;
        WeakReference<VideoRenderListener> listener;
        String url;

        public PlayRequest(SurfaceTexture surface, VideoRenderListener listener, String url) {
            this.surface = new WeakReference<>(surface);
            this.listener = new WeakReference<>(listener);
            this.url = url;
        }
    }
}
