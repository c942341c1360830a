package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.easy.cool.next.home.screen.desktop.BubbleTextView;

/**
 * Redraws desktop feature icons whose look follows a state: the flashlight icon is drawn full
 * while the torch is on and faded while it is off.
 */
public class BubbleHelper {

    private static final int ALPHA_OFF = 150;

    public static void updateFlashlightIcon(Activity activity, BubbleTextView icon, boolean isOpen) {
        icon.refreshIcon();
        Drawable drawable = icon.getCompoundDrawables()[1];
        if (drawable != null) {
            drawable.mutate().setAlpha(isOpen ? 255 : ALPHA_OFF);
        }
        icon.setSelected(isOpen);
    }

    /**
     * Redraws the feature icon at the given slot from its item.
     */
    public static void updateIcon(Activity activity, BubbleTextView icon, int index) {
        icon.refreshIcon();
    }
}
