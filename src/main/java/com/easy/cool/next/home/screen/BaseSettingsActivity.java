/*
 * Shared base for settings screens: onCreate inflates the layout a subclass supplies, installs a
 * toolbar titled from the subclass's string resource with white text, then styles the window. The
 * toolbar's home item finishes the activity, and every other item goes to the superclass.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;

public abstract class BaseSettingsActivity extends BaseAppActivity {

    protected abstract int getLayoutRes();

    protected abstract int getTitleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        ToolbarHelper.setupToolbar(this, getString(getTitleRes()), Color.WHITE, ContextCompat.getColor(this, R.color.ht), true);
        WindowStyler.setupWindow(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
