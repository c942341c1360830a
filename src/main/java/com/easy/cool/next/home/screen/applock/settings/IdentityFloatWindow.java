package com.easy.cool.next.home.screen.applock.settings;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.view.LockPatternView;
import com.easy.cool.next.home.screen.applock.view.PINIndicatorView;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.PermissionChecker;

/**
 * Pattern or PIN check shown either inside a layout or as its own window added through
 * WindowManager. The window type depends on overlay permission and SDK level.
 */
public class IdentityFloatWindow extends RelativeLayout {
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    private Animation shakeAnimation;
    private Handler handler;
    private TextView titleText;
    private TextView subtitleText;
    private boolean attached;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private IdentitySuccessListener identitySuccessListener;

    public IdentityFloatWindow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        (this.layoutParams = new WindowManager.LayoutParams()).type = (PermissionChecker.canDrawOverlays(context) ? ((Build.VERSION.SDK_INT < 26) ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) : WindowManager.LayoutParams.TYPE_TOAST);
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= 21) {
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // From API 21 the height is set to the measured display height instead of
            // match-parent.
            this.layoutParams.height = DisplayUtils.getDisplayHeight(HomeApplication.getAppContext());
            this.layoutParams.gravity = Gravity.TOP;
        }
        else {
            this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.layoutParams.gravity = Gravity.TOP;
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleText = this.findViewById(R.id.a1j);
        this.subtitleText = this.findViewById(R.id.a1k);
        this.patternView = this.findViewById(R.id.a0v);
        this.pinIndicator = this.findViewById(R.id.a0w);
        this.pinKeyboard = this.findViewById(R.id.a0x);
        this.patternView.setLineColor(Color.argb(179, 255, 255, 255));
        this.findViewById(R.id.a1h).setOnClickListener(new OnClickListener() {
            public void onClick(final View view) {
                IdentityFloatWindow.this.dismiss();
            }
        });
        this.bindListeners();
    }

    public void setOnIdentitySuccessListener(final IdentitySuccessListener identitySuccessListener) {
        this.identitySuccessListener = identitySuccessListener;
    }

    /**
     * A failed addView leaves attached false, so a later call tries again. Inputs are refreshed on
     * each successful attach.
     */
    public void attach() {
        if (this.attached) {
            return;
        }
        try {
            this.windowManager.addView(this, this.layoutParams);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.refresh();
        this.attached = true;
    }

    /**
     * If removal throws one of these exceptions, attached stays true and a later call retries.
     * Other exceptions propagate.
     */
    public void dismiss() {
        if (!this.attached) {
            return;
        }
        try {
            this.windowManager.removeViewImmediate(this);
        }
        catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        this.attached = false;
    }

    /**
     * Key code 4 dismisses the window and consumes the event. All other keys go through normal
     * dispatch.
     */
    public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    private void bindListeners() {
        this.patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(final int count, final String password) {
                // Patterns shorter than four points are rejected
                if (count < 4) {
                    IdentityFloatWindow.this.patternView.setState(3);
                    // An empty gesture is marked wrong without shaking.
                    if (count > 0) {
                        IdentityFloatWindow.this.shakeViews();
                    }
                }
                else if (password.equals(AppLockProvider.getPatternPassword())) {
                    IdentityFloatWindow.this.patternView.setState(2);
                    // Success is reported 200 ms after the pattern switches to display mode 2.
                    IdentityFloatWindow.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IdentityFloatWindow.this.onIdentitySucceeded();
                        }
                    }, 200L);
                }
                else {
                    IdentityFloatWindow.this.patternView.setState(3);
                    IdentityFloatWindow.this.shakeViews();
                }
            }
        });
        this.pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClicked(final int keyCode) {
                // Negative key values mean delete; zero and above are digits.
                if (keyCode >= 0) {
                    IdentityFloatWindow.this.pinIndicator.addDigit(keyCode);
                }
                else {
                    IdentityFloatWindow.this.pinIndicator.deleteDigit();
                }
            }
        });
        this.pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PINFinishedListener() {
            @Override
            public void onPINFinished(final String code) {
                if (code.equals(AppLockProvider.getPinPassword())) {
                    IdentityFloatWindow.this.pinIndicator.setState(2);
                    IdentityFloatWindow.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IdentityFloatWindow.this.onIdentitySucceeded();
                            // The PIN is cleared after the success callback has run.
                            IdentityFloatWindow.this.pinIndicator.reset();
                        }
                    }, 200L);
                }
                else {
                    IdentityFloatWindow.this.pinIndicator.setState(3);
                    IdentityFloatWindow.this.shakeViews();
                }
            }
        });
    }

    public void refresh() {
        this.updateForLockMode();
        this.resetInputs();
    }

    /**
     * Without a listener the window removes itself. With one, closing is left to the listener.
     */
    private void onIdentitySucceeded() {
        if (this.identitySuccessListener == null) {
            this.dismiss();
        }
        else {
            this.identitySuccessListener.onSuccess();
        }
    }

    private void resetInputs() {
        // Path hiding is only ever switched on here. A later change of setting does not turn it
        // back off.
        if (AppLockProvider.isPathHidden()) {
            this.patternView.setPathHide(true);
        }
        this.pinIndicator.reset();
    }

    /**
     * The animation is loaded once and shared by both text views. Clearing the PIN when it ends
     * keeps the wrong entry visible during the shake.
     */
    private void shakeViews() {
        if (this.shakeAnimation == null) {
            this.shakeAnimation = AnimationUtils.loadAnimation(HomeApplication.getAppContext(), R.anim.s);
            this.shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(final Animation animation) {
                    IdentityFloatWindow.this.pinIndicator.reset();
                }

                public void onAnimationRepeat(final Animation animation) {
                }

                public void onAnimationStart(final Animation animation) {
                }
            });
        }
        this.titleText.startAnimation(this.shakeAnimation);
        this.subtitleText.startAnimation(this.shakeAnimation);
    }

    /**
     * Identity modes other than 101 (pattern) and 102 (PIN) leave visibility and texts unchanged.
     */
    private void updateForLockMode() {
        switch (AppLockProvider.getPasswordType()) {
            case 101: {
                this.patternView.setVisibility(View.VISIBLE);
                this.pinKeyboard.setVisibility(View.INVISIBLE);
                this.pinIndicator.setVisibility(View.INVISIBLE);
                this.titleText.setText((CharSequence)this.getResources().getString(R.string.gi));
                this.subtitleText.setText((CharSequence)this.getResources().getString(R.string.gh));
                break;
            }
            case 102: {
                this.patternView.setVisibility(View.INVISIBLE);
                this.pinKeyboard.setVisibility(View.VISIBLE);
                this.pinIndicator.setVisibility(View.VISIBLE);
                this.titleText.setText((CharSequence)this.getResources().getString(R.string.gk));
                this.subtitleText.setText((CharSequence)this.getResources().getString(R.string.gj));
                break;
            }
        }
    }

    public interface IdentitySuccessListener {
        void onSuccess();
    }
}
