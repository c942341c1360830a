/*
 * Extends the MAX ad listener with error callbacks keyed either by the ad or by its unit id.
 */
package com.easy.cool.next.home.screen;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public interface AdEventListener extends MaxAdListener {

    void handleAdError(MaxAd ad, int errorCode, String message);

    void handleAdError(String adUnitId, int errorCode, String message);
}
