package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps a grid shows and the rows its adapter binds, rebuilt by the subclass whenever the apps
 * change.
 */
public abstract class AppList {
    protected AppSorter sorter;
    protected final List<ShortcutInfo> apps = new ArrayList<>();
    protected final List<AppListItem> adapterItems = new ArrayList<>();
    protected RecyclerView.Adapter adapter;

    /** A row: an app (view type 0) or the add item (view type 2). */
    public static class AppListItem {
        public int position;
        public int viewType;
        public ShortcutInfo appInfo;
        public int appIndex = -1;

        public static AppListItem asApp(int position, ShortcutInfo appInfo, int appIndex) {
            AppListItem item = new AppListItem();
            item.position = position;
            item.viewType = 0;
            item.appInfo = appInfo;
            item.appIndex = appIndex;
            return item;
        }

        public static AppListItem asAddItem(int position) {
            AppListItem item = new AppListItem();
            item.position = position;
            item.viewType = 2;
            return item;
        }
    }

    public void setApps(List<ShortcutInfo> list) {
        apps.clear();
        apps.addAll(list);
        updateAdapterItems();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public List<AppListItem> getAdapterItems() {
        return adapterItems;
    }

    public int getAppCount() {
        return apps.size();
    }

    protected abstract void updateAdapterItems();
}
