/*
 * Portrait activity that forwards its create, start, stop and destroy events to SecurityWrapper
 * hooks, and tells the stop hook whether the user left by pressing back.
 */
package com.easy.cool.next.home.screen;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

public class FlashDialogActivity extends BaseActivity {
    private boolean backPressed;
    private AlertDialog dialog;

    public FlashDialogActivity() {
        this.backPressed = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SecurityWrapper.onCreateHook(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissDialog();
        SecurityWrapper.onDestroyHook(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on each start so that a flag from an earlier back press does not carry into the
        // next stop.
        this.backPressed = false;
        SecurityWrapper.onStartHook(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SecurityWrapper.onStopHook(this, backPressed);
    }

    /**
     * Does not call super, so no view or instance state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed returns, so the following onStop reports true to the stop
        // hook.
        backPressed = true;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulled after dismissing, so repeated calls, such as the one from onDestroy, do
            // nothing.
            dialog = null;
        }
    }
}
