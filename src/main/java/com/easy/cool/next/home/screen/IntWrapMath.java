/*
 * Sums that pass Integer.MAX_VALUE restart from zero when a is zero or more: for example, a =
 * MAX_VALUE - 1 and b = 3 give 1.
 */
package com.easy.cool.next.home.screen;

public class IntWrapMath {
    public static int addWrapping(int a, int b) {
        int maxIncrement = Integer.MAX_VALUE - a;
        if (b > maxIncrement) {
            return (b - maxIncrement) - 1;
        }
        return a + b;
    }
}
