/*
 * Models a home-screen shortcut that launches a game, not an app, keyed by a game id. Each
 * constructor sets item type 7, container -100, the default icon config, an intent whose action is
 * "game.action." plus the id, and a component with package "game" and the id as class. Icons load
 * lazily through the caller's IconCallback. createIcon builds a bitmap from IconResources, runs it
 * through the theme's processor when the current theme supports processing, and then through
 * DefaultLauncherChecker.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bravoria.gamecenter.Game;

import java.util.List;

public class GameShortcut extends ShortcutInfo implements IShortcutInfo {
    public String gameId;
    public String title;
    private ComponentName componentName;

    public GameShortcut(Game game) {
        super();
        gameId = game.getId();
        title = game.getName();
        itemType = 7;
        container = -100L;
        iconConfig = IconConfig.getDefault();
        // getLaunchIntent reads gameId, so gameId must be set before this line. Otherwise the
        // action would be "game.action.null".
        intent = getLaunchIntent();
        componentName = new ComponentName("game", game.getId());
    }

    public GameShortcut(GameShortcut shortcut) {
        super(shortcut);
        gameId = shortcut.gameId;
        title = shortcut.title;
        itemType = 7;
        container = -100L;
        iconConfig = IconConfig.getDefault();
        intent = getLaunchIntent();
        componentName = new ComponentName("game", shortcut.gameId);
    }

    public GameShortcut(Intent intent) {
        super();
        // Strip the "game.action." prefix to get the game id
        String target = intent.getAction().substring(12);
        Game game = null;
        List<Game> configs = Game.getGames();
        // The loop never breaks, so if two games share an id the last match in the list wins.
        for (int i = 0; i < configs.size(); i++) {
            game = configs.get(i).getId().equals(target) ? configs.get(i) : game;
        }
        // The action must name a game in Game.getGames(), because game is used here without a null
        // check.
        gameId = game.getId();
        title = game.getName();
        itemType = 7;
        container = -100L;
        iconConfig = IconConfig.getDefault();
        this.intent = getLaunchIntent();
        componentName = new ComponentName("game", game.getId());
    }

    @Override
    public Bitmap getIcon(IconCallback callback) {
        // The icon is loaded only on first use. The value returned is whatever icon holds after
        // the callback runs.
        if (icon == null) {
            loadIcon(callback);
        }
        return icon;
    }

    @Override
    public void loadIcon(IconCallback callback) {
        IconConfig iconCfg = IconConfig.getDefault();
        callback.load(this, gameId, iconCfg);
    }

    @Override
    public Drawable getDrawable(Context context, int density_dpi) {
        // No callback is passed here, so this expects the icon to be loaded already.
        return new BitmapDrawable(getIcon(null));
    }

    @Override
    public Intent getLaunchIntent() {
        return new Intent("game.action." + gameId);
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    @Override
    public ComponentName getComponent() {
        return getComponentName();
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    public static Bitmap createIcon(Context context, String gameId, IconConfig iconCfg) {
        ThemeInfo theme = AppIconManager.getInstance().getCurrentTheme();
        // A null helper makes getThemedIcon return the raw resource bitmap unchanged.
        ThemeResources themeIcon = theme.supportsProcessing() ? theme.getResourceHelper(context) : null;
        Bitmap iconBitmap = IconResources.getIconResource(gameId);
        Bitmap themedIcon = getThemedIcon(gameId, themeIcon, iconBitmap);
        Drawable icon = new BitmapDrawable(context.getResources(), themedIcon);
        return DefaultLauncherChecker.process(icon, context);
    }

    private static Bitmap getThemedIcon(String gameId, ThemeResources icon, Bitmap defaultIconResource) {
        // If there is no theme helper or no resource bitmap, the input is returned as is.
        Bitmap bitmap = defaultIconResource;
        if (icon != null) {
            Logger.d("Themes", "No themed icon, getting resource for feature " + gameId + " from current package");
            if (defaultIconResource != null) {
                bitmap = AppIconManager.getInstance().getIconProcessor().processIcon(defaultIconResource);
            }
        }
        return bitmap;
    }

    public static String getGameTitle(Context context, String gameId) {
        Game game = null;
        List<Game> configs = Game.getGames();
        for (int i = 0; i < configs.size(); i++) {
            game = configs.get(i).getId().equals(gameId) ? configs.get(i) : game;
        }
        // An unknown id yields an empty title rather than null. For example, "x" with no matching
        // game returns "".
        return game != null ? game.getName() : "";
    }

    @Override
    public ComponentName getComponentName() {
        // The component is rebuilt from gameId when absent, giving the same "game"/id pair the
        // constructors create.
        if (componentName == null) {
            componentName = new ComponentName("game", gameId);
        }
        return componentName;
    }

    @Override
    public IconConfig getIconConfig() {
        // This always returns the default config, whatever value the iconConfig field holds.
        return IconConfig.getDefault();
    }
}
