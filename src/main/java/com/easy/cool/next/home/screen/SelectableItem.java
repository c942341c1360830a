/*
 * Mutable holder that pairs a name, fixed at construction, with a selected flag that setSelected
 * can change.
 */
package com.easy.cool.next.home.screen;

public class SelectableItem {
    private String name;
    private boolean selected;

    public SelectableItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
