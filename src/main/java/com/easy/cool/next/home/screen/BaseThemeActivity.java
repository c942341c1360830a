package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.ad.InterstitialGiftBroadcastReceiver;
import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the theme screens: binds the theme service, applies a theme through it and tells which
 * action a theme's button offers.
 */
public class BaseThemeActivity extends BaseActivity implements ServiceConnection {

    public enum ThemeState {
        APPLY, DOWNLOAD, DOWNLOADING, CURRENT, UPDATE_AIR_LAUNCHER
    }

    /**
     * The state the button was last drawn for; clicks act on it.
     */
    protected ThemeState touchBlocker = ThemeState.DOWNLOAD;
    /**
     * An apply asked for before the service was bound.
     */
    protected boolean pendingApply;
    protected ICustomizeService themeService;
    /**
     * Set once the screen was left (to the store, to install a theme), so coming back redraws
     * the button.
     */
    protected boolean shouldRefreshState;
    private boolean bound;

    @Override
    protected void onStart() {
        super.onStart();
        bindThemeService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        shouldRefreshState = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            bound = false;
            unbindService(this);
        }
    }

    protected void bindThemeService() {
        if (bound) {
            return;
        }
        Intent intent = new Intent(this, CustomizeService.class);
        intent.setAction(CustomizeService.class.getName());
        bound = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        themeService = ICustomizeService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        themeService = null;
    }

    /**
     * Applies the theme through the bound service and returns to the home screen.
     */
    public void applyTheme(String packageName) {
        ICustomizeService service = themeService;
        if (service == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            service.applyTheme(packageName);
        } catch (RemoteException e) {
            Logger.warn("Themes", "Theme not applied: " + packageName);
            return;
        }
        FeatureFlags2.routeToDefault(this);
    }

    /**
     * The current theme; an installed theme this launcher's config knows (or the built-in one) can
     * be applied, another installed one needs a newer launcher; anything else is fetched from the
     * store.
     */
    public ThemeState getThemeState(String packageName) {
        if (TextUtils.equals(packageName, ThemeBadgeState.getCurrentTheme())) {
            return ThemeState.CURRENT;
        }
        if (TextUtils.equals(packageName, getPackageName())) {
            return ThemeState.APPLY;
        }
        if (DefaultLauncherChecker.isPackageInstalled(packageName)) {
            return ThemeBadgeState.isThemeAvailable(packageName) ? ThemeState.APPLY : ThemeState.UPDATE_AIR_LAUNCHER;
        }
        return ThemeState.DOWNLOAD;
    }

    /**
     * The themes of the online list, in its order (newest first).
     */
    public List<ThemeInfo> getOnlineThemes() {
        List<?> descriptions = ThemeRepository.getOnlineThemeConfig();
        List<ThemeInfo> themes = new ArrayList<>();
        for (Object description : descriptions) {
            themes.add(ThemeInfo.create(ConfigPathResolver.getString((Map<String, ?>) description, "PackageName"), descriptions));
        }
        return themes;
    }

    protected void showGiftInterstitial(boolean show, String source) {
        InterstitialGiftBroadcastReceiver.sendGift(this, show, source);
    }
}
