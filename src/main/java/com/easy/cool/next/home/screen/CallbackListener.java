/*
 * Reports the failure or success of an operation with a message.
 */
package com.easy.cool.next.home.screen;

public interface CallbackListener {

    void onError(String msg);

    void onSuccess(String msg);
}
