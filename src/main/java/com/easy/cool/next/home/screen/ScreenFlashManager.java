package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The call-flash settings the user has stored (file "screen_flash_settings"; an unset value reads
 * as 0) and the shows in use (entries, kept by type).
 */
public class ScreenFlashManager {
    static final String PREFS_NAME = "screen_flash_settings";
    static final String PREF_ENTRY_TYPES = "entry_types";

    private static ScreenFlashManager instance;

    private ScreenFlashManager() {
    }

    private static SharedPreferences prefs() {
        return HomeApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init() {
        getInstance();
    }

    public static synchronized ScreenFlashManager getInstance() {
        if (instance == null) {
            instance = new ScreenFlashManager();
        }
        return instance;
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    /**
     * The shows in use. With withDefault, the theme selected as the default flash
     * (PREFS_SCREEN_FLASH_SELECTOR_INDEX) is among them too.
     */
    public List<ScreenFlashEntry> getEntries(boolean withDefault) {
        Set<Integer> types = new HashSet<>();
        for (String type : prefs().getStringSet(PREF_ENTRY_TYPES, new HashSet<String>())) {
            types.add(Integer.parseInt(type));
        }
        if (withDefault) {
            int selected = PreferenceStore.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0);
            for (ThemeCatalog theme : ThemeCatalog.getAllThemes()) {
                if (theme.getId() == selected) {
                    types.add(theme.getType());
                }
            }
        }
        List<ScreenFlashEntry> entries = new ArrayList<>();
        for (int type : types) {
            entries.add(new ScreenFlashEntry(type));
        }
        return entries;
    }

    public void addEntry(ShowInfo show) {
        Set<String> types = new HashSet<>(prefs().getStringSet(PREF_ENTRY_TYPES, new HashSet<String>()));
        types.add(String.valueOf(show.getType()));
        prefs().edit().putStringSet(PREF_ENTRY_TYPES, types).apply();
    }
}
