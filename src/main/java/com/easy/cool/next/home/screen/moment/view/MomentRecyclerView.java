/*
 * A plain RecyclerView subclass: each of its three constructors only passes its arguments to the
 * matching RecyclerView constructor, so it behaves exactly like RecyclerView.
 */
package com.easy.cool.next.home.screen.moment.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MomentRecyclerView extends RecyclerView {
    public MomentRecyclerView(Context context) {
        super(context);
    }

    public MomentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
