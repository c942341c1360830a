/*
 * Contract for a slider of promo cards: it reports visible and shown card numbers to a listener,
 * exposes the visible numbers, and saves and restores its state as a Parcelable.
 */
package com.easy.cool.next.home.screen;

import android.os.Parcelable;
import android.view.View;

public interface PromoCardSlider {
    void setPromoCardSliderListener(PromoCardSliderListener listener);

    interface PromoCardSliderListener {
        void onCardsVisible(View view, int[] cardNumbers);

        void onCardShown(View view, int cardNumber);
    }

    Parcelable getState();

    void restoreState(Parcelable state);

    int[] getVisibleCardNumbers();

    void reset();
}
