package com.easy.cool.next.home.screen;

import android.content.ComponentName;

/**
 * An item that stands for a component of another app (an app, a shortcut or a widget provider)
 * before it is placed on the desktop.
 */
public class ComponentItemInfo extends ItemInfo {

    public ComponentName componentName;
}
