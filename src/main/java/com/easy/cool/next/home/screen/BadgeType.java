package com.easy.cool.next.home.screen;

/**
 * The kind of unread count a badge provider feeds to the icons.
 */
public enum BadgeType {
    COMMON
}
