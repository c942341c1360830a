package com.easy.cool.next.home.screen.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.ArrowHintAnimation;

/**
 * A view that an ArrowHintAnimation draws on; cleared, it draws nothing.
 */
public class DrawView extends View {
    private ArrowHintAnimation drawer;
    private boolean clear;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawer(ArrowHintAnimation drawer) {
        this.drawer = drawer;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!clear && drawer != null) {
            drawer.draw(canvas);
        }
    }
}
