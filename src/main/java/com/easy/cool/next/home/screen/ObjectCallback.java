/*
 * Callback interface that receives a single result of any object type.
 */
package com.easy.cool.next.home.screen;

public interface ObjectCallback {
    void onResult(Object arg);
}
