/*
 * Wraps a platform AnimatedImageDrawable decoded from a file path so it can be drawn as an
 * AnimatedDrawable at any canvas offset and looped without end. The constructor decodes eagerly,
 * start installs a callback that restarts playback each time it ends, and draw positions the frame
 * by translating the canvas only for the duration of the draw.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public final class AnimatedImageDrawer implements AnimatedDrawable {

    private AnimatedDrawable.AnimatedDrawableCallback listener;
    AnimatedImageDrawable drawable;

    @SuppressLint("NewApi")
    public AnimatedImageDrawer(String path) throws IOException {
        // Decoding happens right here, and any read or decode failure propagates as IOException;
        // the cast requires the file to decode to an animated drawable, otherwise a
        // ClassCastException is thrown.
        drawable = (AnimatedImageDrawable) ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
    }

    @SuppressLint("NewApi")
    @Override
    public final void start() {
        // Restart the animation whenever it ends so it loops
        drawable.clearAnimationCallbacks();
        drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public final void onAnimationStart(Drawable d) {
                super.onAnimationStart(d);
            }

            @Override
            public final void onAnimationEnd(Drawable d) {
                super.onAnimationEnd(d);
                drawable.start();
            }
        });
        drawable.start();
    }

    @Override
    public final void setVisible(boolean visible) {
    }

    @Override
    public final int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public final int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public final void draw(Canvas canvas, float left, float top) {
        // Saving and restoring to the same count confines the translate to this frame, so later
        // drawing on the shared canvas keeps its original origin.
        int saveCount = canvas.save();
        canvas.translate(left, top);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public final boolean isRunning() {
        return drawable.isRunning();
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void setCallback(AnimatedDrawable.AnimatedDrawableCallback callback) {
        this.listener = callback;
    }
}
