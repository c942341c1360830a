/*
 * Contract for a source that requests a bid price and reports the result through a PriceListener.
 */
package com.easy.cool.next.home.screen;

public interface PriceBidder {

    void setListener(PriceListener listener);

    void request();

    double getBidPrice();
}
