package com.easy.cool.next.home.screen;

/**
 * Told once the game center has started (or why it could not).
 */
public interface GameCenterListener {
    void onSuccess();

    void onFailure(int code, String message);
}
