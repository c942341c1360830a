package com.easy.cool.next.home.screen;

/**
 * Scrolls its pages while an item is held at the left or right edge of the screen.
 */
public interface DragScroller {

    void scrollLeft();

    void scrollRight();
}
