/*
 * Lock screen for the app itself that asks for the stored pattern or PIN, picked by
 * AppLockProvider.getPasswordType(): 101 shows the pattern view, 102 the PIN keyboard and
 * indicator. The input listeners compare entries with the stored password; a match goes through
 * unlockAndFinish, which records the current user id so onResume closes the screen at once on
 * later visits by that user, while a miss shakes the title and counts toward the intruder capture
 * threshold that reveals the SnapSurfaceView. The toolbar menu offers a forgot-password flow and a
 * toggle for hiding the pattern path, and onStart and onNewIntent rebuild the input mode.
 */
package com.easy.cool.next.home.screen.applock.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.PasswordSetBaseActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SecurityWrapper;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.forgetpassword.ForgetPasswordActivity;
import com.easy.cool.next.home.screen.applock.intruderselfie.IntruderSelfiePopActivity;
import com.easy.cool.next.home.screen.applock.view.LockPatternView;
import com.easy.cool.next.home.screen.applock.view.PINIndicatorView;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class SelfLockActivity extends PasswordSetBaseActivity implements SnapSurfaceView.PhotoTakenListener {

    private SnapSurfaceView snapSurface;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private ActionMenuView toolbarMenu;
    private TextView title;
    private TextView subtitle;
    private Animation shakeAnimation;
    /**
     * Wrong attempts since the last onStart, counted only while intruder capture is enabled.
     */
    private int failCount = 0;

    /**
     * Read from the launch intent; onKeyDown uses it to decide whether the back key is consumed.
     */
    private boolean launchedFromFloat;
    private boolean showForgetHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.du);

        // Translucent bars let the content draw under the status bar, so the root a0o is padded
        // down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().findViewById(R.id.a0o).setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        }

        Toolbar toolbar = findViewById(R.id.a0q);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        String toolbarTitle = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        actionBar.setTitle(toolbarTitle == null ? getString(R.string.fj) : toolbarTitle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        snapSurface = findViewById(R.id.a0p);
        assert snapSurface != null;
        snapSurface.setOnPhotoTakenListener(this);

        patternView = findViewById(R.id.a0v);
        pinIndicator = findViewById(R.id.a0w);
        pinKeyboard = findViewById(R.id.a0x);

        patternView.setLineColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));

        bindInputListeners();

        title = findViewById(R.id.a0t);
        subtitle = findViewById(R.id.a0u);
        toolbarMenu = findViewById(R.id.a0r);
        // Inflated straight into the toolbar's ActionMenuView; the forget-password item is hidden
        // where unsupported before updateMenuVisibility decides whether the menu stays.
        getMenuInflater().inflate(R.menu.e, toolbarMenu.getMenu());

        if (! DeviceUtils2.isForgetPasswordSupported()) {
            toolbarMenu.getMenu().findItem(R.id.axy).setVisible(false);
        }

        // axy opens ForgetPasswordActivity with the hint flag and closes this screen; axz flips
        // the stored path-hidden setting, applies it to the pattern view and swaps the title to
        // match. Returning false leaves other items to default handling.
        toolbarMenu.peekMenu().setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.axy:
                        Intent intent = new Intent(SelfLockActivity.this, ForgetPasswordActivity.class)
                                .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.axz:
                        AppLockProvider.setPathHidden(!AppLockProvider.isPathHidden());
                        patternView.setPathHide(AppLockProvider.isPathHidden());
                        if (AppLockProvider.isPathHidden()) {
                            item.setTitle(getString(R.string.h2));
                        } else {
                            item.setTitle(getString(R.string.g3));
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        updateMenuVisibility();

        Intent intent = getIntent();
        if (intent != null) {
            launchedFromFloat = intent.getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false);
            showForgetHint = intent.getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
            if (showForgetHint) {
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counting restarts each time the screen becomes visible, so the capture threshold is
        // measured per visit.
        failCount = 0;
        refreshLockUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to guard when this user id is already unlocked or app lock is off.
        if (SecurityWrapper.getCurrentUserId() == AppLockGuardActivity.getLastUserId() || !AppLockProvider.isAppLockEnabled()) {
            finish();
        }
        // Removes any permission guide float window and clears its guide monitor while this screen
        // is up.
        LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
        LauncherFloatWindowManager.getInstance().clearGuideMonitor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snapSurface != null) {
            snapSurface.releaseCamera();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent matters because unlockAndFinish returns getIntent() as result
        // data; menu and input mode are rebuilt since the password type may have changed, but
        // failCount is kept.
        if (intent != null) {
            setIntent(intent);
        }
        updateMenuVisibility();
        refreshLockUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and finishes; the key is consumed unless the screen came from the float
        // window, in which case default handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            if (!launchedFromFloat) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public void onPhotoTaken(String photoPath) {
        // The capture surface is hidden again whether or not the photo was taken.
        snapSurface.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPhotoFailed() {
        snapSurface.setVisibility(View.INVISIBLE);
    }

    @Override
    public void tintToolbar() {
        WindowStyler.setStatusBarColorCompat(this, Color.TRANSPARENT);
    }

    private void unlockAndFinish() {
        // Sets RESULT_OK with the current intent as data, picks a close animation, opens
        // IntruderSelfiePopActivity when that feature is on, and stores the user id that onResume
        // checks to skip this screen next time.
        setResult(Activity.RESULT_OK);
        overridePendingTransition(0, R.anim.r);
        setResult(RESULT_OK, getIntent());
        if (AppLockProvider.isIntruderSelfieEnabled()) {
            startActivity(new Intent(this, IntruderSelfiePopActivity.class));
        }
        int userId = SecurityWrapper.getCurrentUserId();
        AppLockGuardActivity.setLastUserId(userId);
        finish();
    }

    private void updateMenuVisibility() {
        // Type 101 shows the path-hiding item titled by the current setting, 102 hides it, and
        // other types leave it unchanged. When neither it nor the forget-password item is visible,
        // the overflow item axx and the whole menu view are hidden, e.g. a PIN lock on a device
        // without forget-password support shows no menu.
        MenuItem hidePathItem = toolbarMenu.getMenu().findItem(R.id.axz);
        switch (AppLockProvider.getPasswordType()) {
            case 101:
                hidePathItem.setVisible(true);
                if (AppLockProvider.isPathHidden()) {
                    hidePathItem.setTitle(getString(R.string.h2));
                } else {
                    hidePathItem.setTitle(getString(R.string.g3));
                }
                break;
            case 102:
                hidePathItem.setVisible(false);
                break;
        }
        if (! toolbarMenu.getMenu().findItem(R.id.axy).isVisible()
                && ! hidePathItem.isVisible()) {
            toolbarMenu.getMenu().findItem(R.id.axx).setVisible(false);
            toolbarMenu.setVisibility(View.GONE);
        } else {
            toolbarMenu.setVisibility(View.VISIBLE);
            toolbarMenu.getMenu().findItem(R.id.axx).setVisible(true);
        }
    }

    private void refreshLockUi() {
        updateLockMode();
        resetLockState();
    }

    private void bindInputListeners() {
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String password) {
                // Fewer than four nodes is rejected, but only a non-empty pattern counts as a
                // wrong attempt and shakes: 2 nodes records a failure, 0 nodes only sets state 3.
                // Four or more are compared as a string with the stored pattern.
                if (count < 4) {
                    patternView.setState(3);
                    if (count > 0) {
                        showWrongAnimation();
                        recordFailedAttempt();
                    }
                } else if (password.equals(AppLockProvider.getPatternPassword())) {
                    patternView.setState(2);
                    unlockAndFinish();
                } else {
                    patternView.setState(3);
                    showWrongAnimation();
                    recordFailedAttempt();
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClicked(int keyCode) {
                // Non-negative codes add a digit; any negative code deletes the last one.
                if (keyCode >= 0) {
                    pinIndicator.addDigit(keyCode);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PINFinishedListener() {
            @Override
            public void onPINFinished(String code) {
                // On a match the indicator is reset after unlockAndFinish; on a miss it is cleared
                // when the shake animation ends.
                if (code.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.setState(2);
                    unlockAndFinish();
                    pinIndicator.reset();
                } else {
                    pinIndicator.setState(3);
                    showWrongAnimation();
                    recordFailedAttempt();
                }
            }
        });
    }

    private void resetLockState() {
        // Only ever turns path hiding on; with the setting off the pattern view keeps its current
        // state.
        if (AppLockProvider.isPathHidden()) {
            patternView.setPathHide(true);
        }
        pinIndicator.reset();
    }

    private void recordFailedAttempt() {
        if (AppLockProvider.isIntruderCaptureEnabled()) {
            failCount++;
            // Equality, not at-least, so the surface is revealed once per visit: with a threshold
            // of 3 the third miss triggers it and later misses don't.
            if (failCount == AppLockProvider.getIntruderCaptureThreshold()) {
                snapSurface.setIntrudePackageName(getPackageName());
                snapSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showWrongAnimation() {
        // Loaded once and shared by title and subtitle; its end listener clears the PIN indicator
        // so a wrong PIN is wiped after the shake.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.s);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pinIndicator.reset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        title.startAnimation(shakeAnimation);
        subtitle.startAnimation(shakeAnimation);
    }

    private void updateLockMode() {
        // INVISIBLE keeps the hidden input's layout space; types other than 101 and 102 leave
        // views and texts unchanged.
        switch (AppLockProvider.getPasswordType()) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                title.setText(getResources().getString(R.string.gi));
                subtitle.setText(getResources().getString(R.string.gh));
                break;
            case 102:
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.gk));
                subtitle.setText(getResources().getString(R.string.gj));
                break;
        }
    }
}
