package com.easy.cool.next.home.screen;

/**
 * One server-fed set-as-default guide: its id for the show, click and dismiss records, its title,
 * and the name of its downloaded image in GuideManager's folder.
 */
public class GuideInfo {

    public String id;
    public String title;
    public String fileName;

    public GuideInfo(String id, String title, String fileName) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
    }
}
