// Stand-in for the ad framework's FlashButtonForEffect7: the call-to-action button of the
// effect-7 native interstitial, which pulses for as long as it is shown.
package net.vallara.ads.interstitialad.NativeInterstitial.UI;

import android.animation.PropertyValuesHolder;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FlashButtonForEffect7 extends Button {
    private ObjectAnimator pulse;

    public FlashButtonForEffect7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts pulsing; a call while pulsing is ignored.
     */
    public void startFlash() {
        if (pulse != null && pulse.isRunning()) {
            return;
        }
        pulse = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.08f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.08f, 1f));
        pulse.setDuration(800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulse != null) {
            pulse.cancel();
        }
        super.onDetachedFromWindow();
    }
}
