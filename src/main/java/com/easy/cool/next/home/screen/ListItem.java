/*
 * Each row class in this package returns its own view type constant.
 */
package com.easy.cool.next.home.screen;

public interface ListItem {

    public int getViewType();

}
