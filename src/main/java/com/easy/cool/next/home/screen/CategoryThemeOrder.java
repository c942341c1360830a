package com.easy.cool.next.home.screen;

import android.util.SparseArray;

import java.util.List;

/**
 * The order of a theme category: the category's theme packages keyed by their place in its list.
 */
public class CategoryThemeOrder {
    public final SparseArray<String> themeNames = new SparseArray<>();

    public static CategoryThemeOrder parse(List<?> packages) {
        CategoryThemeOrder order = new CategoryThemeOrder();
        for (int i = 0; i < packages.size(); i++) {
            order.themeNames.put(i, String.valueOf(packages.get(i)));
        }
        return order;
    }
}
