package com.easy.cool.next.home.screen;

import android.util.SparseArray;
import android.view.View;

/**
 * Views inflated for the desktop, kept by layout id; emptied when the launcher is destroyed so
 * that no view keeps the old activity alive.
 */
public class LayoutCache {

    private static final LayoutCache INSTANCE = new LayoutCache();

    private final SparseArray<View> views = new SparseArray<>();

    public static LayoutCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        views.clear();
    }
}
