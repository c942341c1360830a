package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * A desktop item that is no installed activity (a game of the game center): it builds its own
 * launch intent, component and icon.
 */
public interface IShortcutInfo {
    Drawable getDrawable(Context context, int density_dpi);

    Intent getLaunchIntent();

    String getGameId();

    ComponentName getComponent();

    CharSequence getTitle();

    IconConfig getIconConfig();
}
