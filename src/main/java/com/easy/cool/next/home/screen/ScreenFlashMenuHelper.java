package com.easy.cool.next.home.screen;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.List;

/**
 * What the host gives the call-flash settings page: its theme list, fonts, options menu and the
 * policy links shown at its foot (title/subtitle carry the URLs, footer/hint their labels).
 */
public abstract class ScreenFlashMenuHelper {

    public abstract List<?> getThemeList();

    public abstract Typeface getBoldTypeface();

    public abstract Typeface getDefaultTypeface();

    public abstract void onThemesChanged(List<ShowInfo> themes);

    public abstract boolean prepareMenu(Menu menu);

    public abstract void inflateMenu(MenuInflater inflater, Menu menu);

    public abstract boolean handleMenuItem(MenuItem item);

    public abstract String getSubtitle();

    public abstract String getHint();

    public abstract String getTitle();

    public abstract String getFooter();
}
