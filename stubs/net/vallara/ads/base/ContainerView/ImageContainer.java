// Part of the stand-in for the ad framework's native-ad views (AcbNativeAdIconView,
// AcbNativeAdPrimaryView): a frame that shows either an image loaded from an address or a view
// that an ad network supplies.
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

abstract class ImageContainer extends FrameLayout {
    private final ImageView imageView;
    private int targetWidth = -1;
    private int targetHeight = -1;
    private Drawable defaultImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    ImageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setTargetSizePX(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    void setDefaultImage(Drawable drawable) {
        defaultImage = drawable;
        imageView.setImageDrawable(drawable);
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * Shows the image at url, with the default image until it loads or when it fails.
     */
    public void loadImage(Context context, String url) {
        show(imageView);
        RequestOptions options = new RequestOptions().placeholder(defaultImage).error(defaultImage)
                .format(bitmapConfig == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        if (targetWidth > 0 && targetHeight > 0) {
            options = options.override(targetWidth, targetHeight);
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Shows a view that the ad network draws itself.
     */
    public void setContentView(View view) {
        show(view);
    }

    private void show(View view) {
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
