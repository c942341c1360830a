/*
 * Marks a launcher state whose getDescription returns the fixed label "AppDrawerSpringLoaded"; all
 * other behaviour comes from LauncherStateItem.
 */
package com.easy.cool.next.home.screen;

public class AppDrawerSpringLoadedItem extends LauncherStateItem {
    public AppDrawerSpringLoadedItem(LauncherActivity launcher) {
        super(launcher);
    }

    @Override
    public String getDescription() {
        return "AppDrawerSpringLoaded";
    }
}
