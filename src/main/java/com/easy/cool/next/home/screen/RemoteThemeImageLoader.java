/*
 * Loads preview images from URLs with Glide, showing the placeholder drawable while loading and
 * the error drawable on failure. Each decoded bitmap is set on the view, stored in BitmapCache
 * under the URL's hash code and announced on EventBus. The bitmap for page 0 also goes to the
 * loader's listener. Passing a drawable throws.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easy.cool.next.home.screen.view.ThemeViewPager;

public class RemoteThemeImageLoader extends ThemeViewPager.PreviewImageLoader {

    @Override
    public void loadDrawable(ImageView view, int position, Drawable drawable) {
        throw new IllegalStateException("Should load remote url");
    }

    @Override
    public void loadUrl(final ImageView view, int position, String url) {
        Glide
            .with(view.getContext())
            .asBitmap()
            .load(url)
            .placeholder(R.drawable.a_4)
            .error(R.drawable.a_3)
            .format(DecodeFormat.PREFER_RGB_565)
            .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            view.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            showBitmap(resource, transition);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            view.setImageDrawable(errorDrawable);
                        }

                        public void showBitmap(Bitmap result, Transition<? super Bitmap> transition) {
                            view.setImageBitmap(result);
                            // The key is url.hashCode(), so any lookup for this image must hash
                            // the same URL string.
                            BitmapCache.putBitmap(url.hashCode(), result);
                            // The event fires for every page, while the listener below hears only
                            // about page 0.
                            EventBus.post("theme.preview.image.load.complete");
                            if (position == 0)
                                listener.onBitmap(result);
                        }
                    }
            );
    }
}
