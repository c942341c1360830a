/*
 * Groups the callback interfaces of the memory-clean flow: supplying an app list, reporting when
 * list loading finishes or is cancelled, handling per-position menu toggles and selections, and
 * tracking a clean from start to finish with the amount cleaned. CleanProgressCallback also
 * exposes the clean result, changes to the selected apps and menu creation.
 */
package com.easy.cool.next.home.screen;

import android.view.Menu;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface MemoryCleanListeners {

    interface AppListProvider {
        ArrayList<HSAppMemory> getAppList();
    }

    interface ListLoadCallback {
        void onLoaded(List<HSAppMemory> apps);

        void onLoadCancelled();

        void onLoadFinished();
    }

    interface MenuItemListener {

        void onItemToggled(int position, boolean enabled);

        void onMenuPrepared(int position, Menu menu);

        void onItemSelected(int position);
    }

    interface CleanProgressCallback {
        void onStart();

        void onProgress(long cleanedMemory);

        void onFinished(long cleanedMemory, boolean errorHappened);

        MemoryCleaner.CleanResult getCleanResult();

        void onAppsChanged(Collection<HSAppMemory> selectedApps, Collection<HSAppMemory> allApps);

        boolean onCreateMenu(Menu menu);
    }
}
