package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A call-flash theme as listed in config under Application/ScreenFlash/Themes. Two entries are
 * the same theme when their ids match.
 */
public class ThemeCatalog extends ShowInfo {
    private String title = "";
    private String imageUrl = "";
    private int sortOrder;
    private boolean photoTheme;
    private boolean cover;
    private boolean placeholderEnabled;
    private boolean selected;

    /**
     * Reads every theme from config on each call, in config order.
     */
    public static ArrayList<ThemeCatalog> getAllThemes() {
        ArrayList<ThemeCatalog> themes = new ArrayList<>();
        List<Map<String, ?>> configs = LocalConfig.getList("Application", "ScreenFlash", "Themes");
        if (configs == null) {
            return themes;
        }
        for (Map<String, ?> config : configs) {
            ThemeCatalog theme = new ThemeCatalog();
            theme.fill(config);
            themes.add(theme);
        }
        return themes;
    }

    private void fill(Map<String, ?> config) {
        ShowInfo.populate(this, config);
        title = DataUtils.getString(config, getName(), new String[] {"Title"});
        imageUrl = DataUtils.getString(config, "", new String[] {"PreviewImage"});
        sortOrder = DataUtils.getInt(config, 0, "Index");
        photoTheme = DataUtils.getBoolean(config, false, "Photo");
        cover = DataUtils.getBoolean(config, false, "Cover");
        placeholderEnabled = DataUtils.getBoolean(config, false, "Placeholder");
    }

    /**
     * Takes this theme's values again from the current config; a theme no longer listed keeps
     * the values it has.
     */
    public void refresh() {
        List<Map<String, ?>> configs = LocalConfig.getList("Application", "ScreenFlash", "Themes");
        if (configs == null) {
            return;
        }
        for (Map<String, ?> config : configs) {
            if (DataUtils.getInt(config, 0, "Id") == getId()) {
                fill(config);
                return;
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isPhotoTheme() {
        return photoTheme;
    }

    public boolean isCover() {
        return cover;
    }

    public boolean isPlaceholderEnabled() {
        return placeholderEnabled;
    }

    public int getPlaceholderRes() {
        return R.drawable.theme_catalog_placeholder;
    }

    public int getIconRes() {
        return R.drawable.theme_catalog_icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The selected mark is shown over the theme the user has set.
     */
    public boolean isOverlayVisible() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThemeCatalog && ((ThemeCatalog) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
