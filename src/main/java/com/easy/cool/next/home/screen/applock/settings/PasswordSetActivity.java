package com.easy.cool.next.home.screen.applock.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.view.LockPatternView;
import com.easy.cool.next.home.screen.applock.view.PINIndicatorView;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;

/**
 * Password setup started by PasswordSetBaseActivity: the pattern (101) or PIN (102) is entered
 * twice and saved when both match. The result always carries INTENT_EXTRA_RESULT_FROM_PASSWORD_SET
 * and hands back the retry flag it was started with.
 */
public class PasswordSetActivity extends AppCompatActivity {

    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private TextView title;
    private int passwordType;
    private String firstInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_password_set);
        title = findViewById(R.id.applock_set_title);
        patternView = findViewById(R.id.applock_set_pattern);
        pinIndicator = findViewById(R.id.applock_set_pin_indicator);
        pinKeyboard = findViewById(R.id.applock_set_pin_keyboard);

        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String password) {
                // A pattern joins at least 4 dots, as the lock screen checks.
                if (count < 4) {
                    patternView.setState(3);
                } else {
                    onInput(password);
                }
            }
        });
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClicked(int keyCode) {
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
                pinIndicator.reset();
                onInput(code);
            }
        });
        findViewById(R.id.applock_set_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType(passwordType == 101 ? 102 : 101);
            }
        });
        showType(AppLockProvider.getPasswordType());
    }

    private void showType(int type) {
        passwordType = type;
        firstInput = null;
        patternView.setVisibility(type == 101 ? View.VISIBLE : View.INVISIBLE);
        pinIndicator.setVisibility(type == 102 ? View.VISIBLE : View.INVISIBLE);
        pinKeyboard.setVisibility(type == 102 ? View.VISIBLE : View.INVISIBLE);
        title.setText(type == 101 ? R.string.gi : R.string.gk);
    }

    /**
     * The first entry is kept; the second must match it, else the setup starts over.
     */
    private void onInput(String input) {
        if (firstInput == null) {
            firstInput = input;
            title.setText(R.string.applock_set_confirm);
        } else if (firstInput.equals(input)) {
            if (passwordType == 101) {
                AppLockProvider.savePattern(input);
            } else {
                AppLockProvider.savePasscode(input);
            }
            AppLockProvider.setLockType(passwordType);
            setResult(Activity.RESULT_OK, resultIntent());
            finish();
        } else {
            patternView.setState(3);
            pinIndicator.setState(3);
            showType(passwordType);
            title.setText(R.string.applock_set_mismatch);
        }
    }

    private Intent resultIntent() {
        return new Intent().putExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", true)
                .putExtra("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD",
                        getIntent().getBooleanExtra("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", false));
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, resultIntent());
        super.onBackPressed();
    }
}
