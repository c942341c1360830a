/*
 * Supplies the screen flash settings page with its theme list from local config, the custom
 * regular and semibold typefaces, and the privacy policy and terms of service links, each a config
 * URL paired with a fixed label. It adds no menu items and handles none.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.List;

public class ScreenFlashSettingsPage extends ScreenFlashMenuHelper{

    int[] iconResIds = new int[]{R.drawable.tf, R.drawable.tg, R.drawable.th, R.drawable.ti, R.drawable.tj, R.drawable.tt, R.drawable.tu, R.drawable.tv};

    @Override
    public List<?> getThemeList() {
        return LocalConfig.getList("Application", "ScreenFlash", "Themes");
    }

    @Override
    public Typeface getBoldTypeface() {
        return FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD);
    }

    @Override
    public Typeface getDefaultTypeface() {
        return FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR);
    }

    @Override
    public void onThemesChanged(List<ShowInfo> themes) {
        // Only themes that are ThemeCatalog instances are refreshed; other ShowInfo types are left
        // as they are.
        for (ShowInfo showInfo : themes){
            if(showInfo instanceof ThemeCatalog){
                ((ThemeCatalog)showInfo).refresh();
            }
        }

    }

    @Override
    public boolean prepareMenu(Menu menuitem) {
        return false;
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {


    }

    @Override
    public boolean handleMenuItem(MenuItem item) {
        return false;
    }

    @Override
    public String getSubtitle() {
        // The privacy policy URL comes from config with an empty-string default; getHint supplies
        // its label, just as getTitle and getFooter pair the terms URL with its label.
        return LocalConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"});
    }

    @Override
    public String getHint() {
        return "Privacy Policy";
    }

    @Override
    public String getTitle() {
        return LocalConfig.getString("", new String[]{"Application"
                , "TermsOfServiceURL"});
    }

    @Override
    public String getFooter() {
        return "Term of service";
    }

}
