/*
 * The contract OccasionManager relies on to rank candidates by type, check them, and show one.
 */
package com.easy.cool.next.home.screen;

public interface Occasion {
    boolean canShow();

    int getType();

    boolean show();
}
