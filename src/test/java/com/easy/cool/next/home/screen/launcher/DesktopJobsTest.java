package com.easy.cool.next.home.screen.launcher;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.color.phone.activity.ColorPhoneActivity;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.CubeEffect;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.ItemDragInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.PromoInfo;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RotationEffect;
import com.easy.cool.next.home.screen.SearchPrefs;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.UninstallPopupView;
import com.easy.cool.next.home.screen.battery.BatteryActivity;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.MenuLayout;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.settings.LauncherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The desktop's jobs, driven as the user and the system drive the home activity: Home and Back,
 * taps, long presses and drags through the drag layer, the menu and the page effects.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherExtension> controller;
    private LauncherActivity launcher;
    private Workspace workspace;

    /** Installs a launchable app and puts its icon on a desktop page. */
    private ShortcutInfo install(String pkg, String title, long screen, int x, int y) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        ShortcutInfo info = new ShortcutInfo();
        info.title = title;
        info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        LauncherModel.addItemToDatabase(app, info, LauncherModel.CONTAINER_DESKTOP, screen, x, y);
        return info;
    }

    /** Puts a feature icon (its intent action names the feature) in the first row of page 0. */
    private FeatureItemInfo feature(String key, String action, int x) {
        return feature(key, action, x, 0);
    }

    /** Puts a feature icon (its intent action names the feature) at a cell of page 0. */
    private FeatureItemInfo feature(String key, String action, int x, int y) {
        FeatureItemInfo info = new FeatureItemInfo();
        info.featureKey = key;
        info.title = key;
        info.itemType = 1;
        info.intent = new Intent("com.easy.cool.next.home.screen." + action);
        LauncherModel.addItemToDatabase(app, info, LauncherModel.CONTAINER_DESKTOP, 0, x, y);
        return info;
    }

    private static Intent home() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Opens the desktop as Home does, with focus, once the model is bound and the pages rest. */
    private void startDesktop() throws Exception {
        // The model is an app-wide static: start from the database of this test.
        AppIconManager.getInstance().release();
        // The welcome screen is done: the desktop is the first thing shown.
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        controller = Robolectric.buildActivity(LauncherExtension.class, home()).setup();
        controller.windowFocusChanged(true);
        launcher = controller.get();
        workspace = launcher.getWorkspace();
        final LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return model.isLoaded() && workspace.isReadyForClick();
            }
        });
    }

    /** Lets animations run out, then draws a frame, which ends a page scroll that has arrived. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = launcher.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View iconOf(ShortcutInfo info) {
        return workspace.getScreenWithId(info.screenId).findShortcutView(info);
    }

    /** The item's row of the launcher database: {container, screen, cellX, cellY, itemType}, or null. */
    private long[] row(long id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("launcher.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT container, screen, cellX, cellY, itemType FROM favorites WHERE _id = ?",
                new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new long[]{c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4)};
        } finally {
            db.close();
        }
    }

    private int[] centerInDragLayer(View v) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(v, loc);
        return new int[]{loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2};
    }

    /**
     * Long-presses the icon, then moves the finger over the drag layer to the centre of the target
     * view (as it stands once the drag has begun) and lets go.
     */
    private void drag(View icon, View target) {
        assertTrue(launcher.onLongClick(icon));
        assertTrue(launcher.getDragController().isDragging());
        settle();
        moveAndDrop(icon, centerInDragLayer(target));
    }

    private void drag(View icon, int[] to) {
        assertTrue(launcher.onLongClick(icon));
        assertTrue(launcher.getDragController().isDragging());
        settle();
        moveAndDrop(icon, to);
    }

    private void moveAndDrop(View icon, int[] to) {
        int[] from = centerInDragLayer(icon);
        long t = SystemClock.uptimeMillis();
        ViewGroup layer = launcher.getDragLayer();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from[0], from[1], 0));
        for (int i = 1; i <= 5; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 5f, from[1] + (to[1] - from[1]) * i / 5f, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, to[0], to[1], 0));
        settle();
        assertFalse(launcher.getDragController().isDragging());
    }

    /** Home, pressed on the desktop: open panels close and the pages go back to the default page. */
    @Test
    public void homeClosesPanelsAndReturnsToTheDefaultPage() throws Exception {
        install("com.example.mail", "Mail", 0, 0, 0);
        install("com.example.maps", "Maps", 1, 0, 0);
        install("com.example.news", "News", 2, 0, 0);
        startDesktop();
        int defaultPage = workspace.getCurrentDefaultPage();
        workspace.snapToPage(defaultPage + 2);
        settle();
        assertEquals(defaultPage + 2, workspace.getCurrentPage());
        launcher.showMenu();
        assertTrue(launcher.isMenuState());

        controller.newIntent(home());
        settle();
        assertFalse(launcher.getStateManager().isShowing());
        assertEquals(defaultPage, workspace.getCurrentPage());
    }

    /** A HOME intent that asks for all apps opens the drawer once the desktop resumes. */
    @Test
    public void allAppsRequestOpensTheDrawerOnResume() throws Exception {
        install("com.example.mail", "Mail", 0, 0, 0);
        startDesktop();
        controller.newIntent(home().putExtra("show.all.apps", true));
        assertFalse(launcher.isAllAppsState());
        controller.pause().resume();
        settle();
        assertTrue(launcher.isAllAppsState());
    }

    /**
     * The desktop menu: a long press on the pages opens it, Back closes it and leaves the home
     * activity running, and its settings entry opens the launcher settings.
     */
    @Test
    public void longPressMenuBackAndSettingsEntry() throws Exception {
        startDesktop();
        assertTrue(launcher.onLongClick(workspace));
        assertTrue(launcher.isMenuState());

        launcher.onBackPressed();
        assertFalse(launcher.getStateManager().isShowing());
        launcher.onBackPressed();
        assertFalse(launcher.isFinishing());

        launcher.onLongClick(workspace);
        MenuLayout menu = launcher.getMenuLayout();
        ViewGroup row = (ViewGroup) menu.getChildAt(0);
        View settings = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            CharSequence label = ((TextView) row.getChildAt(i)).getText();
            if (label.toString().equals(app.getString(R.string.desktop_menu_settings))) {
                settings = row.getChildAt(i);
            }
        }
        assertNotNull(settings);
        settings.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LauncherSettingsActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(launcher.isMenuState());
    }

    /** Tapping an app icon on the desktop starts that app. */
    @Test
    public void tappingAnIconLaunchesItsApp() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 1, 1);
        startDesktop();
        shadowOf(launcher).clearNextStartedActivities();

        assertTrue(iconOf(mail).performClick());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mail.intent.getComponent(), started.getComponent());
        assertTrue(started.getBooleanExtra("launched_by_air_launcher", false));
    }

    /**
     * A feature icon on the desktop opens its screen: the battery icon the battery page, the
     * call-theme icon the call themes, the lucky icon the claw game, the emoji icon the emoji home; the
     * boost icon alone is the animated icon, and a tap plays it.
     */
    @Test
    public void featureIconsOpenTheirScreens() throws Exception {
        FeatureItemInfo battery = feature("battery", "ACTION_FEATURE_BATTERY", 0);
        FeatureItemInfo callTheme = feature("call_theme", "ACTION_FEATURE_CALL_THEME", 1);
        FeatureItemInfo boost = feature("boost", "ACTION_FEATURE_BOOST", 2);
        FeatureItemInfo lucky = feature("lucky", "ACTION_FEATURE_LUCKY", 3);
        FeatureItemInfo emoji = feature("emoji", "ACTION_FEATURE_EMOJI", 0, 1);
        startDesktop();
        shadowOf(launcher).clearNextStartedActivities();

        iconOf(battery).performClick();
        assertEquals(BatteryActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        iconOf(callTheme).performClick();
        assertEquals(ColorPhoneActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        iconOf(lucky).performClick();
        assertEquals(com.easy.cool.next.home.screen.lucky.LuckyActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        iconOf(emoji).performClick();
        assertEquals(com.easy.cool.next.home.screen.emoji.EmojiActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertFalse(iconOf(battery) instanceof AnimatedBubbleTextView);
        AnimatedBubbleTextView boostIcon = (AnimatedBubbleTextView) iconOf(boost);
        boostIcon.performClick();
        assertTrue(boostIcon.isAnimating());
    }

    /**
     * Once the set-as-default prompt is dismissed, the launcher asks the phone's launcher (an
     * INSTALL_SHORTCUT broadcast each) for its own icon and the wallpaper icon, and only once.
     */
    @Test
    public void dismissedDefaultPromptInstallsTheAppShortcutsOnce() throws Exception {
        startDesktop();
        LauncherActivity.DefaultLauncherCallback callback = new LauncherActivity.DefaultLauncherCallback(launcher, true);
        callback.onDismissed();
        callback.onDismissed();

        List<String> targets = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                targets.add(target.getComponent().getClassName());
                assertFalse(sent.getBooleanExtra("duplicate", true));
            }
        }
        assertEquals(Arrays.asList(LauncherExtension.class.getName(),
                CustomizeActivity.class.getName()), targets);
    }

    /**
     * A long press picks an icon up and shows "Remove" in the top bar; Back puts it back, and
     * dropped on "Remove" it leaves its page and the launcher database.
     */
    @Test
    public void dragToRemoveDeletesTheIcon() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 1, 1);
        startDesktop();
        CellLayout page = workspace.getScreenWithId(0);
        View icon = iconOf(mail);

        launcher.onLongClick(icon);
        settle();
        View remove = launcher.findViewById(R.id.a_d);
        assertTrue(remove.isShown());
        // Back during a drag cancels it: the icon is back in its cell.
        launcher.onBackPressed();
        settle();
        assertFalse(launcher.getDragController().isDragging());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(icon, page.getChildAt(1, 1));

        drag(icon, remove);
        assertNull(page.findShortcutView(mail));
        assertNull(row(mail.id));
    }

    /**
     * Dragged onto a free cell, an icon moves there and its row follows; dropped on another icon,
     * the two make a folder, which a tap opens.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dragMovesIconsAndMakesFolders() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 0, 0);
        ShortcutInfo maps = install("com.example.maps", "Maps", 0, 3, 3);
        startDesktop();
        CellLayout page = workspace.getScreenWithId(0);

        View mailIcon = iconOf(mail);
        View mapsIcon = iconOf(maps);
        int[] a = centerInDragLayer(mailIcon);
        int[] b = centerInDragLayer(mapsIcon);
        // The free cell one right and one down of Mail.
        int[] freeCell = {a[0] + (b[0] - a[0]) / 3, a[1] + (b[1] - a[1]) / 3};
        drag(mailIcon, freeCell);
        assertEquals(mailIcon, page.getChildAt(1, 1));
        assertNull(page.getChildAt(0, 0));
        assertEquals(1, row(mail.id)[2]);
        assertEquals(1, row(mail.id)[3]);

        drag(mailIcon, mapsIcon);
        View folder = page.getChildAt(3, 3);
        assertTrue(folder instanceof FolderIcon);
        assertNull(page.getChildAt(1, 1));
        long folderId = ((FolderIcon) folder).getFolderInfo().id;
        assertEquals(2, row(folderId)[4]);
        assertEquals(folderId, row(mail.id)[0]);
        assertEquals(folderId, row(maps.id)[0]);

        // A tap opens the folder; Back closes it.
        folder.performClick();
        assertTrue(launcher.getSharedFolder().isOpen());
        launcher.onBackPressed();
        assertFalse(launcher.getSharedFolder().isOpen());
    }

    /** An app dragged in from the drawer and dropped on a free cell gets an icon and a row there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appDraggedFromTheDrawerStaysWhereItIsDropped() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 0, 0);
        ShortcutInfo maps = install("com.example.maps", "Maps", 0, 3, 3);
        startDesktop();
        AppInfo news = new AppInfo();
        news.title = "News";
        news.componentName = new ComponentName("com.example.news", "com.example.news.Main");
        View mailIcon = iconOf(mail);
        int[] a = centerInDragLayer(mailIcon);
        int[] b = centerInDragLayer(iconOf(maps));

        launcher.startDrag(mailIcon, new ItemDragInfo(mailIcon, news));
        assertTrue(launcher.getDragController().isDragging());
        moveAndDrop(mailIcon, new int[]{a[0] + (b[0] - a[0]) / 3, a[1] + (b[1] - a[1]) / 3});
        View icon = workspace.getScreenWithId(0).getChildAt(1, 1);
        assertNotNull(icon);
        ShortcutInfo placed = (ShortcutInfo) icon.getTag();
        assertEquals(news.componentName, placed.getTargetComponent());
        assertEquals(LauncherModel.CONTAINER_DESKTOP, row(placed.id)[0]);
        assertEquals(1, row(placed.id)[2]);
        assertEquals(mailIcon, workspace.getScreenWithId(0).getChildAt(0, 0));
    }

    /**
     * The page effect stored in the settings is the workspace's; choosing another in the effects
     * panel puts it on the pages and stores it.
     */
    @Test
    public void pageEffectFollowsTheSetting() throws Exception {
        PreferenceStore.getInstance().putString("transition.effect", "Cube");
        startDesktop();
        assertTrue(workspace.getTransitionEffect() instanceof CubeEffect);

        Map<String, Object> args = new HashMap<>();
        args.put("content_type", MenuPanel.ContentType.EFFECTS);
        launcher.getStateManager().show(launcher.getMenuPanel(), 2, args);
        ViewGroup effects = (ViewGroup) launcher.getMenuPanel().getChildAt(0);
        for (int i = 0; i < effects.getChildCount(); i++) {
            TextView item = (TextView) effects.getChildAt(i);
            if (item.getText().toString().equals("Rotation")) {
                item.performClick();
            }
        }
        assertTrue(workspace.getTransitionEffect() instanceof RotationEffect);
        assertEquals("Rotation", PreferenceStore.getInstance().getString("transition.effect", null));
        assertFalse(launcher.getStateManager().isShowing());
    }

    /**
     * The widget list from the desktop menu shows the installed widgets by app; a tapped widget asks
     * the system to bind it and, once allowed, is placed on the page shown and saved there.
     */
    @Test
    public void widgetListAddsATappedWidgetToThePage() throws Exception {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.name = "com.example.clock.ClockWidget";
        clock.providerInfo.nonLocalizedLabel = "Clock";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        clock.providerInfo.applicationInfo.packageName = "com.example.clock";
        clock.minWidth = 100;
        clock.minHeight = 100;
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).addInstalledProvider(clock);
        shadowOf(widgets).addInstalledProvidersForProfile(android.os.Process.myUserHandle(), clock);
        startDesktop();

        launcher.showWidgets();
        settle();
        RecyclerView list = (RecyclerView) launcher.getWidgetsView().getChildAt(0);
        TextView row = (TextView) list.getChildAt(1);
        assertEquals("Clock", row.getText().toString());
        row.performClick();
        assertFalse(launcher.getStateManager().isShowing());
        Intent bind = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        shadowOf(launcher).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra("appWidgetId",
                bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("launcher.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT container, screen FROM favorites WHERE itemType = 4", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(LauncherModel.CONTAINER_DESKTOP, c.getLong(0));
            assertEquals(workspace.getScreenIdForPageIndex(workspace.getCurrentPage()), c.getLong(1));
        } finally {
            db.close();
        }

        // Loaded again, the saved widget is bound on its page.
        final LauncherModel model = AppIconManager.getInstance().getModel();
        model.reload();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return model.isLoaded();
            }
        });
        ViewGroup cells = ((CellLayout) workspace.getPageAt(workspace.getCurrentPage())).getShortcutsAndWidgets();
        boolean bound = false;
        for (int i = 0; i < cells.getChildCount(); i++) {
            bound |= cells.getChildAt(i).getTag() instanceof PromoInfo;
        }
        assertTrue(bound);
    }

    /** A finger on the root view from one point to another, in steps. */
    private void swipe(ViewGroup root, float x0, float y0, float x1, float y1, boolean lift) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5f, y0 + (y1 - y0) * i / 5f, 0));
        }
        if (lift) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y1, 0));
        }
    }

    /**
     * Pulled right past the minus-one page, the side panel slides in with the finger and the pages
     * move aside; let go past a quarter it stays open, and Back closes it and brings the pages back.
     */
    @Test
    public void pullingPastTheFirstPageOpensTheSidePanelAndBackClosesIt() throws Exception {
        startDesktop();
        workspace.snapToPage(0);
        settle();
        ViewGroup root = launcher.findViewById(R.id.acv);
        View panel = launcher.findViewById(R.id.ad5);
        assertFalse(panel.isShown());
        int w = root.getWidth();

        swipe(root, w / 8f, root.getHeight() / 2f, w * 7 / 8f, root.getHeight() / 2f, false);
        assertTrue(panel.isShown());
        assertTrue(panel.getTranslationX() > -w && panel.getTranslationX() < 0);
        assertTrue(workspace.getTranslationX() > 0);
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w * 7 / 8f, root.getHeight() / 2f, 0));
        settle();
        assertTrue(panel.isShown());
        assertEquals(0f, panel.getTranslationX(), 0.01f);

        launcher.onBackPressed();
        assertFalse(panel.isShown());
        assertEquals(0f, workspace.getTranslationX(), 0.01f);
        assertFalse(launcher.isFinishing());
    }

    /** Every touch passes the root view's gesture watch: a swipe down on the bare pages is counted. */
    @Test
    public void swipeDownOnTheRootViewCountsTheSearchGesture() throws Exception {
        startDesktop();
        assertFalse(SearchPrefs.isSearchGestureHintNeeded());
        ViewGroup root = launcher.findViewById(R.id.acv);
        float x = root.getWidth() / 2f;
        swipe(root, x, root.getHeight() / 4f, x, root.getHeight() * 3 / 4f, true);
        assertTrue(SearchPrefs.isSearchGestureHintNeeded());
        assertFalse(launcher.isSearchState());
    }

    /**
     * A folder dropped on "Release folder" asks first; confirmed, the folder leaves its page and
     * the launcher database, and its apps come back as icons on the desktop.
     */
    @Test
    public void dragToReleaseBreaksTheFolderUp() throws Exception {
        FolderInfo folder = new FolderInfo();
        folder.title = "Tools";
        LauncherModel.addItemToDatabase(app, folder, LauncherModel.CONTAINER_DESKTOP, 0, 2, 2);
        for (ShortcutInfo item : Arrays.asList(install("com.example.mail", "Mail", 0, 0, 0),
                install("com.example.maps", "Maps", 0, 1, 0))) {
            item.container = folder.id;
            LauncherModel.updateItemInDatabase(app, item);
        }
        startDesktop();
        CellLayout page = workspace.getScreenWithId(0);
        View icon = page.getChildAt(2, 2);
        List<ShortcutInfo> contents = new ArrayList<>(((FolderIcon) icon).getFolderInfo().contents);
        assertEquals(2, contents.size());

        drag(icon, launcher.findViewById(R.id.a_e));
        ShadowDialog.getLatestDialog().findViewById(R.id.qd).performClick();
        settle();
        assertNull(page.getChildAt(2, 2));
        for (ShortcutInfo item : contents) {
            // The model places the apps on its own thread, then binds them on the main one.
            waitFor(() -> {
                long[] stored = row(item.id);
                CellLayout screen = stored == null ? null : workspace.getScreenWithId(stored[1]);
                return screen != null && screen.findShortcutView(item) != null;
            });
            assertEquals(LauncherModel.CONTAINER_DESKTOP, row(item.id)[0]);
        }
        // Neither the folder's row nor the rows its apps had in it are left.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("launcher.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "favorites", "itemType = 2 OR container = ?",
                new String[]{String.valueOf(folder.id)}));
        db.close();
    }

    /**
     * An app's icon dropped on "Uninstall" shows the uninstall popup, whose confirm button opens the
     * system's uninstall prompt; once the app is gone, the next return to the desktop takes it off
     * the hidden-apps list.
     */
    @Test
    public void dragToUninstallShowsThePromptAndForgetsTheGoneApp() throws Exception {
        ComponentName component = new ComponentName("com.example.mail", "com.example.mail.Main");
        HideAppsPrefs.setHidden(component.flattenToShortString(), true);
        ShortcutInfo mail = new ShortcutInfo();
        mail.title = "Mail";
        mail.itemType = 0;
        mail.flags = 1; // an app the user installed
        mail.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        LauncherModel.addItemToDatabase(app, mail, LauncherModel.CONTAINER_DESKTOP, 0, 1, 1);
        startDesktop();
        shadowOf(launcher).clearNextStartedActivities();

        drag(iconOf(mail), launcher.findViewById(R.id.ax7));
        ViewGroup root = launcher.findViewById(R.id.acv);
        UninstallPopupView popup = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof UninstallPopupView) {
                popup = (UninstallPopupView) root.getChildAt(i);
            }
        }
        assertNotNull(popup);
        assertTrue(HideAppsPrefs.getHiddenComponents().contains(component.flattenToShortString()));
        popup.findViewById(R.id.au4).performClick();
        Intent prompt = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, prompt.getAction());
        assertEquals("com.example.mail", prompt.getData().getSchemeSpecificPart());

        controller.pause().resume();
        assertFalse(HideAppsPrefs.getHiddenComponents().contains(component.flattenToShortString()));
    }

    /** An icon held over "Remove" fills that button with the ripple; moved away, the ripple goes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void holdingAnIconOverRemoveFillsTheButtonWithTheRipple() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", 0, 1, 1);
        startDesktop();
        View icon = iconOf(mail);
        launcher.onLongClick(icon);
        settle();
        ViewGroup button = (ViewGroup) launcher.findViewById(R.id.a_d).getParent();
        int[] from = centerInDragLayer(icon);
        int[] over = centerInDragLayer(button);
        long t = SystemClock.uptimeMillis();
        ViewGroup layer = launcher.getDragLayer();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from[0], from[1], 0));
        assertEquals(0, cornerAlphaAfterFrames(button));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, over[0], over[1], 0));
        assertEquals(204, cornerAlphaAfterFrames(button));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, from[0], from[1], 0));
        assertEquals(0, cornerAlphaAfterFrames(button));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, from[0], from[1], 0));
        settle();
        assertNotNull(row(mail.id));
    }

    /** Draws the view frame by frame for a second; the alpha of its top-left pixel. */
    private static int cornerAlphaAfterFrames(View v) {
        Bitmap frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            frame.eraseColor(0);
            v.draw(new Canvas(frame));
        }
        return frame.getPixel(1, 1) >>> 24;
    }
}
