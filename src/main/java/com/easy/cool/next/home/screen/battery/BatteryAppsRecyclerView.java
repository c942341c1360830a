/*
 * RecyclerView that creates its own AppUsageAdapter once inflation finishes and forwards item
 * lists and filter text to it. The layout manager comes from that adapter, so the adapter is built
 * first.
 */
package com.easy.cool.next.home.screen.battery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.AppItem;
import com.easy.cool.next.home.screen.AppUsageAdapter;

import java.util.List;

public class BatteryAppsRecyclerView extends RecyclerView {
    private AppUsageAdapter adapter;

    public BatteryAppsRecyclerView(Context context) {
        this(context, null);
    }

    public BatteryAppsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryAppsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adapter = new AppUsageAdapter(getContext());
        setAdapter(adapter);
        setLayoutManager(adapter.getLayoutManager());
    }

    /**
     * Until onFinishInflate has run, adapter is null and both setters do nothing.
     */
    public void setAppItems(List<AppItem> appItems) {
        if (adapter != null) {
            adapter.setItems(appItems);
        }
    }

    public void setFilter(String filter) {
        if (adapter != null) {
            adapter.setFilter(filter);
        }
    }

}
