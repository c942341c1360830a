/*
 * Shows a fixed layout as a secure activity and finishes on the first touch event of any kind,
 * consuming it so no view below receives it.
 */
package com.easy.cool.next.home.screen.dialog;

import android.os.Bundle;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.BaseSecureActivity;
import com.easy.cool.next.home.screen.R;

public class OppoSetAsDefaultGuideActivity extends BaseSecureActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ot);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finish();
        return true;
    }
}
