package com.easy.cool.next.home.screen;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The desktop's data: the items of the pages, the dock and the folders, kept in the launcher
 * database, and the launchable apps of the device. The loader reads both off the main thread and
 * binds them to the registered launcher on the main thread. Container -100 is the desktop, -101
 * the dock; a folder's items carry the folder's id as container.
 */
public class LauncherModel {
    private static final String TAG = "LauncherModel";

    public static final long CONTAINER_DESKTOP = -100;
    static final String ACTION_FEATURE_BOOST = "com.easy.cool.next.home.screen.ACTION_FEATURE_BOOST";
    public static final long CONTAINER_HOTSEAT = -101;

    /** Cells of one desktop page. */
    private static final int GRID_COLUMNS = 4;
    private static final int GRID_ROWS = 5;

    /** The launcher side of the model: what the loader and the item changes bind to. */
    public interface Callbacks {
        boolean setLoadOnResume();

        int getCurrentPageIndex();

        void addRemovedScreen(int id);

        void resetScreens(int countForForceReload);

        void bindScreens(ArrayList<Long> screens);

        View bindItems(ArrayList<Long> ids, ArrayList<ItemInfo> workspaceItems,
                       ArrayList<ItemInfo> hotseatItems, ArrayList<AppInfo> appItems, boolean rebind);

        View bindItemRange(ArrayList<ItemInfo> shortcuts, int start, int end, boolean animate, boolean rebind);

        void updateFolderInfos(IterableLongSparseArray<FolderInfo> info);

        void onFinishBinding();

        void bindAllApps(ArrayList<AppInfo> apps);

        void bindAppsAdded(ArrayList<AppInfo> apps);

        void bindAppsChanged(ArrayList<ShortcutInfo> added, ArrayList<ShortcutInfo> removed, UserHandle user);

        void bindAppsChanged(ArrayList<String> packages, ArrayList<AppInfo> components, UserHandle user, int op);

        void removeItems(HashSet<ItemInfo> infos);

        void refreshFolderPreviews();

        void startWidgetListening();

        void bindWidgets(WidgetsModel widgets);

        void bindAppWidget(PromoInfo item);

        boolean isWelcomeActive();
    }

    /** Told the view of an item once it is bound. */
    public interface ItemBindListener {
        void onItemBindComplete(View view);
    }

    public interface AppsCallback {
        void onAppsLoaded(List<AppInfo> apps);
    }

    /** Gets the apps with their icons loaded again, so that icon-pack icons can be laid over. */
    public interface IconPackCallback extends AppsCallback {
    }

    public interface ScreenIdCallback {
        void onScreenFound(long screenId);
    }

    private static HandlerThread workerThread;
    private static Handler worker;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static DatabaseHelper database;

    /** The items last loaded, by id; read by the static lookups. */
    private static final HashMap<Long, ItemInfo> itemsById = new HashMap<>();

    private final Context context;
    private final IconCallback iconCache;
    private WeakReference<Callbacks> callbacks = new WeakReference<>(null);
    private final ArrayList<AppInfo> allApps = new ArrayList<>();
    private final HashMap<String, String> badgeTexts = new HashMap<>();
    private volatile boolean loaded;
    private volatile boolean stopped;
    private volatile Boolean loadedAllAppsButton;

    public LauncherModel(Context context, IconCallback iconCache) {
        this.context = context.getApplicationContext();
        this.iconCache = iconCache;
    }

    public void registerCallbacks(Callbacks callbacks, boolean replace) {
        if (replace || this.callbacks.get() == null || this.callbacks.get() != callbacks) {
            this.callbacks = new WeakReference<>(callbacks);
        }
    }

