/*
 * Base activity that applies a theme, recreates itself after the language preference changes, and
 * forwards lifecycle events to SecurityWrapper hooks. onStart clears a back-pressed flag, the back
 * key and onBackPressed set it, and onStop hands it to its hook. The activity also keeps at most
 * one dialog open at a time and copies a done-source extra onto the activities it starts.
 */
package com.easy.cool.next.home.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ThemedActivity extends AttachNotifyingWidget {

    private boolean backPressed;
    /** Dialog currently shown by this activity. */
    private Dialog currentDialog;
    private ContentObserver languageObserver;
    /**
     * Set by the observer and consumed in onResume, so the recreate happens only once the activity
     * is back in front.
     */
    private boolean languageChanged;
    /**
     * Instances of this class and its subclasses created but not yet destroyed. When it falls to
     * zero, the guard's last user id is reset to -1.
     */
    private static int activeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecurityWrapper.onCreateHook(this);
        activeCount++;
        // The theme comes from getThemeResId, which subclasses can override.
        setTheme(getThemeResId());
        registerLanguageObserver();
    }

    private void registerLanguageObserver() {
        languageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                languageChanged = true;
            }
        };
        PreferenceStore.registerObserver(languageObserver,
                "optimizer_setting_language",
                "PREF_KEY_LANGUAGE_COUNTRY");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissCurrentDialog();
        activeCount--;
        // The clamp keeps the counter from going negative.
        if (activeCount <= 0) {
            activeCount = 0;
            AppLockGuardActivity.setLastUserId(-1);
        }
        SecurityWrapper.onDestroyHook(this);
        if (languageObserver != null) {
            // Unregistering pairs with the registration in onCreate, so a destroyed activity no
            // longer receives language changes.
            PreferenceStore.unregisterObserver(languageObserver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        backPressed = false;
        SecurityWrapper.onStartHook(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (languageChanged) {
            languageChanged = false;
            recreate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("HSAppCompatActivity", "onStop(), isBackPressed = " + backPressed);
        SecurityWrapper.onStopHook(this, backPressed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A fresh back press clears the flag, and onKeyUp sets it, so the press counts only
            // once the key is released.
            backPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException exc) {
            ThrowableExtension.printStackTrace(exc);
        }
        backPressed = true;
    }

    public void dismissCurrentDialog() {
        // When WindowStyler reports the activity as invalid, nothing is dismissed and
        // currentDialog keeps its reference.
        if (currentDialog != null && !WindowStyler.isActivityInvalid(this)) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public boolean showDialog(AlertDialog dialog) {
        // Returns false without showing when the activity is finishing or invalid. Otherwise any
        // earlier dialog is dismissed first.
        if (this.isFinishing() || WindowStyler.isActivityInvalid(this)) {
            return false;
        }
        dismissCurrentDialog();
        currentDialog = dialog;
        currentDialog.show();
        return true;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        tintToolbar();
    }

    protected void tintToolbar() {
        // The status bar follows the toolbar color only when the toolbar background is a plain
        // ColorDrawable.
        Toolbar toolbar = findViewById(R.id.k4);
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            WindowStyler.setStatusBarColorCompat(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    public int getThemeResId() {
        return R.style.el;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources res = newBase.getResources();
        Configuration conf = res.getConfiguration();
        // Before API 17 the resources are updated in place; from API 17 on, a configuration
        // context built from the same configuration is attached instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            res.updateConfiguration(conf, res.getDisplayMetrics());
            super.attachBaseContext(newBase);
        } else {
            Context newContext = newBase.createConfigurationContext(conf);
            super.attachBaseContext(newContext);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every started intent inherits this activity's EXTRA_DONE_SOURCE_RECORD, unless that
        // extra is absent or empty.
        String doneSourceRecord = getIntent().getStringExtra("EXTRA_DONE_SOURCE_RECORD");
        if (!TextUtils.isEmpty(doneSourceRecord)) {
            intent.putExtra("EXTRA_DONE_SOURCE_RECORD", doneSourceRecord);
        }
        super.startActivity(intent);
    }
}
