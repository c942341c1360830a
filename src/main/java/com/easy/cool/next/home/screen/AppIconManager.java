package com.easy.cool.next.home.screen;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

/**
 * The launcher's process-wide state, created once per process: the icon cache and whether the
 * desktop currently shows its default page.
 */
public class AppIconManager {
    private static AppIconManager instance;

    /** The live wallpaper service of the launcher's themes (ThemeApplier opens it in the picker). */
    static final String THEME_WALLPAPER_SERVICE = "com.themelab.launcher.ThemeWallpaperService";

    private final Context context;
    private IconCallback iconCache;
    private final LauncherModel model;
    private final ThemeApplier themeApplier;
    private final IconPackRegistry iconPackRegistry = new IconPackRegistry();
    private boolean onDefaultScreen;
    private ScreenMetrics screenMetrics;

    private PendingUpdates pendingUpdates;
    private TimeTracker timeTracker;
    private AppCatalog appCatalog;
    private IconProcessorHelper iconProcessor;

    private AppIconManager(Context context) {
        this.context = context.getApplicationContext();
        this.iconCache = new IconCallback(this.context);
        this.model = new LauncherModel(this.context, iconCache);
        this.themeApplier = new ThemeApplier(this.context, model);
    }

    public static synchronized AppIconManager getInstance() {
        if (instance == null) {
            instance = new AppIconManager(HomeApplication.getAppContext());
        }
        return instance;
    }

    /**
     * The instance if one was created, without creating it.
     */
    public static AppIconManager peek() {
        return instance;
    }

    /** The screen's size, the desktop grid and the device profiles, read once. */
    public ScreenMetrics getScreenMetrics() {
        if (screenMetrics == null) {
            screenMetrics = new ScreenMetrics(context);
        }
        return screenMetrics;
    }

    public IconCallback getIconCache() {
        return iconCache;
    }

    /** The installed apps as keys, for the home extension and the most-used apps. */
    public AppCatalog getAppCatalog() {
        if (appCatalog == null) {
            appCatalog = new AppCatalog(model);
        }
        return appCatalog;
    }

    /** The minute the launcher's clocks last showed. */
    public TimeTracker getTimeTracker() {
        if (timeTracker == null) {
            timeTracker = new TimeTracker();
        }
        return timeTracker;
    }

    /** Bookkeeping of launches made from the launcher. */
    public PendingUpdates getPendingUpdates() {
        if (pendingUpdates == null) {
            pendingUpdates = new PendingUpdates();
        }
        return pendingUpdates;
    }

    public IconPackRegistry getIconPackRegistry() {
        return iconPackRegistry;
    }

    public LauncherModel getModel() {
        return model;
    }

    /**
     * A database the launcher keeps; loading opens it, so it is created or upgraded before it is
     * read.
     */
    public interface Store {
        void load();
    }

    /** The desktop's database (pages, icons, folders). */
    public Store getPrimaryStore() {
        return () -> LauncherModel.openDatabase(context);
    }

    /** The badge database (feature badges and unread counts). */
    public Store getSecondaryStore() {
        return BadgeDatabase::open;
    }

    /**
     * Whether the live wallpaper service with this class name is the one the launcher's themes
     * carry.
     */
    public static boolean isThemeWallpaper(String serviceClassName) {
        return THEME_WALLPAPER_SERVICE.equals(serviceClassName);
    }

    /**
     * The flavor of this build, the wallpaper launcher (WelcomeFactory's "launcherWallpaper").
     */
    public LauncherMode getMode() {
        return LauncherMode.LAUNCHER_WALLPAPER;
    }

    /**
     * The package of the live wallpaper in use, or "None" when a still wallpaper is set.
     */
    public static String getActiveWallpaperName() {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(HomeApplication.getAppContext()).getWallpaperInfo();
            return info != null ? info.getPackageName() : "None";
        } catch (RuntimeException e) {
            return "None";
        }
    }

    /**
     * Binds the model to the launcher that is created (null when it goes away) and returns it.
     */
    public LauncherModel setLauncher(LauncherModel.Callbacks launcher) {
        model.registerCallbacks(launcher, true);
        return model;
    }

    /**
     * The applied theme; the one recorded in the preferences until a theme is set.
     */
    public IconProcessorHelper getIconProcessor() {
        if (iconProcessor == null) {
            iconProcessor = new IconProcessorHelper();
        }
        return iconProcessor;
    }

    public ThemeInfo getCurrentTheme() {
        if (themeApplier.getThemeConfig() == null) {
            applyCurrentTheme();
        }
        return themeApplier.getThemeConfig();
    }

    public void applyCurrentTheme() {
        themeApplier.setTheme(ThemeBadgeState.getCurrentTheme(), 0);
    }

    /**
     * Applies a theme the user chose: badge state reset, the theme's wallpaper set and the model
     * reloaded (flags 4, 1 and 2).
     */
    public void applyTheme(String theme) {
        themeApplier.setTheme(theme, 7);
    }

    public void setOnDefaultScreen(boolean onDefaultScreen) {
        this.onDefaultScreen = onDefaultScreen;
    }

    /**
     * Drops the cached icons; the next getInstance starts afresh.
     */
    public void release() {
        synchronized (AppIconManager.class) {
            iconCache = null;
            if (instance == this) {
                instance = null;
            }
        }
    }
}
