/*
 * Base for adapter rows; viewType picks the row layout, 2 being the permission banner.
 */
package com.easy.cool.next.home.screen;

public abstract class ChargingShowItem {
    public int viewType;
}
