/*
 * Callback for a rewarded ad's outcome: the reward amount, and an error string that is null on
 * success.
 */
package com.easy.cool.next.home.screen;

public interface RewardCallback<N extends Number, T> {
    void onResult(Integer amount, String error);
}
