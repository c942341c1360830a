/*
 * Receives a bidder's outcome: a price on success, or an AcbError.
 */
package com.easy.cool.next.home.screen;

public interface PriceListener {
    void onPrice(double adPrice);

    void onError(AcbError error);
}
