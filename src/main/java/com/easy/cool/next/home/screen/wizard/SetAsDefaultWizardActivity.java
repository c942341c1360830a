package com.easy.cool.next.home.screen.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.ResolverWizardView;

/**
 * Shows the home-chooser wizard (ResolverWizardView) in its own screen, for when it cannot be
 * shown as a float window. A touch closes it.
 */
public class SetAsDefaultWizardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ResolverWizardView(this, null));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }
}
