/*
 * Activity that sets a black navigation bar once it is attached to a window, unless a subclass
 * clears notifyOnAttach.
 */
package com.easy.cool.next.home.screen;

public class AttachNotifyingView extends BaseSecureActivity {
    protected boolean notifyOnAttach = true;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (notifyOnAttach) {
            WindowStyler.setNavigationBarBlack(this);
        }
    }
}
