// Stand-in for the ad framework's FlashButton: the call-to-action button of a native
// interstitial, which flashes a set number of times to draw the eye.
package net.vallara.ads.interstitialad.NativeInterstitial.UI;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FlashButton extends Button {
    private ObjectAnimator flash;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Flashes count times, interval ms apart. A call while flashing is ignored.
     */
    public void startFlash(int count, long interval) {
        if (count <= 0 || (flash != null && flash.isRunning())) {
            return;
        }
        flash = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f, 1f);
        flash.setDuration(Math.max(1L, interval));
        flash.setRepeatCount(count - 1);
        flash.setRepeatMode(ValueAnimator.RESTART);
        flash.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (flash != null) {
            flash.cancel();
        }
        super.onDetachedFromWindow();
    }
}
