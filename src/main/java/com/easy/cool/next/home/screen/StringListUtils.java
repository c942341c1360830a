package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A string list kept as one comma-separated string; parse reads back what join wrote.
 */
public class StringListUtils {

    public static String join(List<String> list) {
        return TextUtils.join(",", list);
    }

    /**
     * Empty entries are dropped, so an empty string gives an empty list.
     */
    public static List<String> parse(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (!item.isEmpty()) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
