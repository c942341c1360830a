package com.easy.cool.next.home.screen;

/**
 * Whether the user has unlocked the screen, as last told by the unlock receiver.
 */
public class ScreenUnlockState {
    private static volatile boolean unlocked;

    public static void setUnlocked(boolean value) {
        unlocked = value;
    }
}
