package com.easy.cool.next.home.screen;

import java.io.Serializable;
import java.util.Map;

/**
 * One call-flash show: its id, its kind and where its media file comes from. Themes from config
 * are filled by populate; ROUNDED and PLAIN are the two picture shows of the preview window.
 */
public class ShowInfo implements Serializable {
    public static final ShowInfo ROUNDED = new ShowInfo(-2, -2, "Rounded");
    public static final ShowInfo PLAIN = new ShowInfo(-3, -3, "Plain");

    private int id;
    private int type;
    private String name = "";
    private String url = "";
    private String fileName = "";

    public ShowInfo() {
    }

    public ShowInfo(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    /**
     * Fills the common fields from one theme's config map. Missing keys give 0 or "".
     */
    public static void populate(ShowInfo item, Map<String, ?> configs) {
        item.id = DataUtils.getInt(configs, 0, "Id");
        item.type = DataUtils.getInt(configs, item.id, "Type");
        item.name = DataUtils.getString(configs, "", new String[] {"Name"});
        item.url = DataUtils.getString(configs, "", new String[] {"Url"});
        item.fileName = DataUtils.getString(configs, "", new String[] {"FileName"});
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "ShowInfo{id=" + id + ", type=" + type + ", name=" + name + "}";
    }
}
