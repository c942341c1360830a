package com.easy.cool.next.home.screen;

import android.view.View;

/**
 * What the workspace knows of the item being dragged from it: its view and where it sat.
 */
public class ItemDragInfo {
    public final View cell;
    public final ItemInfo info;
    public final long screenId;
    public final long container;
    public final int cellX;
    public final int cellY;

    public ItemDragInfo(View cell, ItemInfo info) {
        this.cell = cell;
        this.info = info;
        screenId = info.screenId;
        container = info.container;
        cellX = info.cellX;
        cellY = info.cellY;
    }
}
