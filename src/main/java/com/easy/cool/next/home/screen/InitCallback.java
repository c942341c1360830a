package com.easy.cool.next.home.screen;

/**
 * Told when a config source has (re)loaded its values.
 */
public interface InitCallback {
    void onInit();
}
