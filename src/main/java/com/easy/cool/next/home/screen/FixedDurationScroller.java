/*
 * Scroller whose scrolls always last fixedDuration (800 ms), because both startScroll overloads
 * pass that value to the superclass in place of any duration the caller gives.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.widget.Scroller;

/**
 * 设置固定滚动时间 ( 默认)
 */
public class FixedDurationScroller extends Scroller{

    // set scroll duration (mills)
    private int fixedDuration = 800;
    public FixedDurationScroller(Context context){
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // ignore the incoming duration
        super.startScroll(startX, startY, dx, dy, fixedDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, fixedDuration);
    }
}
