/*
 * Exposes a pair of int values, one as a key and one as a value.
 */
package com.easy.cool.next.home.screen;

public interface IntKeyed {
    int getKey();

    int getValue();
}
