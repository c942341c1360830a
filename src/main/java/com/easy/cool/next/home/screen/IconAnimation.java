package com.easy.cool.next.home.screen;

import android.graphics.drawable.Drawable;

/**
 * An animation an icon drawable plays on the desktop.
 */
public interface IconAnimation {

    interface Listener {
        void onAnimationEnd(Drawable drawable);
    }
}
