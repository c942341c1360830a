package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

/**
 * Base of the permission guide views that LauncherFloatWindowManager shows. A guide starts hidden
 * and appears in onShow once its window is added. Touching a cancelable guide removes it and
 * leaves the bulb monitor that shows it again.
 */
public class BaseTipView extends FrameLayout {

    /**
     * Set before the guide is added; subclasses skip their reveal delay when it is true.
     */
    protected boolean instantShow;

    public BaseTipView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void setShowContentImmediately(boolean showContentImmediately) {
        instantShow = showContentImmediately;
    }

    public void bindWindowHelper(FloatWindowHelper helper) {
        onShow(FloatWindowState.SHOWN);
    }

    public void onShow(FloatWindowState state) {
        setVisibility(VISIBLE);
    }

    protected boolean isCancelable() {
        return true;
    }

    /**
     * Not read here: the content that reads it is not in this class.
     */
    protected boolean shouldShowOverlay() {
        return true;
    }

    /**
     * Not read here: the content that reads it is not in this class.
     */
    protected boolean shouldShowTitle() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isCancelable()) {
            LauncherFloatWindowManager.getInstance().removePermissionGuide(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
