package com.easy.cool.next.home.screen;

import android.graphics.Rect;

import java.util.Map;

/**
 * A full-screen panel over the desktop (app drawer, widgets, search, menus, folders, moment,
 * screen manager) that the launcher's panel stack (DialogQueue) opens and hides.
 */
public interface Overlay {

    /**
     * Shows the panel; args carries the opener's options and may be null.
     */
    void open(Map<String, Object> args);

    void hide(boolean animated);

    /**
     * Whether this panel may open on top of under (null when nothing is open).
     */
    boolean accepts(Overlay under);

    String getDescription();

    /**
     * Called once the panel is in place; isAppHubShown tells whether it is the top panel.
     */
    default void settle(boolean isAppHubShown) {
    }

    default void onAttached() {
    }

    default void onDetached() {
    }

    default void onHubShown(boolean isShown) {
    }

    default void setLayoutBottom(Rect bottom) {
    }

    default boolean isScrollable() {
        return false;
    }
}
