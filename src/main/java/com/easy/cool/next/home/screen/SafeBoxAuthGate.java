package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.view.LockPatternView;
import com.easy.cool.next.home.screen.applock.view.PINIndicatorView;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;

import java.io.File;

/**
 * Asks for the app-lock password (pattern or PIN) before a hidden file is deleted ("USER_DELETE")
 * or unhidden ("USER_UNHIDE"). With no password set the action runs at once.
 */
public class SafeBoxAuthGate {
    private static boolean authenticated;

    /** The safe-box folder a hidden file lies in. */
    public static String getFolderKey(String path) {
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static void setAuthenticated(boolean value) {
        authenticated = value;
    }

    public static void authenticate(Activity activity, String reason, final Runnable action) {
        if (!AppLockProvider.hasPassword()) {
            action.run();
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("USER_DELETE".equals(reason) ? R.string.safebox_auth_delete : R.string.safebox_auth_unhide)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (AppLockProvider.getPasswordType() == 102) {
            final PINIndicatorView indicator = new PINIndicatorView(activity);
            PINKeyboardView keyboard = new PINKeyboardView(activity);
            content.addView(indicator, new LinearLayout.LayoutParams(padding * 8, padding * 2));
            content.addView(keyboard);
            keyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
                @Override
                public void onKeyClicked(int keyCode) {
                    if (keyCode >= 0) {
                        indicator.addDigit(keyCode);
                    } else {
                        indicator.deleteDigit();
                    }
                }
            });
            indicator.setOnPINFinishedListener(new PINIndicatorView.PINFinishedListener() {
                @Override
                public void onPINFinished(String code) {
                    if (code.equals(AppLockProvider.getPinPassword())) {
                        dialog.dismiss();
                        action.run();
                    } else {
                        indicator.reset();
                        indicator.setState(3);
                    }
                }
            });
        } else {
            final LockPatternView patternView = new LockPatternView(activity);
            patternView.setPathHide(AppLockProvider.isPathHidden());
            content.addView(patternView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
                @Override
                public void onGestureFinished(int count, String password) {
                    if (password.equals(AppLockProvider.getPatternPassword())) {
                        dialog.dismiss();
                        action.run();
                    } else {
                        patternView.setState(3);
                    }
                }
            });
        }
        dialog.show();
    }
}
