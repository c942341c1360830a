package com.easy.cool.next.home.screen.permission;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.R;

/**
 * A card over the system's "display over other apps" page that tells the user which switch to
 * turn on. A touch anywhere closes it.
 */
public class FloatWindowPermissionGuide extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_window_permission_guide);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
            overridePendingTransition(0, R.anim.r);
        }
        return true;
    }
}
