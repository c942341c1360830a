/*
 * Base activity that forwards its create, start, stop and destroy callbacks to the SecurityWrapper
 * hooks, and on stop also passes whether a back press was handled. The backPressed flag is cleared
 * on every start and on a first, non-repeated back key-down, then set after onBackPressed runs. So
 * onStopHook receives true only when this visible session ended through the back action.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

public class BaseSecureActivity extends Activity {

    private boolean backPressed = false;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecurityWrapper.onCreateHook(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        SecurityWrapper.onDestroyHook(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        backPressed = false;
        SecurityWrapper.onStartHook(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SecurityWrapper.onStopHook(this, backPressed);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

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

        // An exception from the default back handling is logged as an analytics event and
        // swallowed, and backPressed is still set afterwards.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Analytics.logEvent("onBackPressedCrash");
            e.printStackTrace();
        }
        backPressed = true;
    }

    public void dismissDialog() {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
