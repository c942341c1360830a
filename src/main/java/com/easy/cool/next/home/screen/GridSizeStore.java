package com.easy.cool.next.home.screen;

/**
 * The desktop grid size in use before the user picked another one, kept in the preferences.
 */
public class GridSizeStore {
    private static final String PREF_PREVIOUS_COLUMNS = "desktop_grid_previous_columns";
    private static final String PREF_PREVIOUS_ROWS = "desktop_grid_previous_rows";

    public static void saveGridSize(int columns, int rows) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putInt(PREF_PREVIOUS_COLUMNS, columns);
        prefs.putInt(PREF_PREVIOUS_ROWS, rows);
    }
}
