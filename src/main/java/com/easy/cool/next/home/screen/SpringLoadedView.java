package com.easy.cool.next.home.screen;

/**
 * A drawer panel (apps or widgets) in its spring-loaded form, while an item taken from it is
 * dragged over the desktop; the runnable runs once the panel has closed.
 */
public interface SpringLoadedView extends Overlay {

    void setOnCloseRunnable(Runnable runnable);
}
