/*
 * Single-method callback that hands the implementer an insets Rect.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Rect;

public interface InsetsListener {
    void setInsets(Rect insets);
}
