package com.easy.cool.next.home.screen;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's AppCompat screens. Subclasses that report to SecurityWrapper (ThemedActivity,
 * FlashDialogActivity) call its hooks themselves.
 */
public class BaseActivity extends AppCompatActivity {

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }
}
