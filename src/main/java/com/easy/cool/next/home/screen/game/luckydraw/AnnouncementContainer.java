/*
 * A frame layout that intercepts every touch event, so its children never receive touches and all
 * input goes to the container's own onTouchEvent.
 */
package com.easy.cool.next.home.screen.game.luckydraw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AnnouncementContainer extends FrameLayout {

    public AnnouncementContainer(Context context) {
        this(context, null);
    }

    public AnnouncementContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnnouncementContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, ACTION_DOWN included, takes each whole gesture away from
        // the child views.
        return true;
    }
}
