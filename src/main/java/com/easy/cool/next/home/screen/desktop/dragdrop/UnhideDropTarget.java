/*
 * Drop target that inherits all of its behaviour from DesktopDropTarget and, after inflation, only
 * replaces the icon with its own drawable.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.R;

public class UnhideDropTarget extends DesktopDropTarget {
    public UnhideDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnhideDropTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setDrawable(R.drawable.ic_unhide);
    }

}
