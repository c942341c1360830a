package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The emoji screen's tab strip: a scrollable TabLayout whose touch listener sees the swipes
 * (the screen watches for pulls past the last tab).
 */
public class TabLayoutWithScrollListener extends TabLayout {

    public TabLayoutWithScrollListener(Context context) {
        super(context);
    }

    public TabLayoutWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
