package com.easy.cool.next.home.screen;

/**
 * The host's answer to whether the call flash may run for the call at hand.
 */
public interface CallFlag {
    boolean check();
}
