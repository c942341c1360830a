/*
 * Receives a TaskRequest's outcome, at most once, before the request is released.
 */
package com.easy.cool.next.home.screen;

public interface TaskListener {
    void onSuccess();

    void onFailure(AcbError error);
}
