package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");

    /** Records what the loader binds, as the launcher would show it. */
    private static class BoundDesktop implements LauncherModel.Callbacks {
        final List<ItemInfo> desktop = new ArrayList<>();
        final List<FolderInfo> folders = new ArrayList<>();
        boolean finished;

        @Override public boolean setLoadOnResume() { return false; }
        @Override public int getCurrentPageIndex() { return 0; }
        @Override public void addRemovedScreen(int id) { }
        @Override public void resetScreens(int count) { desktop.clear(); }
        @Override public void bindScreens(ArrayList<Long> screens) { }
        @Override public View bindItems(ArrayList<Long> ids, ArrayList<ItemInfo> workspaceItems,
                ArrayList<ItemInfo> hotseatItems, ArrayList<AppInfo> appItems, boolean rebind) {
            desktop.addAll(workspaceItems);
            return null;
        }
        @Override public View bindItemRange(ArrayList<ItemInfo> items, int start, int end, boolean a, boolean r) { return null; }
        @Override public void updateFolderInfos(IterableLongSparseArray<FolderInfo> info) {
            for (FolderInfo folder : info) {
                folders.add(folder);
            }
        }
        @Override public void onFinishBinding() { finished = true; }
        @Override public void bindAllApps(ArrayList<AppInfo> apps) { }
        @Override public void bindAppsAdded(ArrayList<AppInfo> apps) { }
        @Override public void bindAppsChanged(ArrayList<ShortcutInfo> a, ArrayList<ShortcutInfo> r, UserHandle u) { }
        @Override public void bindAppsChanged(ArrayList<String> p, ArrayList<AppInfo> c, UserHandle u, int op) { }
        @Override public void removeItems(HashSet<ItemInfo> infos) { }
        @Override public void refreshFolderPreviews() { }
        @Override public void startWidgetListening() { }
        @Override public void bindWidgets(WidgetsModel widgets) { }
        @Override public void bindAppWidget(PromoInfo item) { }
        @Override public boolean isWelcomeActive() { return false; }
    }

    private LauncherModel freshModel() {
        AppIconManager.getInstance().release();
        return AppIconManager.getInstance().getModel();
    }

    @Test
    public void loadsOnlyTheLaunchableActivitiesOfThePackageManager() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        ComponentName settings = new ComponentName("com.example.mail", "com.example.mail.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);

        final List<AppInfo> loaded = new ArrayList<>();
        freshModel().loadAllApps(loaded::addAll);
        waitFor(() -> !loaded.isEmpty());
        // the app's own drawer icon (LauncherEntryActivity) is launchable as well
        loaded.removeIf(info -> info.componentName.getPackageName().equals(this.app.getPackageName()));

        assertEquals(1, loaded.size());
        AppInfo app = loaded.get(0);
        assertEquals(mail, app.componentName);
        assertEquals(mail, app.getLaunchIntent(this.app).getComponent());
        assertTrue(app.getLaunchIntent(this.app).hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void desktopItemsAreStoredAndReadBackByTheLoaderAndFolderDeletionTakesTheContents() throws Exception {
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.title = "Mail";
        shortcut.intent = new Intent(Intent.ACTION_MAIN).setComponent(mail);
        LauncherModel.addItemToDatabase(app, shortcut, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        FolderInfo folder = new FolderInfo();
        folder.title = "Tools";
        LauncherModel.addItemToDatabase(app, folder, LauncherModel.CONTAINER_DESKTOP, 0, 1, 0);
        ShortcutInfo inFolder = new ShortcutInfo();
        inFolder.intent = new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName("com.example.tool", "com.example.tool.Main"));
        LauncherModel.addItemToDatabase(app, inFolder, folder.id, -1, 0, 0);

        final LauncherModel model = freshModel();
        Pair<Long, int[]> empty = model.findEmptyCell();
        assertEquals(Long.valueOf(0), empty.first);
        assertArrayEquals(new int[]{2, 0}, empty.second);

        final BoundDesktop bound = new BoundDesktop();
        AppIconManager.getInstance().setLauncher(bound);
        model.startLoader(-1001);
        waitFor(() -> bound.finished);
        assertEquals(2, bound.desktop.size());
        assertEquals(1, bound.folders.size());
        assertEquals(inFolder.id, bound.folders.get(0).contents.get(0).id);
        List<ItemInfo> read = LauncherModel.getItemsByPackage("com.example.mail", UserHandle.myUserHandle());
        assertEquals(1, read.size());
        ShortcutInfo back = (ShortcutInfo) read.get(0);
        assertNotSame(shortcut, back);
        assertEquals(shortcut.id, back.id);
        assertEquals("Mail", back.title.toString());
        assertEquals(mail, back.getTargetComponent());
        assertEquals(LauncherModel.CONTAINER_DESKTOP, back.container);

        LauncherModel.deleteFolderAndContents(app, folder);
        final LauncherModel reloaded = freshModel();
        reloaded.startLoader(-1001);
        waitFor(reloaded::isLoaded);
        assertTrue(LauncherModel.getItemsByPackage("com.example.tool", UserHandle.myUserHandle()).isEmpty());
        assertFalse(LauncherModel.getItemsByPackage("com.example.mail", UserHandle.myUserHandle()).isEmpty());
        assertEquals(1, reloaded.getShortcuts(true).size());
    }
}
