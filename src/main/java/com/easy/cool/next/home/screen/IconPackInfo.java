package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * A component whose icon the current icon pack changed, with its new icon; an empty class name
 * stands for every component of the package.
 */
public class IconPackInfo {

    public ComponentName componentName;
    public Bitmap icon;

    public IconPackInfo(ComponentName componentName, Bitmap icon) {
        this.componentName = componentName;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "IconPackInfo(" + componentName + ")";
    }
}
