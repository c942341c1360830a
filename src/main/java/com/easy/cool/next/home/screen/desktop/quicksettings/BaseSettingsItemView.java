/*
 * Abstract base for the quick-settings tiles. It inflates an icon-and-title layout into itself and
 * makes itself its own click and long-click listener. Each subclass supplies onClick and
 * onLongClick and drives the look through setIcon and setTitle.
 */
package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;

public abstract class BaseSettingsItemView extends LinearLayout implements  View.OnClickListener, View.OnLongClickListener {

    private ImageView iconView;
    private TextView titleView;

    public BaseSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views are looked up here, so setTitle and setIcon work as soon as super(...)
        // returns in a subclass constructor.
        inflate(getContext(), R.layout.iq, this);
        iconView = (ImageView) ViewUtils.findView(this, R.id.ac4);
        titleView = (TextView) ViewUtils.findView(this, R.id.ac5);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setIcon(int resourceId) {
        iconView.setImageResource(resourceId);
    }
}
