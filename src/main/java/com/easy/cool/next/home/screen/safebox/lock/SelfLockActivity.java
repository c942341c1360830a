/*
 * Shows a full-screen unlock screen that asks for the app-lock pattern or PIN, picked by
 * AppLockSettings.getLockType(), and finishes with RESULT_OK once the input matches the stored
 * value. onCreate wires the views, the overflow menu and the input listeners. onStart and
 * onNewIntent call refreshViews so the visible input and hint texts follow the current lock type.
 * A correct unlock stores the current ForegroundTracker session in LockStateHelper, and onResume
 * finishes at once when that session already matches or locking is off, so the screen is not shown
 * again within the same session.
 */
package com.easy.cool.next.home.screen.safebox.lock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppLockSettings;
import com.easy.cool.next.home.screen.BaseAppActivity;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.ActivityNavigator;
import com.easy.cool.next.home.screen.ForegroundTracker;
import com.easy.cool.next.home.screen.ForgetPasswordFeature;
import com.easy.cool.next.home.screen.LockStateHelper;
import com.easy.cool.next.home.screen.MenuBuilder;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.forgetpassword.ForgetPasswordActivity;
import com.easy.cool.next.home.screen.applock.lockscreen.SnapSurfaceView;
import com.easy.cool.next.home.screen.applock.view.LockPatternView;
import com.easy.cool.next.home.screen.applock.view.PINIndicatorView;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

/**
 * Also serves as the SnapSurfaceView callback: either photo outcome hides the surface, and
 * snapping is enabled exactly when app locking is enabled.
 */
public class SelfLockActivity extends BaseAppActivity implements SnapSurfaceView.OnPhotoTakenListener {

    private ActionMenuView menuView;
    private SnapSurfaceView snapSurface;
    private LockPatternView patternView;
    private TextView titleText;
    private TextView subtitleText;
    private PINKeyboardView pinKeyboard;
    private PINIndicatorView pinIndicator;

    /**
     * Set back to zero on every onStart.
     */
    private int attemptCount = 0;
    /**
     * Read from the launch intent; when true, onCreate finishes the activity straight away without
     * unlocking.
     */
    private boolean showForgetHintDialog;
    /**
     * Read once in onCreate from the launch intent; onKeyDown uses it to decide whether the back
     * key is also passed on to the superclass.
     */
    private boolean launchedFromFloat;

