package com.easy.cool.next.home.screen.customize;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.themelab.launcher.ICustomizeService;

/**
 * The theme service the welcome flow and the wallpaper screens bind to (the action is this
 * class's name). applyTheme sets the theme with its wallpaper and reloads the desktop.
 */
public class CustomizeService extends Service {
    private static final String TAG = "CustomizeService";

    private final ICustomizeService.Stub binder = new ICustomizeService.Stub() {
        @Override
        public void applyTheme(final String theme) {
            Logger.d(TAG, "applyTheme " + theme);
            ThreadUtils.runOnMainThread(() -> AppIconManager.getInstance().applyTheme(theme));
        }

        @Override
        public void notifyWallpaperChanging() {
            Logger.d(TAG, "Wallpaper changing");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
