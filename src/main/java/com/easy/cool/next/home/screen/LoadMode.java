/*
 * Names two load modes, NORMAL and FORCE.
 */
package com.easy.cool.next.home.screen;

public enum LoadMode {
    NORMAL,
    FORCE
}
