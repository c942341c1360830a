/*
 * Holds one shared, mutable list of integer codes, filled with the single value 21 when the class
 * loads.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;

public class SupportedCodes {
    public static final ArrayList<Integer> codes = new ArrayList<>();

    static {
        codes.add(21);
    }
}
