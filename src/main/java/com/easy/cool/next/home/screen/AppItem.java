/*
 * Holds one app's row data for a usage list: package name, label, icon, a progress value and a
 * selection flag. The icon is looked up once, when the item is built. Every other field is set
 * afterwards through its setter.
 */
package com.easy.cool.next.home.screen;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppItem implements Serializable {

    private String packageName;
    private CharSequence label;
    private Drawable icon = null;

    private double progress;

    private boolean selected;

    AppItem(String packageName) {
        this.packageName = packageName;
        // A null package name skips the icon lookup, so getIcon returns null.
        this.icon = packageName != null ? DefaultHomeChecker.getAppIcon(packageName) : null;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
