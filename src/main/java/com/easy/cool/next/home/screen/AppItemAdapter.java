/*
 * Rebuilds the flat list of folder grid entries from the app list, one entry per app followed by a
 * single add entry, then tells the attached adapter to refresh.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

public class AppItemAdapter extends AppList {

    public AppItemAdapter(Context context) {
        sorter = AppSorter.getInstance(context);
    }

    protected final void updateAdapterItems() {
        adapterItems.clear();
        // With no apps the list stays empty, so not even the add entry is shown; e.g. 3 apps give
        // entries at positions 0 to 2 and the add entry at 3.
        if (!apps.isEmpty()) {
            int position = 0;
            int folderCount = 0;
            for (ShortcutInfo appInfo : apps) {
                AppList.AppListItem item = AppList.AppListItem.asApp(position, appInfo, folderCount++);
                adapterItems.add(item);
                position++;
            }
            // The add item always comes after the apps.
            adapterItems.add(AppList.AppListItem.asAddItem(position++));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
