package com.easy.cool.next.home.screen.drawer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.ComponentKey;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PredictedAppsManager;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.UserHandle;
import com.easy.cool.next.home.screen.desktop.LauncherEntryActivity;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.dialog.SetAsDefaultWarningActivity;
import com.easy.cool.next.home.screen.desktop.allapps.PredictedBubbleTextView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.folder.TextTabLayout;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.hideapps.UnlockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app drawer as the desktop opens it (its all-apps icon), and the hidden-apps panel behind
 * the pattern lock.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherExtension> controller;
    private LauncherActivity launcher;
    private Workspace workspace;

    @Before
    public void resetHiddenApps() {
        for (String component : HideAppsPrefs.getHiddenComponents()) {
            HideAppsPrefs.setHidden(component, false);
        }
        HideAppsPrefs.setPatternHash("");
    }

    /** The home activity goes away, so app-wide listeners (boost, flashlight) drop it. */
    @After
    public void closeDesktop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Installs a launchable app on the phone (not on a desktop page). */
    private ComponentName install(String pkg, String title) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel = title;
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** The all-apps icon, as a feature icon on page 0. */
    private FeatureItemInfo allAppsIcon() {
        FeatureItemInfo info = new FeatureItemInfo();
        info.featureKey = "all_apps";
        info.title = "All apps";
        info.itemType = 1;
        info.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_ALL_APPS");
        LauncherModel.addItemToDatabase(app, info, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        return info;
    }

    private void startDesktop() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        launcher = controller.get();
        workspace = launcher.getWorkspace();
        final LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(() -> model.isLoaded() && workspace.isReadyForClick());
    }

    /** Lets animations run out and draws a frame, so lists lay out their rows. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows (views tagged with tagType) under root, by their text. */
    private static void rows(View root, Class<?> tagType, List<View> out) {
        if (tagType.isInstance(root.getTag()) && root instanceof TextView) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                rows(((ViewGroup) root).getChildAt(i), tagType, out);
            }
        }
    }

    private static List<String> labels(View root, Class<?> tagType) {
        List<View> views = new ArrayList<>();
        rows(root, tagType, views);
        List<String> labels = new ArrayList<>();
        for (View v : views) {
            labels.add(((TextView) v).getText().toString());
        }
        return labels;
    }

    private static View row(View root, Class<?> tagType, String label) {
        List<View> views = new ArrayList<>();
        rows(root, tagType, views);
        for (View v : views) {
            if (((TextView) v).getText().toString().equals(label)) {
                return v;
            }
        }
        return null;
    }

    /** Draws through the given cells (0-8, row by row) and lifts the finger. */
    private void draw(UnlockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            View cell = view.getChildAt(cells[i]);
            float x = cell.getLeft() + cell.getWidth() / 2f;
            float y = cell.getTop() + cell.getHeight() / 2f;
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /**
     * The all-apps icon opens the drawer, which lists the installed apps by name; typing in its
     * search field leaves the matching ones; a tap starts the app; Back closes the drawer.
     */
    @Test
    public void allAppsIconOpensTheDrawerWhichSearchesAndLaunches() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        install("com.example.camera", "Camera");
        FeatureItemInfo icon = allAppsIcon();
        startDesktop();
        shadowOf(launcher).clearNextStartedActivities();

        workspace.getScreenWithId(0).findShortcutView(icon).performClick();
        settle();
        assertTrue(launcher.isAllAppsVisible());
        View drawer = launcher.getAllAppsView();
        List<String> shown = labels(drawer, AppInfo.class);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Camera", "Mail", "Maps")));
        assertTrue(shown.indexOf("Camera") < shown.indexOf("Mail"));

        ((EditText) drawer.findViewById(R.id.all_apps_search)).setText("ma");
        settle();
        assertEquals(Arrays.asList("Mail", "Maps"), labels(drawer, AppInfo.class));

        row(drawer, AppInfo.class, "Mail").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(mail, started.getComponent());

        launcher.onBackPressed();
        settle();
        assertFalse(launcher.isAllAppsVisible());
    }

    /**
     * The drawer leads with the set-as-default row while another home is the default, then the
     * predicted apps (the most launched first, each with its marker), then every app by name;
     * the row's button opens the set-as-default request.
     */
    @Test
    public void drawerLeadsWithTheSetAsDefaultRowAndThePredictedApps() throws Exception {
        install("com.example.mail", "Mail");
        ComponentName maps = install("com.example.maps", "Maps");
        install("com.example.camera", "Camera");
        FeatureItemInfo icon = allAppsIcon();
        startDesktop();
        ComponentKey mapsKey = new ComponentKey(maps, UserHandle.myUserHandle());
        // More launches than any app of the other tests in this process has.
        for (int i = 0; i < 5; i++) {
            PredictedAppsManager.getInstance().recordLaunch(mapsKey);
        }
        waitFor(() -> PredictedAppsManager.getInstance().getItems().indexOf(mapsKey) == 0);
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        shadowOf(launcher).clearNextStartedActivities();

        workspace.getScreenWithId(0).findShortcutView(icon).performClick();
        settle();
        ViewGroup list = launcher.getAllAppsView().findViewById(R.id.all_apps_list);
        List<View> views = new ArrayList<>();
        rows(list, AppInfo.class, views);
        View predicted = views.get(0);
        assertEquals("Maps", ((TextView) predicted).getText().toString());
        assertTrue(predicted.getParent() instanceof PredictedBubbleTextView);
        List<String> byName = new ArrayList<>();
        for (View v : views) {
            if (v.getParent() == list) {
                byName.add(((TextView) v).getText().toString());
            }
        }
        assertTrue(byName.toString(), byName.containsAll(Arrays.asList("Camera", "Mail", "Maps")));
        List<String> sorted = new ArrayList<>(byName);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, byName);
        View button = list.findViewById(R.id.yi);
        assertTrue(list.indexOfChild((View) button.getParent()) < list.indexOfChild((View) predicted.getParent()));

        button.performClick();
        Intent request = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(request);
        assertEquals(SetAsDefaultWarningActivity.class.getName(), request.getComponent().getClassName());
    }

    /**
     * A hidden app leaves the drawer. The hidden-apps panel first asks for a pattern (set up the
     * first time), then shows the hidden apps; opened again, only the same pattern opens it.
     */
    @Test
    public void hiddenAppsLeaveTheDrawerAndShowBehindThePattern() throws Exception {
        install("com.example.mail", "Mail");
        ComponentName diary = install("com.example.diary", "Diary");
        HideAppsPrefs.setHidden(diary.flattenToShortString(), true);
        FeatureItemInfo icon = allAppsIcon();
        startDesktop();

        workspace.getScreenWithId(0).findShortcutView(icon).performClick();
        settle();
        List<String> shown = labels(launcher.getAllAppsView(), AppInfo.class);
        assertTrue(shown.toString(), shown.contains("Mail"));
        assertFalse(shown.contains("Diary"));
        launcher.onBackPressed();
        settle();

        launcher.showHideApps();
        settle();
        assertTrue(launcher.isHideAppsState());
        HideAppsFeatureView panel = launcher.getHideAppsView();
        UnlockPatternView pattern = panel.findViewById(R.id.hide_apps_pattern);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        draw(pattern, 0, 1, 2, 5);
        assertTrue(panel.isStateOpen());
        assertEquals(Arrays.asList("Diary"), labels(panel, ShortcutInfo.class));
        launcher.onBackPressed();
        settle();
        assertFalse(launcher.isHideAppsState());

        launcher.showHideApps();
        settle();
        draw(pattern, 0, 3, 6, 7);
        assertFalse(panel.isStateOpen());
        draw(pattern, 0, 1, 2, 5);
        assertTrue(panel.isStateOpen());
    }

    /**
     * A folder stored on a page opens on a tap with its name and apps; tapping an app in it
     * starts the app and the folder closes behind it, leaving the desktop free for a long press.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void folderShowsItsAppsAndLaunchesOne() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        ComponentName maps = install("com.example.maps", "Maps");
        storedFolder("Work", 2, mail, maps);
        startDesktop();
        shadowOf(launcher).clearNextStartedActivities();

        View icon = workspace.getScreenWithId(0).getChildAt(2, 2);
        assertTrue(icon instanceof FolderIcon);
        icon.performClick();
        settle();
        SharedFolder open = launcher.getSharedFolder();
        assertTrue(open.isOpen());
        assertEquals("Work", ((TextTabLayout) open.findViewById(R.id.a_a)).getCurrentFolderTitle());
        List<String> shown = labels(open, ShortcutInfo.class);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Mail", "Maps")));

        row(open, ShortcutInfo.class, "Maps").performClick();
        assertEquals(maps, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertFalse(open.isOpen());
        // Back on the desktop, a long press on the page opens its menu.
        controller.pause().resume();
        assertTrue(launcher.onLongClick(workspace));
        assertTrue(launcher.isMenuState());
    }

    /**
     * The add icon at the end of a folder's apps opens a picker of the apps not in it yet, over
     * more than one page; the picked app joins the folder, shown and saved.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void folderTakesAnAppPickedFromItsAddIcon() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        install("com.example.notes", "Notes");
        for (int i = 1; i <= 9; i++) {
            install("com.example.app" + i, "App " + i);
        }
        FolderInfo folder = storedFolder("Work", 2, mail);
        startDesktop();
        workspace.getScreenWithId(0).getChildAt(2, 2).performClick();
        settle();
        SharedFolder open = launcher.getSharedFolder();
        ArrayList<View> add = new ArrayList<>();
        open.findViewsWithText(add, "Add apps", View.FIND_VIEWS_WITH_TEXT);
        add.get(0).performClick();
        settle();
        assertEquals(View.INVISIBLE, open.findViewById(R.id.folder_add_apps_empty).getVisibility());
        assertEquals(null, row(open.findViewById(R.id.folder_add_apps_content), ShortcutInfo.class, "Mail"));
        ((View) row(open.findViewById(R.id.folder_add_apps_content), ShortcutInfo.class, "Notes").getParent()).performClick();
        open.findViewById(R.id.folder_add_apps_done).performClick();
        settle();
        assertTrue(labels(open.findViewById(R.id.shared_folder_grid), ShortcutInfo.class).contains("Notes"));
        assertEquals("2", favorites("SELECT COUNT(*) FROM favorites WHERE container = ?", folder.id));
    }

    /**
     * The open folder's name tabs page between the desktop's folders on a fling; a long press on a
     * tab edits that folder's name, saved when editing ends from the add icon; a released folder
     * leaves the tabs, and the add icon of a folder that holds every app shows an empty picker.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void folderTabsPageBetweenFoldersAndEditTheName() throws Exception {
        ComponentName mail = install("com.example.mail", "Mail");
        storedFolder("Work", 2, mail);
        FolderInfo play = storedFolder("Play", 3, mail, new ComponentName(app, LauncherEntryActivity.class));
        startDesktop();
        workspace.getScreenWithId(0).getChildAt(2, 2).performClick();
        settle();
        SharedFolder open = launcher.getSharedFolder();
        TextTabLayout tabs = open.findViewById(R.id.a_a);
        assertEquals("Work", tabs.getCurrentFolderTitle());

        long t = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 10, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        settle();
        assertEquals("Play", tabs.getCurrentFolderTitle());

        open.onTabLongPressed(1);
        EditText name = null;
        for (View v : descendants(open)) {
            if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
                name = (EditText) v;
            }
        }
        name.setText("Games");
        ArrayList<View> add = new ArrayList<>();
        open.findViewsWithText(add, "Add apps", View.FIND_VIEWS_WITH_TEXT);
        add.get(add.size() - 1).performClick();
        assertFalse(open.isEditing());
        assertEquals("Games", tabs.getCurrentFolderTitle());
        assertEquals("Games", favorites("SELECT title FROM favorites WHERE _id = ?", play.id));

        // A released folder leaves the tabs and pages.
        open.close();
        launcher.dissolveFolder((FolderInfo) workspace.getScreenWithId(0).getChildAt(2, 2).getTag());
        settle();
        workspace.getScreenWithId(0).getChildAt(3, 2).performClick();
        settle();
        assertEquals(1, ((ViewGroup) open.findViewById(R.id.shared_folder_grid)).getChildCount());
        assertEquals("Games", tabs.getCurrentFolderTitle());

        add.clear();
        open.findViewsWithText(add, "Add apps", View.FIND_VIEWS_WITH_TEXT);
        add.get(add.size() - 1).performClick();
        assertEquals(View.VISIBLE, open.findViewById(R.id.folder_add_apps_empty).getVisibility());
    }

    /**
     * A long press on an app in the drawer opens its action sheet; the icon dropped on "App info"
     * closes the sheet.
     */
    @Test
    public void drawerIconDroppedOnAppInfoClosesItsActionSheet() throws Exception {
        install("com.example.mail", "Mail");
        FeatureItemInfo icon = allAppsIcon();
        startDesktop();
        workspace.getScreenWithId(0).findShortcutView(icon).performClick();
        settle();
        View mail = row(launcher.getAllAppsView(), AppInfo.class, "Mail");
        assertTrue(mail.performLongClick());
        settle();
        assertNotNull(launcher.findOpenActionSheet());
        // The finger moves the icon onto "App info" in the top bar and lets go.
        int[] from = new int[2];
        int[] to = new int[2];
        View info = launcher.findViewById(R.id.ax6);
        launcher.getDragLayer().getLocationInDragLayer(mail, from);
        launcher.getDragLayer().getLocationInDragLayer(info, to);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            float x = from[0] + (to[0] + info.getWidth() / 2f - from[0]) * i / 5f;
            float y = from[1] + (to[1] + info.getHeight() / 2f - from[1]) * i / 5f;
            launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100,
                    i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
        assertNull(launcher.findOpenActionSheet());
        // This phone refuses the details screen: the toast says so.
        assertEquals(launcher.getString(R.string.a0_), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A folder on page 0 at (x, 2) holding the installed apps, stored as the desktop keeps it. */
    private FolderInfo storedFolder(String title, int x, ComponentName... apps) {
        FolderInfo folder = new FolderInfo();
        folder.title = title;
        LauncherModel.addItemToDatabase(app, folder, LauncherModel.CONTAINER_DESKTOP, 0, x, 2);
        for (ComponentName component : apps) {
            ShortcutInfo item = new ShortcutInfo();
            item.title = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component).nonLocalizedLabel;
            item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
            LauncherModel.addItemToDatabase(app, item, folder.id, 0, 0, 0);
        }
        return folder;
    }

    /** The first value the query finds in the launcher's database, for the row or folder id. */
    private String favorites(String sql, long id) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("launcher.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        } finally {
            db.close();
        }
    }

    private static List<View> descendants(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(descendants(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
