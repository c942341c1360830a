package com.easy.cool.next.home.screen;

/**
 * A view that takes the colours of the applied theme.
 */
public interface ThemeAware {
    void applyTheme();
}
