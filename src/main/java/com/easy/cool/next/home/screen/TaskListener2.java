/*
 * Callback for the outcome of one task: success, or an error carrying an AcbError.
 */
package com.easy.cool.next.home.screen;

public interface TaskListener2
{
    void onSuccess();

    void onError(AcbError error);
}
