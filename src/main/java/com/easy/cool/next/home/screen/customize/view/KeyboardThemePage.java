/*
 * Once its XML children are inflated, turns the contained RecyclerView into a two-column theme
 * grid: it pads the list, attaches a grid layout manager and a spacing decoration, binds a
 * ThemeAdapter and starts its data load, then applies the shared recycler style from
 * CustomizeActivity.
 */
package com.easy.cool.next.home.screen.customize.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeAdapter;
import com.easy.cool.next.home.screen.GridSpacingDecoration;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.view.recyclerview.SafeGridLayoutManager;

public class KeyboardThemePage extends LinearLayout {

    public KeyboardThemePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();

        RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.acu);
        ThemeAdapter adapter = new ThemeAdapter(context);

        Resources res = context.getResources();
        int pad = res.getDimensionPixelSize(R.dimen.fx);
        int padding = res.getDimensionPixelSize(R.dimen.fy);
        // Padding with clipToPadding off lets items scroll into the padded edge instead of being
        // cut off at it.
        recyclerView.setPadding(pad, pad, pad, pad);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new SafeGridLayoutManager(context, 2));
        // The span count of 2 matches the layout manager's so the spacing lines up with the two
        // columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, padding, false, false));

        recyclerView.setAdapter(adapter);
        adapter.loadData();

        CustomizeActivity.applyRecyclerStyle(context, recyclerView, true);
    }
}
