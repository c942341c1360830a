package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.module.GlideModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An animated emoji gif. Glide loads it through Module, which the manifest names as a
 * GlideModule: {@code Glide.with(..).as(EmojiGifDrawable.class).load(urlOrFile)}.
 */
public class EmojiGifDrawable extends GifDrawable {

    public EmojiGifDrawable(byte[] bytes) throws IOException {
        super(bytes);
    }

    /**
     * Restarts the animation from its first frame.
     */
    public void prepareToShow() {
        seekTo(0);
        start();
    }

    /**
     * Decodes a gif stream into an EmojiGifDrawable.
     */
    public static class Decoder implements ResourceDecoder<InputStream, EmojiGifDrawable> {

        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) {
            return true;
        }

        @Override
        public Resource<EmojiGifDrawable> decode(@NonNull InputStream source, int width, int height,
                                                 @NonNull Options options) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            final EmojiGifDrawable drawable = new EmojiGifDrawable(out.toByteArray());
            return new DrawableResource<EmojiGifDrawable>(drawable) {
                @NonNull
                @Override
                public Class<EmojiGifDrawable> getResourceClass() {
                    return EmojiGifDrawable.class;
                }

                @Override
                public int getSize() {
                    return (int) drawable.getAllocationByteCount();
                }

                @Override
                public void recycle() {
                    drawable.stop();
                    drawable.recycle();
                }
            };
        }
    }

    /**
     * Registers the decoder with Glide (a manifest GlideModule).
     */
    public static class Module implements GlideModule {

        @Override
        public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        }

        @Override
        public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
            registry.append(InputStream.class, EmojiGifDrawable.class, new Decoder());
        }
    }
}
