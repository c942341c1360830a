/*
 * Needs no loading and reports itself ready at once, yet never reports itself complete; every
 * other callback is a no-op.
 */
package com.easy.cool.next.home.screen.welcome;

import android.content.Intent;

import com.easy.cool.next.home.screen.Welcome;

/**
 * A welcome that never shows anything.
 */
public class TrivialWelcome extends Welcome {

    @Override
    public boolean isComplete() {
        // Always false, so this welcome never reports completion.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void goToCheckPoint(int progress) {
    }

    @Override
    public void onLoadingFinished(boolean stateWillRestore) {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {
    }

    /**
     * Never needs loading, so it is always ready.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }
}