    /**
     * Loaded on the first wrong input and then reused, so both title texts share one Animation
     * instance.
     */
    private Animation shakeAnimation;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ev);

        // With translucent bars the content starts under the status bar, so the root view is
        // padded by the status bar height to keep the toolbar below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().findViewById(R.id.a6j).setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.a6l);
        setSupportActionBar(toolbar);
        V().Code(R.string.a88);

        // The toolbar's navigation button leaves without unlocking, reporting RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        snapSurface = (SnapSurfaceView) findViewById(R.id.a6k);
        assert snapSurface != null;
        snapSurface.setOnPhotoTakenListener(this);

        patternView = (LockPatternView) findViewById(R.id.a6q);
        pinIndicator = (PINIndicatorView) findViewById(R.id.a6r);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.a6s);
        patternView.setLineColor(Color.argb(255, 255, 255, 255));
        // Must run after patternView, pinIndicator and pinKeyboard are assigned above; the title
        // views it later touches are only used when input arrives, by which time they are set.
        setupListeners();

        titleText = (TextView) findViewById(R.id.a6o);
        subtitleText = (TextView) findViewById(R.id.a6p);
        menuView = (ActionMenuView) findViewById(R.id.a6m);
        // The menu is inflated into the ActionMenuView rather than through the options-menu path,
        // so item clicks are handled by the MenuBuilder callback set below.
        getMenuInflater().inflate(R.menu.e, menuView.getMenu());

        if (!ForgetPasswordFeature.isEnabled()) {
            menuView.getMenu().findItem(R.id.bbn).setVisible(false);
        }

        menuView.Z().setCallback(new MenuBuilder.Callback() {
            @Override public void onMenuModeChange(MenuBuilder menu) {
            }

            @Override public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                boolean handled = true;
                switch (item.getItemId()) {
                    // Opens ForgetPasswordActivity with the hint-dialog extra and closes this lock
                    // screen without setting a result.
                    case R.id.bbn: {
                        Intent forgetPWDIntent = new Intent(SelfLockActivity.this, ForgetPasswordActivity.class).putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
                        startActivity(forgetPWDIntent);
                        finish();
                    }
                    break;
                    case R.id.bbo: {
                        // Flips the global path-hidden flag, applies it to the pattern view and
                        // retitles the item to match the new state: R.string.jp when hidden,
                        // R.string.ip when shown.
                        AppLockProvider.setPathHidden(!AppLockProvider.isPathHidden());
                        patternView.setPathHide(AppLockProvider.isPathHidden());
                        if (AppLockProvider.isPathHidden()) {
                            item.setTitle(getString(R.string.jp));
                        } else {
                            item.setTitle(getString(R.string.ip));
                        }
                    }
                    break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });

        // Needs the menu inflated above, because it looks items up by id.
        updateMenuVisibility();

        // If the hint-dialog extra is set, the activity finishes during onCreate, after the menu
        // is already built.
        final Intent intent = getIntent();
        if (intent != null) {
            launchedFromFloat = intent.getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false);
            showForgetHintDialog = intent.getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
            if (showForgetHintDialog) {
                finish();
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * Each time the screen becomes visible, the views are rebuilt for the current lock type and
     * the PIN indicator is cleared.
     */
    @Override public void onStart() {
        super.onStart();
        attemptCount = 0;
        refreshViews();
    }

    @Override public void onResume() {
        super.onResume();

        // Sessions are compared with ==, so this finishes only when the stored unlocked session is
        // the same object as the current one, or when locking is disabled. The float-window calls
        // below run on every resume, including when finishing.
        if (ForegroundTracker.getCurrentSession() == LockStateHelper.getUnlockedSession() || !AppLockSettings.isLockEnabled()) {
            finish();
        }

        LauncherFloatWindowManager.getInstance().setFloatWindowEnabled(false);
        LauncherFloatWindowManager.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snapSurface != null) {
            snapSurface.release();
        }
    }

    /**
     * The intent is replaced only when a non-null one arrives, so unlockAndFinish returns the
     * latest intent. launchedFromFloat keeps the value read in onCreate.
     */
    @Override public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent != null) {
            setIntent(newIntent);
        }

        updateMenuVisibility();
        refreshViews();
    }

    /**
     * Back cancels and closes. The key is consumed unless the screen was launched from the float
     * window, in which case it is also passed to the superclass.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();

            if (!launchedFromFloat) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onPhotoTaken(String fileName) {
        snapSurface.setVisibility(View.INVISIBLE);
    }

    @Override public void onPhotoFailed() {
        snapSurface.setVisibility(View.INVISIBLE);
    }

    /**
     * Navigation requests from the snap surface go to ActivityNavigator with argument 0.
     */
    @Override public void onNavigationRequested() {
        ActivityNavigator.navigate(this, 0);
    }

    @Override public boolean isSnapEnabled() {
        return AppLockSettings.isLockEnabled();
    }

    /**
     * The second setResult replaces the first and returns the current intent as result data. The
     * session is recorded before finish so a resume within the same session closes the screen at
     * once.
     */
    private void unlockAndFinish() {
        setResult(RESULT_OK);
        overridePendingTransition(0, R.anim.s);
        setResult(RESULT_OK, getIntent());
        LockStateHelper.setUnlockedSession(ForegroundTracker.getCurrentSession());
        finish();
    }

    /**
     * The edit item is shown only for pattern locks, and the forget item is always hidden here.
     * For a PIN lock (102) both are hidden, so the overflow item R.id.bbm is hidden and the menu
     * view becomes GONE. For a pattern lock the menu stays visible. For any other type the edit
     * item keeps its inflated visibility.
     */
    private void updateMenuVisibility() {
        MenuItem editItem = menuView.getMenu().findItem(R.id.bbo);

        // 101: pattern lock, 102: PIN lock
        switch (AppLockSettings.getLockType()) {
            case 101:
                editItem.setVisible(true);
                if (AppLockProvider.isPathHidden())
                    editItem.setTitle(getString(R.string.jp));
                else
                    editItem.setTitle(getString(R.string.ip));
                break;
            case 102:
                editItem.setVisible(false);
                break;
        }

        MenuItem forgetPWDItem = menuView.getMenu().findItem(R.id.bbn);
        forgetPWDItem.setVisible(false);

        if (!forgetPWDItem.isVisible() && !editItem.isVisible()) {
            menuView.getMenu().findItem(R.id.bbm).setVisible(false);
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.VISIBLE);
            menuView.getMenu().findItem(R.id.bbm).setVisible(true);
        }
    }

    /**
     * Visibility and texts are set first, then the input state is reset.
     */
    private void refreshViews() {
        updateHints();
        applyInitialState();
    }

    private void setupListeners() {
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override public void onGestureFinished(int patternSize, String pattern) {
                // Patterns shorter than 4 cells are rejected without comparing them. For example,
                // 3 cells sets display mode 3 and shakes the texts, while 0 cells only sets mode 3
                // with no shake.
                if (patternSize < 4) {
                    patternView.setDisplayMode(3);
                    if (patternSize > 0) {
                        playErrorAnimation();
                        resetInput();
                    }
                    return;
                }

                if (pattern.equals(AppLockSettings.getPattern())) {
                    patternView.setDisplayMode(2);
                    unlockAndFinish();
                } else {
                    patternView.setDisplayMode(3);
                    playErrorAnimation();
                    resetInput();
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override public void onKeyClick(int keyNum) {
                // Non-negative key numbers add a digit, and negative ones delete the last digit.
                if (keyNum >= 0) {
                    pinIndicator.appendDigit(keyNum);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override public void onPINFinished(String pin) {
                // On a match, clear() runs after finish() has been requested, which is fine
                // because finish does not stop this callback. A wrong PIN stays shown during the
                // shake and is cleared by the animation's end listener.
                if (pin.equals(AppLockSettings.getPin())) {
                    pinIndicator.setState(2);
                    unlockAndFinish();
                    pinIndicator.clear();
                } else {
                    pinIndicator.setState(3);
                    playErrorAnimation();
                    resetInput();
                }
            }
        });
    }

    /**
     * Only turns path hiding on here; turning it off is left to the menu toggle, which calls
     * setPathHide(false) directly.
     */
    private void applyInitialState() {
        if (AppLockProvider.isPathHidden()) {
            patternView.setPathHide(true);
        }
        pinIndicator.clear();
    }

    private void resetInput() {
    }

    /**
     * The end listener clears the PIN indicator, so a wrong PIN stays on screen until the shake
     * finishes.
     */
    private void playErrorAnimation() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.t);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {

                }

                @Override public void onAnimationEnd(Animation animation) {
                    pinIndicator.clear();
                }

                @Override public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        titleText.startAnimation(shakeAnimation);
        subtitleText.startAnimation(shakeAnimation);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden input's layout space. Lock types other than 101
     * and 102 leave the views and texts as they are.
     */
    private void updateHints() {
        switch (AppLockSettings.getLockType()) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                titleText.setText(getResources().getString(R.string.j6));
                subtitleText.setText(getResources().getString(R.string.j5));
                break;
            case 102:
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.j8));
                subtitleText.setText(getResources().getString(R.string.j7));
                break;
        }
    }
}
