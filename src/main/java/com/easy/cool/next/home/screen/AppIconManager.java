package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * The launcher's process-wide state, created once per process: the icon cache and whether the
 * desktop currently shows its default page.
 */
public class AppIconManager {
    private static AppIconManager instance;

    private final Context context;
    private IconCallback iconCache;
    private final LauncherModel model;
    private final ThemeApplier themeApplier;
    private boolean onDefaultScreen;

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

    public IconCallback getIconCache() {
        return iconCache;
    }

    public LauncherModel getModel() {
        return model;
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
    public ThemeInfo getCurrentTheme() {
        if (themeApplier.getThemeConfig() == null) {
            applyCurrentTheme();
        }
        return themeApplier.getThemeConfig();
    }

    public void applyCurrentTheme() {
        themeApplier.setTheme(ThemeBadgeState.getCurrentTheme(), 0);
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
