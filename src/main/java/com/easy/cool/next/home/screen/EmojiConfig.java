package com.easy.cool.next.home.screen;

import java.util.Map;

/**
 * The emoji section of the config (Application/Emoji): base URL, collections, promotions.
 */
public class EmojiConfig {

    public static Map<String, ?> getConfig() {
        return LocalConfig.getMap("Application", "Emoji");
    }

    public static String getString(String fallback, String... key) {
        String[] path = new String[key.length + 2];
        path[0] = "Application";
        path[1] = "Emoji";
        System.arraycopy(key, 0, path, 2, key.length);
        return LocalConfig.getString(fallback, path);
    }
}
