package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.view.View;

import java.util.List;

/**
 * The match rules of the desktop view filters: a view matches through the item it shows (its tag).
 */
final class ItemMatchers {

    private ItemMatchers() {
    }

    static boolean matchesComponents(List<ComponentName> componentNames, View child) {
        Object tag = child.getTag();
        if (!(tag instanceof ItemInfo)) {
            return false;
        }
        ComponentName cn = ((ItemInfo) tag).getTargetComponent();
        return cn != null && componentNames.contains(cn);
    }

    static boolean matchesInfo(ItemInfo info, String packageName) {
        return info != null && packageName != null && packageName.equals(info.getPackageName());
    }

    static boolean matchesItemType(View child, int itemType) {
        Object tag = child.getTag();
        return tag instanceof ItemInfo && ((ItemInfo) tag).itemType == itemType;
    }

    static boolean matchesString(View child, String packageName) {
        Object tag = child.getTag();
        return tag instanceof ItemInfo && matchesInfo((ItemInfo) tag, packageName);
    }
}
