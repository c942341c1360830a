/*
 * Guides the user through setting a lock password, either a drawn pattern or a numeric PIN,
 * entered twice to confirm. setupStep drives the flow: step 1 takes the first entry, step 2 is a
 * pass-through that updateStepUi advances straight to step 3, step 3 waits for the confirmation,
 * and step 4 means the two entries matched. The pattern and PIN callbacks share firstInput,
 * setupStep and errorCount, and every step change goes through updateStepUi to redraw the title,
 * message and controls. On a match the password is saved and setup is completed half a second
 * later. Two failed confirmations send the user back to step 1.
 */
package com.easy.cool.next.home.screen.safebox.lock;

import android.os.Bundle;
import com.easy.cool.next.home.screen.LocalConfig;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.BaseAppActivity;
import com.easy.cool.next.home.screen.LockSettingsManager;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.view.LockPatternView;
import com.easy.cool.next.home.screen.applock.view.PINIndicatorView;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;

public class GuidePasswordSetActivity extends BaseAppActivity {
    // 101 = pattern, 102 = numeric PIN
    private int passwordType;
    /**
     * Current stage, from 1 to 4. Step 2 never lasts beyond a single updateStepUi call.
     */
    private int setupStep;

    /**
     * Failed confirmations since the last reset. handleFailedAttempt restarts the flow when this
     * reaches 2.
     */
    private int errorCount = 0;

    /**
     * The first entry, either a pattern path string or a PIN, compared by string equality with the
     * confirmation. It is emptied whenever the flow restarts.
     */
    private String firstInput;

    private TextView titleText;
    private TextView messageText;
    private TextView switchTypeButton;
    private TextView skipButton;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private LockPatternView patternView;

    /**
     * Created along with the activity, so the delayed completion runs back on the thread that
     * built this screen.
     */
    private Handler handler = new Handler();

    @Override
    public boolean isPasswordProtected() {
        // Ties this screen's protection to whether a password is already stored.
        return AppLockProvider.hasPassword();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eo);
        Toolbar toolbar = findViewById(R.id.ka);
        setupToolbar(toolbar);
        ActionBar ab = getActionBarCompat();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");
        toolbar.setNavigationIcon(R.drawable.dn);
        // The navigation icon closes the screen, the same as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = findViewById(R.id.a5b);
        messageText = findViewById(R.id.a5c);
        switchTypeButton = findViewById(R.id.a5d);
        switchTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between pattern and PIN; any other value is left unchanged. All progress
                // is then reset so the new input type starts blank at step 1.
                switch (passwordType) {
                    case 101:
                        passwordType = 102;
                        break;
                    case 102:
                        passwordType = 101;
                        break;
                }

                errorCount = 0;
                pinIndicator.reset();
                patternView.clearPattern();
                firstInput = "";
                setupStep = 1;

