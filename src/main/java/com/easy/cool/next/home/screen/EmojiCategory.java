package com.easy.cool.next.home.screen;

/**
 * The file type of an emoji frame. The key is the file extension of the frame's image.
 */
public enum EmojiCategory {
    GIF("gif"), PNG("png"), JPG("jpg");

    private final String key;

    EmojiCategory(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