    public boolean isCurrentCallbacks(Callbacks callbacks) {
        return callbacks != null && this.callbacks.get() == callbacks;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads the desktop items and the apps in the background and binds them to the launcher,
     * starting over from a reset: the pages, their items and the dock, the folders, then the apps.
     * The page argument (-1001: the launcher's current page) names the page the launcher shows;
     * all pages are bound together.
     */
    public void startLoader(final int page) {
        stopped = false;
        worker().post(new Runnable() {
            @Override
            public void run() {
                loadAndBind(page);
            }
        });
    }

    public void stopLoader() {
        stopped = true;
    }

    /**
     * Forgets what was loaded, so the next startLoader reads it again: the apps when resetAllApps
     * is set, the desktop when resetWorkspace is.
     */
    public void resetLoadedState(boolean resetAllApps, boolean resetWorkspace) {
        if (resetAllApps) {
            synchronized (allApps) {
                allApps.clear();
            }
        }
        if (resetWorkspace) {
            loaded = false;
        }
    }

    /**
     * The all-apps icon setting (AppListModel.isEnabled) the desktop was last loaded with; null
     * before the first load.
     */
    public Boolean getLastState() {
        return loadedAllAppsButton;
    }

    public void reload() {
        loaded = false;
        startLoader(-1001);
    }

    /**
     * Like reload, but the icons are read again from the package manager first.
     */
    public void forceReload() {
        synchronized (allApps) {
            for (AppInfo app : allApps) {
                iconCache.removeIcon(app.componentName, app.user);
            }
        }
        for (ItemInfo item : snapshotItems()) {
            ComponentName cn = item.getTargetComponent();
            if (cn != null) {
                iconCache.removeIcon(cn, item.user);
            }
        }
        reload();
    }

    private void loadAndBind(int page) {
        final ArrayList<Long> screens = loadScreens(context);
        final ArrayList<ItemInfo> items = loadItems(context);
        final ArrayList<AppInfo> apps = loadApps();
        final WidgetsModel widgets = new WidgetsModel(context, AppWidgetManager.getInstance(context).getInstalledProviders());
        if (stopped) {
            return;
        }
        final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
        final ArrayList<ItemInfo> hotseatItems = new ArrayList<>();
        final ArrayList<PromoInfo> widgetItems = new ArrayList<>();
        final IterableLongSparseArray<FolderInfo> folders = new IterableLongSparseArray<>();
        for (ItemInfo item : items) {
            if (item instanceof FolderInfo) {
                folders.put(item.id, (FolderInfo) item);
            }
        }
        for (ItemInfo item : items) {
            if (item.container == CONTAINER_HOTSEAT) {
                hotseatItems.add(item);
            } else if (item instanceof PromoInfo) {
                widgetItems.add((PromoInfo) item);
            } else if (item.container == CONTAINER_DESKTOP) {
                workspaceItems.add(item);
            } else if (item instanceof ShortcutInfo) {
                FolderInfo folder = folders.get(item.container);
                if (folder != null) {
                    folder.contents.add((ShortcutInfo) item);
                }
            }
        }
        for (ItemInfo item : items) {
            if (!screens.contains(item.screenId) && item.container == CONTAINER_DESKTOP) {
                screens.add(item.screenId);
            }
        }
        synchronized (allApps) {
            allApps.clear();
            allApps.addAll(apps);
        }
        loadedAllAppsButton = AppListModel.isEnabled();
        loaded = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Callbacks cb = callbacks.get();
                if (cb == null || stopped) {
                    return;
                }
                cb.resetScreens(hotseatItems.size());
                cb.bindScreens(screens);
                cb.bindItems(null, workspaceItems, hotseatItems, null, false);
                for (PromoInfo widget : widgetItems) {
                    cb.bindAppWidget(widget);
                }
                cb.updateFolderInfos(folders);
                cb.onFinishBinding();
                cb.bindAllApps(new ArrayList<>(apps));
                cb.bindWidgets(widgets);
            }
        });
    }

    /**
     * The launchable activities of the device: the MAIN/LAUNCHER entries the package manager
     * reports, with their titles and icons from the icon cache.
     */
    private ArrayList<AppInfo> loadApps() {
        PackageManager pm = context.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(launcherIntent, 0);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            app.container = -1;
            app.user = UserHandle.myUserHandle();
            app.intent = AppInfo.makeLaunchIntent(app.componentName);
            ApplicationInfo appInfo = info.activityInfo.applicationInfo;
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                app.flags |= 1;
            }
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                app.flags |= 2;
            }
            iconCache.preloadIcon(app);
            if (app.title == null) {
                app.title = info.loadLabel(pm);
            }
            apps.add(app);
        }
        return apps;
    }

    /**
     * The apps last loaded; read from the package manager when none were loaded yet.
     */
    public List<AppInfo> getApps() {
        synchronized (allApps) {
            if (allApps.isEmpty()) {
                allApps.addAll(loadApps());
            }
            return new ArrayList<>(allApps);
        }
    }

    public void loadAllApps(final AppsCallback callback) {
        worker().post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppInfo> apps = loadApps();
                synchronized (allApps) {
                    allApps.clear();
                    allApps.addAll(apps);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppsLoaded(apps);
                    }
                });
            }
        });
    }

    /**
     * Reads the apps again with fresh icons and hands them over for the icon pack to replace.
     */
    public void loadIconPackUpdates(final IconPackCallback callback) {
        synchronized (allApps) {
            for (AppInfo app : allApps) {
                iconCache.removeIcon(app.componentName, app.user);
            }
        }
        loadAllApps(callback);
    }

    /**
     * Shortcuts of the desktop and the dock; with inFolders set, those inside folders as well.
     */
    public List<ShortcutInfo> getShortcuts(boolean inFolders) {
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        for (ItemInfo item : snapshotItems()) {
            if (item instanceof ShortcutInfo
                    && (inFolders || item.container == CONTAINER_DESKTOP || item.container == CONTAINER_HOTSEAT)) {
                shortcuts.add((ShortcutInfo) item);
            }
        }
        return shortcuts;
    }

    /** The apps hidden from the desktop (flag 16), folders included. */
    public List<ShortcutInfo> getHiddenApps() {
        List<ShortcutInfo> hidden = new ArrayList<>();
        for (ShortcutInfo shortcut : getShortcuts(true)) {
            if (shortcut.hasFlag(16)) {
                hidden.add(shortcut);
            }
        }
        return hidden;
    }

    /**
     * Calls back on the main thread with the screen of the launcher's own widget (the weather
     * clock, item type 5); not at all when the desktop holds none.
     */
    public void findWeatherClockScreen(final ScreenIdCallback callback) {
        worker().post(new Runnable() {
            @Override
            public void run() {
                for (final ItemInfo item : snapshotItems()) {
                    if (item.itemType == 5) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onScreenFound(item.screenId);
                            }
                        });
                        return;
                    }
                }
            }
        });
    }

    /**
     * The installed widget provider with this component for the user, or null when it is gone.
     */
    public static LauncherAppWidgetProviderInfo findAppWidgetProvider(Context context, ComponentName provider,
                                                                      UserHandle user) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null || provider == null) {
            return null;
        }
        // The launcher's own widgets (the weather clock) are registered by class name.
        ThemeDescriptor custom = LauncherActivity.getThemeCache().get(provider.getClassName());
        if (custom != null) {
            return new LauncherAppWidgetProviderInfo(context, custom);
        }
        android.os.UserHandle profile = user == null ? android.os.Process.myUserHandle() : user.getUser();
        for (AppWidgetProviderInfo info : manager.getInstalledProvidersForProfile(profile)) {
            if (provider.equals(info.provider)) {
                return LauncherAppWidgetProviderInfo.fromProviderInfo(context, info);
            }
        }
        return null;
    }

    /**
     * The folder that holds the feature icon with this id, or null when it is not in a folder.
     */
    public FolderInfo getFolderForFeature(int featureId) {
        FeatureItemInfo feature = findFeature(featureId);
        if (feature == null || !feature.isInFolder()) {
            return null;
        }
        ItemInfo folder;
        synchronized (itemsById) {
            folder = itemsById.get(feature.container);
        }
        return folder instanceof FolderInfo ? (FolderInfo) folder : null;
    }

    /**
     * Calls back on the main thread with the screen of the feature icon with this id; not at all
     * when the desktop holds no such icon.
     */
    public void loadIconsAt(final int featureId, final ScreenIdCallback callback) {
        worker().post(new Runnable() {
            @Override
            public void run() {
                final FeatureItemInfo feature = findFeature(featureId);
                if (feature != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onScreenFound(feature.screenId);
                        }
                    });
                }
            }
        });
    }

    static FeatureItemInfo findFeature(int featureId) {
        for (ItemInfo item : snapshotItems()) {
            if (item instanceof FeatureItemInfo && ((FeatureItemInfo) item).featureId == featureId) {
                return (FeatureItemInfo) item;
            }
        }
        return null;
    }

    static FeatureItemInfo findFeature(String featureKey) {
        for (ItemInfo item : snapshotItems()) {
            if (item instanceof FeatureItemInfo && featureKey != null
                    && featureKey.equals(((FeatureItemInfo) item).featureKey)) {
                return (FeatureItemInfo) item;
            }
        }
        return null;
    }

    /**
     * Takes a drawer feature out of the app list; restoreFeatureItem puts it back.
     */
    public void removeFeatureItem(AppInfo feature) {
        synchronized (allApps) {
            for (int i = allApps.size() - 1; i >= 0; i--) {
                if (allApps.get(i).componentName != null && allApps.get(i).componentName.equals(feature.componentName)) {
                    allApps.remove(i);
                }
            }
        }
    }

    public void restoreFeatureItem(AppInfo feature) {
        removeFeatureItem(feature);
        synchronized (allApps) {
            allApps.add(feature);
        }
    }

    /**
     * The badge text shown for a component (keyed by its flattened name); "" clears it.
     */
    public void updateBadge(String componentKey, String text) {
        if (componentKey == null) {
            return;
        }
        synchronized (badgeTexts) {
            if (text == null || text.isEmpty()) {
                badgeTexts.remove(componentKey);
            } else {
                badgeTexts.put(componentKey, text);
            }
        }
    }

    /**
     * The first empty desktop cell, page by page, or null when every page is full.
     */
    public Pair<Long, int[]> findEmptyCell() {
        ArrayList<Long> screens = loadScreens(context);
        for (long screenId : screens) {
            int[] cell = findCell(screenId, 1, 1);
            if (cell != null) {
                return Pair.create(screenId, cell);
            }
        }
        return null;
    }

    /**
     * A place for an item of the given span, from the startIndex-th page on. When no page has
     * room a new page id is added to addedScreens and the item goes to its first cell.
     */
    public Pair<Long, int[]> findSpaceForItem(Context context, ArrayList<Long> screens, ArrayList<Long> addedScreens,
                                              int startIndex, int spanX, int spanY) {
        if (screens == null) {
            screens = loadScreens(context);
        }
        for (int i = Math.max(0, startIndex); i < screens.size(); i++) {
            int[] cell = findCell(screens.get(i), spanX, spanY);
            if (cell != null) {
                return Pair.create(screens.get(i), cell);
            }
        }
        long newScreen = addScreen(context);
        addedScreens.add(newScreen);
        return Pair.create(newScreen, new int[]{0, 0});
    }

    /**
     * Puts the item into an empty cell (a new page when all are full), stores it and binds it;
     * the listener gets the item's view. An item whose intent the desktop already holds is not
     * added again.
     */
    public void addItem(final Context context, final ItemInfo item, final int animate, final ItemBindListener listener) {
        worker().post(new Runnable() {
            @Override
            public void run() {
                for (ItemInfo existing : snapshotItems()) {
                    if (existing.getIntent() != null && item.getIntent() != null
                            && existing.getIntent().filterEquals(item.getIntent())) {
                        return;
                    }
                }
                ArrayList<Long> added = new ArrayList<>();
                Pair<Long, int[]> pos = findSpaceForItem(context, null, added, 0, item.spanX, item.spanY);
                addItemToDatabase(context, item, CONTAINER_DESKTOP, pos.first, pos.second[0], pos.second[1]);
                bindAdded(added, item, animate != 0, listener);
            }
        });
    }

    /**
     * Places the shortcuts on the desktop from the startIndex-th page on (negative: the first),
     * stores them and binds them to the given launcher.
     */
    public void addAndBindAddedItems(final Context context, final ArrayList<ShortcutInfo> items, final int startIndex,
                                     final Callbacks target) {
        registerCallbacks(target, false);
        worker().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Long> added = new ArrayList<>();
                for (ShortcutInfo item : items) {
                    Pair<Long, int[]> pos = findSpaceForItem(context, null, added, startIndex, 1, 1);
                    addItemToDatabase(context, item, CONTAINER_DESKTOP, pos.first, pos.second[0], pos.second[1]);
                }
                final ArrayList<ItemInfo> bound = new ArrayList<ItemInfo>(items);
                final ArrayList<Long> screens = added;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Callbacks cb = callbacks.get();
                        if (cb != null) {
                            cb.bindItems(screens, bound, null, null, false);
                        }
                    }
                });
            }
        });
    }

    private void bindAdded(final ArrayList<Long> screens, final ItemInfo item, final boolean animate,
                           final ItemBindListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Callbacks cb = callbacks.get();
                if (cb == null) {
                    return;
                }
                if (!screens.isEmpty()) {
                    cb.bindScreens(screens);
                }
                ArrayList<ItemInfo> list = new ArrayList<>(1);
                list.add(item);
                View view = cb.bindItemRange(list, 0, 1, animate, false);
                if (listener != null) {
                    listener.onItemBindComplete(view);
                }
            }
        });
    }

    private int[] findCell(long screenId, int spanX, int spanY) {
        boolean[][] occupied = new boolean[GRID_COLUMNS][GRID_ROWS];
        for (ItemInfo item : snapshotItems()) {
            if (item.container != CONTAINER_DESKTOP || item.screenId != screenId) {
                continue;
            }
            for (int x = item.cellX; x < item.cellX + item.spanX && x < GRID_COLUMNS; x++) {
                for (int y = item.cellY; y < item.cellY + item.spanY && y < GRID_ROWS; y++) {
                    if (x >= 0 && y >= 0) {
                        occupied[x][y] = true;
                    }
                }
            }
        }
        for (int y = 0; y + spanY <= GRID_ROWS; y++) {
            for (int x = 0; x + spanX <= GRID_COLUMNS; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY && free; j++) {
                        free = !occupied[i][j];
                    }
                }
                if (free) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /** Runs the task on the loader thread, after the loads queued before it. */
    public static void execute(Context context, Runnable task) {
        worker().post(task);
    }

    /** The store page of a package, for restoring an app that is gone. */
    public static Intent lookupPackage(String packageName) {
        return new Intent(Intent.ACTION_VIEW)
                .setData(new Uri.Builder().scheme("market").authority("details")
                        .appendQueryParameter("id", packageName).build());
    }

    /** The loaded items whose target is in the package. */
    public static List<ItemInfo> getItemsByPackage(String packageName, UserHandle user) {
        List<ItemInfo> result = new ArrayList<>();
        for (ItemInfo item : snapshotItems()) {
            if (packageName != null && packageName.equals(item.getPackageName())
                    && (user == null || user.equals(item.user))) {
                result.add(item);
            }
        }
        return result;
    }

    private static ArrayList<ItemInfo> snapshotItems() {
        synchronized (itemsById) {
            return new ArrayList<>(itemsById.values());
        }
    }

    // ---- The launcher database ----

    private static class DatabaseHelper extends SQLiteOpenHelper {
        final Context context;

        DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " component TEXT, container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
                    + " spanX INTEGER, spanY INTEGER, itemType INTEGER, rank INTEGER, flags INTEGER,"
                    + " options INTEGER, featureId INTEGER, featureKey TEXT, badgeCount INTEGER DEFAULT 0,"
                    + " appWidgetId INTEGER, restored INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE workspaceScreens (_id INTEGER PRIMARY KEY, screenRank INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The loader thread; started again when it has been quit. */
    private static synchronized Handler worker() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("launcher-loader");
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
        return worker;
    }

    /**
     * Opens the desktop's database, creating it on first use.
     */
    static void openDatabase(Context context) {
        db(context);
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (database == null || database.context != context.getApplicationContext()) {
            database = new DatabaseHelper(context.getApplicationContext());
        }
        return database.getWritableDatabase();
    }

    private static ArrayList<Long> loadScreens(Context context) {
        ArrayList<Long> screens = new ArrayList<>();
        Cursor c = db(context).query("workspaceScreens", new String[]{"_id"}, null, null, null, null, "screenRank");
        try {
            while (c.moveToNext()) {
                screens.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return screens;
    }

    private static long addScreen(Context context) {
        ArrayList<Long> screens = loadScreens(context);
        long id = 0;
        for (long s : screens) {
            id = Math.max(id, s + 1);
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("screenRank", screens.size());
        db(context).insert("workspaceScreens", null, values);
        return id;
    }

    private static ArrayList<ItemInfo> loadItems(Context context) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        Cursor c = db(context).query("favorites", null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                String featureKey = c.getString(c.getColumnIndexOrThrow("featureKey"));
                ItemInfo item;
                if (itemType == 2) {
                    FolderInfo folder = new FolderInfo();
                    folder.options = c.getInt(c.getColumnIndexOrThrow("options"));
                    item = folder;
                } else if (itemType == 4 || itemType == 5) {
                    PromoInfo widget = new PromoInfo(c.getInt(c.getColumnIndexOrThrow("appWidgetId")),
                            ComponentName.unflattenFromString(c.getString(c.getColumnIndexOrThrow("component"))));
                    widget.restoreStatus = c.getInt(c.getColumnIndexOrThrow("restored"));
                    item = widget;
                } else {
                    ShortcutInfo shortcut;
                    if (featureKey != null) {
                        FeatureItemInfo feature = new FeatureItemInfo();
                        feature.featureKey = featureKey;
                        feature.featureId = c.getInt(c.getColumnIndexOrThrow("featureId"));
                        shortcut = feature;
                    } else {
                        shortcut = new ShortcutInfo();
                    }
                    String uri = c.getString(c.getColumnIndexOrThrow("intent"));
                    if (uri != null) {
                        try {
                            shortcut.intent = Intent.parseUri(uri, 0);
                        } catch (URISyntaxException e) {
                            Logger.w(TAG, "Bad intent of item " + c.getLong(0) + ": " + uri);
                        }
                    }
                    if (itemType == 7 && shortcut.intent != null && shortcut.intent.getAction() != null
                            && shortcut.intent.getAction().startsWith("game.action.")
                            && ActionDispatcher.findGame(shortcut.intent.getAction().substring(12)) != null) {
                        // A game shortcut, read back for the game of its action.
                        shortcut = new GameShortcut(shortcut.intent);
                    }
                    if (shortcut instanceof FeatureItemInfo) {
                        // Type 0 is the boost icon (its own layouts and boost animation), named by its action.
                        ((FeatureItemInfo) shortcut).featureType = shortcut.intent != null
                                && ACTION_FEATURE_BOOST.equals(shortcut.intent.getAction()) ? 0 : 1;
                    }
                    item = shortcut;
                }
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.itemType = itemType;
                item.title = c.getString(c.getColumnIndexOrThrow("title"));
                item.container = c.getLong(c.getColumnIndexOrThrow("container"));
                item.screenId = c.getLong(c.getColumnIndexOrThrow("screen"));
                item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                item.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
                item.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
                item.rank = c.getInt(c.getColumnIndexOrThrow("rank"));
                item.flags = c.getInt(c.getColumnIndexOrThrow("flags"));
                items.add(item);
            }
        } finally {
            c.close();
        }
        synchronized (itemsById) {
            itemsById.clear();
            for (ItemInfo item : items) {
                itemsById.put(item.id, item);
            }
        }
        return items;
    }

    private static ContentValues toValues(ItemInfo item) {
        ContentValues values = new ContentValues();
        values.put("title", item.title == null ? null : item.title.toString());
        Intent intent = item.getIntent();
        values.put("intent", intent == null ? null : intent.toUri(0));
        ComponentName cn = item.getTargetComponent();
        values.put("component", cn == null ? null : cn.flattenToString());
        values.put("container", item.container);
        values.put("screen", item.screenId);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("spanX", item.spanX);
        values.put("spanY", item.spanY);
        values.put("itemType", item.itemType);
        values.put("rank", item.rank);
        values.put("flags", item.flags);
        if (item instanceof FolderInfo) {
            values.put("options", ((FolderInfo) item).options);
        }
        if (item instanceof PromoInfo) {
            PromoInfo widget = (PromoInfo) item;
            values.put("appWidgetId", widget.appWidgetId);
            values.put("component", widget.providerName == null ? null : widget.providerName.flattenToString());
            values.put("restored", widget.restoreStatus);
        }
        if (item instanceof FeatureItemInfo) {
            values.put("featureId", ((FeatureItemInfo) item).featureId);
            values.put("featureKey", ((FeatureItemInfo) item).featureKey);
        }
        return values;
    }

    /**
     * Stores a new item at the given place and gives it its id.
     */
    public static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId,
                                         int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        SQLiteDatabase db = db(context);
        if (container == CONTAINER_DESKTOP && !loadScreens(context).contains(screenId)) {
            ContentValues screen = new ContentValues();
            screen.put("_id", screenId);
            screen.put("screenRank", loadScreens(context).size());
            db.insert("workspaceScreens", null, screen);
        }
        item.id = db.insert("favorites", null, toValues(item));
        synchronized (itemsById) {
            itemsById.put(item.id, item);
        }
    }

    public static void updateItemInDatabase(Context context, ItemInfo item) {
        db(context).update("favorites", toValues(item), "_id = ?", new String[]{String.valueOf(item.id)});
        synchronized (itemsById) {
            itemsById.put(item.id, item);
        }
    }

    public static void deleteItemFromDatabase(Context context, ItemInfo item) {
        db(context).delete("favorites", "_id = ?", new String[]{String.valueOf(item.id)});
        synchronized (itemsById) {
            itemsById.remove(item.id);
        }
    }

    /**
     * Deletes every shortcut that launches the component.
     */
    public static void deleteShortcutsFor(Context context, ComponentName component, UserHandle user) {
        if (component == null) {
            return;
        }
        db(context).delete("favorites", "component = ? AND itemType != 2",
                new String[]{component.flattenToString()});
        synchronized (itemsById) {
            for (ItemInfo item : new ArrayList<>(itemsById.values())) {
                if (!(item instanceof FolderInfo) && component.equals(item.getTargetComponent())) {
                    itemsById.remove(item.id);
                }
            }
        }
    }

    /** Deletes the folder and the shortcuts inside it. */
    public static void deleteFolderAndContents(Context context, FolderInfo folder) {
        db(context).delete("favorites", "container = ?", new String[]{String.valueOf(folder.id)});
        synchronized (itemsById) {
            for (ItemInfo item : new ArrayList<>(itemsById.values())) {
                if (item.container == folder.id) {
                    itemsById.remove(item.id);
                }
            }
        }
        deleteItemFromDatabase(context, folder);
    }

    /** Deletes the folder with its contents' rows; a caller that keeps the shortcuts adds them again. */
    public static void deleteFolderFromDatabase(Context context, FolderInfo folder) {
        deleteFolderAndContents(context, folder);
    }

    /**
     * Stores the badge count on the items of the component; false when no item launches it.
     */
    public static boolean updateBadgeCount(Context context, ComponentName component, int count) {
        if (component == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("badgeCount", count);
        return db(context).update("favorites", values, "component = ?",
                new String[]{component.flattenToString()}) > 0;
    }

    public static int getBadgeCount(Context context, ComponentName component) {
        if (component == null) {
            return 0;
        }
        Cursor c = db(context).query("favorites", new String[]{"MAX(badgeCount)"}, "component = ?",
                new String[]{component.flattenToString()}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
