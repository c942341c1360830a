/*
 * Shows one wallpaper from the list WallpaperLoader delivers, as a cover image plus either a still
 * fallback image or a looping video. onFinishInflate finds the three views and starts the load,
 * whose callback only stores the list. bindWallpaper must be called afterwards to show anything,
 * and it does nothing until more than five wallpapers are held. It then uses the entry at index 5
 * and loads its image with Glide. When that entry has a video URL, it asks WallpaperLoader for a
 * local path and plays it, hiding the fallback image once the player reports info.
 */
package com.easy.cool.next.home.screen.desktop.minusone.card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.WallpaperLoader;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.easy.cool.next.home.screen.view.TextureVideoView;

import java.util.List;

public class MinusOneWallpaperView extends FrameLayout {
    ImageView coverImage;
    ImageView fallbackImage;
    TextureVideoView videoView;
    /**
     * Set by the load callback, so it stays null until the load finishes. A later successful load
     * replaces it.
     */
    List<WallpaperInfo> wallpapers;

    public MinusOneWallpaperView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.videoView = findViewById(R.id.a4u);
        this.fallbackImage = findViewById(R.id.abe);
        this.coverImage = findViewById(R.id.akj);
        // Looping is set once here, before any video URI is assigned.
        this.videoView.setLooping(true);
        WallpaperLoader.load(new WallpaperLoader.LoadCallback() {
            @Override
            public void onLoadFinished(List<WallpaperInfo> list) {
                Log.e("alice", "onLoadFinished: " + list.size());
                // The callback only stores the list and does not redraw the view. bindWallpaper
                // has to be called after this for the wallpaper to appear.
                MinusOneWallpaperView.this.wallpapers = list;
            }

            @Override
            public void onLoadFailed() {
                Log.e("alice", "onLoadFailed");
            }
        });
    }

    public void bindWallpaper() {
        // At least six entries are needed because index 5 is used. For example, a list of 5
        // returns here with nothing bound.
        if (this.wallpapers == null || this.wallpapers.size() <= 5) {
            return;
        }
        WallpaperInfo wallpaperInfo = this.wallpapers.get(5);
        // The click listener is replaced on each bind and captures this bind's wallpaperInfo.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherActivity instance = LauncherActivity.getInstance(MinusOneWallpaperView.this.getContext());
                // Type 4 and type 5 apply the wallpaper; any other type does nothing on tap.
                switch (wallpaperInfo.getType()) {
                    case 4:
                        ThemeBadgeState.applyWallpaper(instance, wallpaperInfo);
                        return;
                    case 5:
                        ThemeBadgeState.applyWallpaper(instance, wallpaperInfo);
                        return;
                    default:
                        return;
                }
            }
        });
        // The cover image is decoded as RGB_565, and only the source data is cached on disk.
        // Placeholder and error drawables cover loading and failure.
        Glide.with(getContext()).asBitmap().load(wallpaperInfo.getImageUrl()).placeholder(R.drawable.wallpaper_loading).error(R.drawable.wallpaper_load_failed).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.DATA).into(this.coverImage);
        // With no video URL, the fallback image shows the same picture with the same Glide
        // options, and the video view is made invisible.
        if (TextUtils.isEmpty(wallpaperInfo.getVideoUrl())) {
            this.videoView.setVisibility(View.INVISIBLE);
            this.fallbackImage.setVisibility(View.VISIBLE);
            Log.e("alice", "else");
            Glide.with(getContext()).asBitmap().load(wallpaperInfo.getImageUrl()).placeholder(R.drawable.wallpaper_loading).error(R.drawable.wallpaper_load_failed).format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.DATA).into(this.fallbackImage);
            return;
        }
        Log.e("alice", "if///");
        final String videoUrl = wallpaperInfo.getVideoUrl();
        // The tag always holds the URL from the latest bind. Both the path callback and onInfo
        // compare against it.
        this.videoView.setTag(videoUrl);
        WallpaperLoader.getInstance().loadVideo(videoUrl, videoPath -> {
            // Skip results for a video that is no longer the current one
            if (TextUtils.equals(videoUrl, (CharSequence) MinusOneWallpaperView.this.videoView.getTag())) {
                MinusOneWallpaperView.this.videoView.setVideoURI(Uri.parse(videoPath));
                MinusOneWallpaperView.this.videoView.setVisibility(View.VISIBLE);
                MinusOneWallpaperView.this.videoView.setPlayListener(new TextureVideoView.PlayListener() {
                    @Override
                    public void onPrepared() {
                    }

                    @Override
                    public void onInfo(int what, int extra) {
                        // The fallback image is hidden only once the player reports info, and only
                        // if this URL is still the current tag. This keeps an older player from
                        // hiding the image of a newer bind.
                        if (TextUtils.equals(videoUrl, (CharSequence) MinusOneWallpaperView.this.videoView.getTag())) {
                            MinusOneWallpaperView.this.fallbackImage.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(int what, int extra) {
                    }

                    @Override
                    public void onSurfaceDestroyed() {
                    }
                });
                // Playback starts after the URI and the listener are set.
                MinusOneWallpaperView.this.videoView.start();
            }
        });
    }

    public void release() {
    }
}
