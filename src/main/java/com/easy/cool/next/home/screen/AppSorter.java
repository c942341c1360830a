package com.easy.cool.next.home.screen;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

/**
 * The app drawer's order: apps by label as the locale sorts words (then by component, so that
 * equal labels keep one order), sections by name the same way.
 */
public class AppSorter {
    private static AppSorter instance;
    private final Collator collator = Collator.getInstance();

    public static synchronized AppSorter getInstance(Context context) {
        if (instance == null) {
            instance = new AppSorter();
        }
        return instance;
    }

    public Comparator<AppInfo> getAppComparator() {
        return (a, b) -> {
            int result = collator.compare(a.title == null ? "" : a.title.toString(),
                    b.title == null ? "" : b.title.toString());
            if (result == 0 && a.componentName != null && b.componentName != null) {
                result = a.componentName.compareTo(b.componentName);
            }
            return result;
        };
    }

    public Comparator<String> getSectionComparator() {
        return collator::compare;
    }
}
