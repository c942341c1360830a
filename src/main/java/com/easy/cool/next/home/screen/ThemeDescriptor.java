package com.easy.cool.next.home.screen;

/**
 * A widget the launcher draws itself (such as the weather clock), kept by its class name: the
 * cells it takes on the desktop and the fewest it can shrink to.
 */
public interface ThemeDescriptor {

    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();
}
