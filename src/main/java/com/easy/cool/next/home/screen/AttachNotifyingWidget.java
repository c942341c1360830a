/*
 * Activity that always sets a black navigation bar after it is attached to a window.
 */
package com.easy.cool.next.home.screen;

public class AttachNotifyingWidget extends BaseActivity {
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowStyler.setNavigationBarBlack(this);
    }
}
