package com.easy.cool.next.home.screen;

/**
 * Base of the settings and safe-box password screens. A screen that asks for the password
 * overrides isPasswordProtected.
 */
public class BaseAppActivity extends BaseActivity {

    public boolean isPasswordProtected() {
        return false;
    }
}
