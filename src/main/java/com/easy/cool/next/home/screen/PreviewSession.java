package com.easy.cool.next.home.screen;

/**
 * Marks that the charging-show preview is on screen, so the charging window does not cover it.
 */
public class PreviewSession {
    private static final PreviewSession INSTANCE = new PreviewSession();

    private int count;

    public static PreviewSession getInstance() {
        return INSTANCE;
    }

    public void start() {
        count++;
    }

    public void end() {
        count = Math.max(0, count - 1);
    }

    public boolean isActive() {
        return count > 0;
    }
}
