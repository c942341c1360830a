package com.easy.cool.next.home.screen;

/**
 * One show the call flash has in use, known by its type.
 */
public class ScreenFlashEntry {
    private final int type;

    public ScreenFlashEntry(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
