/*
 * A frame view that inflates its own layout, keeps a toggle and a title from it, and can be moved
 * back to its resting offset or given new title text.
 */
package com.easy.cool.next.home.screen.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;

/**
 * Last step
 */

public class PermissionGuideLastView extends FrameLayout {
    private ToggleView toggleView;
    private TextView titleView;

    public PermissionGuideLastView(Context context) {
        // Both shorter constructors chain down to the three-argument one, so inflation happens in
        // one place.
        this(context, null);
    }

    public PermissionGuideLastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionGuideLastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this view, so the lookups below search its
        // children.
        layoutInflater.inflate(R.layout.n_, this, true);
        toggleView = (ToggleView) findViewById(R.id.aof);
        titleView = (TextView) ViewUtils.findViewById(this,R.id.aoe);
    }

    public void reset() {
        // Zero clears any vertical offset set earlier.
        setTranslationY(0);
        toggleView.resetState();
    }


    public void setLastTitleText(String string){
        // The title is null-checked here, unlike the toggle in reset, so a layout lacking that id
        // simply skips the text.
        if (titleView != null) {
            titleView.setText(string);
        }
    }
}
