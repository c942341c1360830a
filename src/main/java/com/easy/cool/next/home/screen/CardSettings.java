/*
 * Empty holder with a static factory and no state.
 */
package com.easy.cool.next.home.screen;

public final class CardSettings {

    public static CardSettings create() {
        return new CardSettings();
    }

    private CardSettings() {
    }
}
