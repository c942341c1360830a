package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The message alert's drop-down menu: a wrap-content popup that a touch outside dismisses; a click
 * on its content goes to the listener set with setOnClickListener.
 */
public class AlertPopupMenu extends PopupWindow {

    public AlertPopupMenu(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (getContentView() != null) {
            getContentView().setOnClickListener(listener);
        }
    }
}
