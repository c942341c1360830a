package com.easy.cool.next.home.screen.customize.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WallpaperSetActivity;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;

/**
 * A wallpaper of the list full screen; Apply sets its picture as the phone's wallpaper.
 */
public class WallpaperPreviewActivity extends WallpaperSetActivity implements View.OnClickListener {
    private static final String EXTRA_WALLPAPER = "wallpaper_info";

    private WallpaperInfo wallpaper;
    private ImageView image;

    public static Intent newIntent(Context context, WallpaperInfo wallpaper) {
        Intent intent = new Intent(context, WallpaperPreviewActivity.class);
        intent.putExtra(EXTRA_WALLPAPER, wallpaper);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_preview_activity);
        wallpaper = getIntent().getParcelableExtra(EXTRA_WALLPAPER);
        image = findViewById(R.id.wallpaper_preview_image);
        // At its own size: the whole picture becomes the wallpaper, not the part on screen.
        Glide.with(this).asBitmap().load(wallpaper.getImageUrl()).override(Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.a9n).error(R.drawable.a9m).into(image);
        findViewById(R.id.wallpaper_preview_apply).setOnClickListener(this);
        findViewById(R.id.wallpaper_preview_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wallpaper_preview_back) {
            finish();
        } else if (!isSetting()) {
            setWallpaper(true);
        }
    }

    /**
     * The picture shown; null while it loads or when it could not be loaded.
     */
    @Override
    protected Bitmap loadBitmap() {
        Drawable drawable = image.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    protected void onWallpaperCleared() {
    }

    @Override
    protected WallpaperInfo getWallpaperInfo() {
        return wallpaper;
    }
}
