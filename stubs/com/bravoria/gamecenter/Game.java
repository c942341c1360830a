// Stand-in for the game-center library's Game: one game of the catalog (name, type, text, package,
// icon/image/banner addresses) and the catalog itself, which the app fills with setGames.
package com.bravoria.gamecenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Game {
    private static final List<Game> catalog = new ArrayList<>();

    /**
     * Packages whose games are not promoted.
     */
    public static final Set<String> excludedPackages = new HashSet<>();

    private final String id;
    private final String name;
    private final String type;
    private final String description;
    private final String packageName;
    private final String iconUrl;
    private final String imageUrl;
    private final String bannerUrl;

    public Game(String id, String name, String type, String description, String packageName,
                String iconUrl, String imageUrl, String bannerUrl) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.description = description;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.bannerUrl = bannerUrl;
    }

    /**
     * A copy of the catalog, free for the caller to change.
     */
    public static synchronized List<Game> getGames() {
        return new ArrayList<>(catalog);
    }

    public static synchronized void setGames(List<Game> games) {
        catalog.clear();
        catalog.addAll(games);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Game && TextUtils.equals(((Game) o).id, id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
