package com.easy.cool.next.home.screen;

/**
 * Config key prefix of an emoji category, e.g. "gif" gives "Gif" (read as "GifFiles").
 */
public class CategoryKeys {

    public static String toKey(String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(key.charAt(0)) + key.substring(1);
    }
}
