/*
 * Contract for view filters: a fixed index and a per-child accept test.
 */
package com.easy.cool.next.home.screen;

import android.view.View;

public interface ViewFilter {
    int index();
    boolean accept(View child);
}
