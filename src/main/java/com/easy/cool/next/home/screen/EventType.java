package com.easy.cool.next.home.screen;

/**
 * Kinds of AdCaffe tracking events.
 */
public enum EventType {
    CLICK
}