                updateStepUi();
            }
        });
        skipButton = findViewById(R.id.a5e);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the local flow to step 1 before handing off to skipSetup. The skip button
                // is visible only from step 2 onward.
                errorCount = 0;
                pinIndicator.reset();
                patternView.clearPattern();
                firstInput = "";
                setupStep = 1;

                updateStepUi();

                LockSettingsManager.getInstance().skipSetup();
            }
        });

        patternView = findViewById(R.id.a5f);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int drawCode, String pathString) {
                // A drawing with a code below 4 is rejected. At step 1 the pattern view only
                // changes state and the user draws again. At step 3 it counts as a failed
                // confirmation. Steps 2 and 4 ignore it.
                if (drawCode < 4) {
                    switch (setupStep) {
                        case 1:
                            patternView.setState(6);
                            break;
                        case 3:
                            messageText.setText(getString(R.string.he));
                            patternView.setState(3);
                            handleFailedAttempt();
                            break;
                    }
                } else {
                    switch (setupStep) {
                        case 1:
                            firstInput = pathString;

                            setupStep = 2;
                            updateStepUi();
                            break;
                        case 3:
                            if (pathString.equals(firstInput)) {
                                // Step 4 is shown before saving, so input is already disabled
                                // during the 500 ms wait before completeSetup.
                                setupStep = 4;
                                updateStepUi();

                                // The saved value is the first entry, which equals the
                                // confirmation at this point, stored together with the chosen
                                // type.
                                LockSettingsManager.getInstance().savePassword(firstInput, passwordType);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LockSettingsManager.getInstance().completeSetup(GuidePasswordSetActivity.this);
                                    }
                                }, 500L);
                            } else {
                                messageText.setText(getString(R.string.he));
                                patternView.setState(3);

                                handleFailedAttempt();
                            }
                            break;
                    }
                }
            }
        });

        pinKeyboard = findViewById(R.id.a5h);
        // Set before pinIndicator is looked up. This works because the listener only fires on key
        // presses after onCreate has finished. A negative number deletes the last digit; zero and
        // above append one.
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClicked(int number) {
                if (number >= 0) {
                    pinIndicator.addDigit(number);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        pinIndicator = findViewById(R.id.a5g);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PINFinishedListener() {
            // Follows the pattern flow, except that no entry is rejected before comparison and a
            // mismatch also clears the indicator for a fresh attempt.
            @Override
            public void onPINFinished(String pin) {
                switch (setupStep) {
                    case 1:
                        firstInput = pin;

                        setupStep = 2;
                        updateStepUi();
                        break;
                    case 3:
                        if (pin.equals(firstInput)) {
                            setupStep = 4;
                            updateStepUi();

                            LockSettingsManager.getInstance().savePassword(firstInput, passwordType);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LockSettingsManager.getInstance().completeSetup(GuidePasswordSetActivity.this);
                                }
                            }, 500L);
                        } else {
                            messageText.setText(getString(R.string.hf));
                            pinIndicator.setState(3);
                            pinIndicator.reset();

                            handleFailedAttempt();
                        }
                        break;
                }
            }
        });

        // Initial state before the first updateStepUi call.
        firstInput = "";
        setupStep = 1;

        // The config lookup defaults to 1. A value of 1 selects pattern, 2 selects PIN, and any
        // other value also falls back to pattern; a missing setting therefore yields 101.
        switch (LocalConfig.getInt(1, new String[]{"Application", "AppLock", "DefaultPasswordType"})) {
            case 1:
                passwordType = 101;
                break;
            case 2:
                passwordType = 102;
                break;
            default:
                passwordType = 101;
                break;
        }

        updateStepUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen instead of stepping back through the flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Redraws for the current type and step. The active input is shown and the other is made
     * INVISIBLE, so it keeps its layout space. The switch button appears only at step 1, and the
     * skip button only after it.
     */
    private void updateStepUi() {
        switch (passwordType) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);

                switch (setupStep) {
                    case 1:
                        titleText.setText(getString(R.string.safebox_hp));
                        messageText.setText(getString(R.string.safebox_hh));
                        patternView.setEnabled(true);
                        skipButton.setVisibility(View.INVISIBLE);
                        switchTypeButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setText(getResources().getString(R.string.safebox_hb));
                        break;
                    // Pass-through step: input is disabled and the pattern view is reset, then the
                    // step becomes 3 and this method recurses. Step 3 immediately replaces this
                    // title and message, re-enables input and leaves only the state change and
                    // clearing in effect.
                    case 2:
                        titleText.setText(getString(R.string.hq));
                        messageText.setText(getString(R.string.hi, getString(R.string.h_)));
                        patternView.setEnabled(false);
                        patternView.setState(4);
                        patternView.invalidate();
                        patternView.clearPattern();
                        skipButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);

                        setupStep = 3;
                        updateStepUi();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.safebox_hr));
                        messageText.setText(getString(R.string.safebox_hj));
                        patternView.setEnabled(true);
                        skipButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    // Final state after a match. Input stays disabled until the delayed
                    // completeSetup runs.
                    case 4:
                        titleText.setText(getString(R.string.safebox_hs));
                        messageText.setText(getString(R.string.hk));
                        patternView.setEnabled(false);
                        patternView.setState(2);
                        patternView.invalidate();
                        skipButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case 102:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);

                switch (setupStep) {
                    case 1:
                        titleText.setText(getString(R.string.ht));
                        messageText.setText(getString(R.string.hl));
                        pinKeyboard.setTouchable(true);
                        skipButton.setVisibility(View.INVISIBLE);
                        switchTypeButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setText(getResources().getString(R.string.ha));
                        break;
                    // The same pass-through as the pattern branch: the indicator is reset, then
                    // step 3 re-enables the keypad.
                    case 2:
                        titleText.setText(getString(R.string.hu));
                        messageText.setText(getString(R.string.hm, getString(R.string.h_)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setState(5);
                        pinIndicator.reset();
                        skipButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);

                        setupStep = 3;
                        updateStepUi();
                        break;
                    case 3:
                        titleText.setText(getString(R.string.hv));
                        messageText.setText(getString(R.string.hn));
                        pinKeyboard.setTouchable(true);
                        skipButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        titleText.setText(getString(R.string.hw));
                        messageText.setText(getString(R.string.ho));
                        // Locks the keypad after a match so no further digits arrive before setup
                        // completes.
                        pinKeyboard.setTouchable(false);
                        pinIndicator.setState(5);

                        skipButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
        }

        // Collapses the message line with GONE when its text is empty, so no blank gap remains.
        messageText.setVisibility(TextUtils.isEmpty(messageText.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Counts a failed confirmation. For example, the first mismatch sets errorCount to 1 and the
     * user retries at step 3. The second sets it to 2, which resets the count and redraws step 1
     * for a new first entry. firstInput is not cleared here, but the next step-1 entry overwrites
     * it.
     */
    private void handleFailedAttempt() {
        errorCount++;

        if (errorCount == 2) {
            errorCount = 0;
            setupStep = 1;

            updateStepUi();
        }
    }
}
