/*
 * Shows a full-screen lock layer over a protected app and calls unlock only when the entered
 * pattern or PIN matches the stored one. show() saves the app, builds a new menu and adds this
 * view to the window manager when overlays are allowed; otherwise it starts a hosting activity.
 * hide() undoes this, either by removing the view or by posting a dismiss event. The input
 * listeners set up at inflation check each entry, shake the screen on errors and count failures
 * toward an intruder snapshot. The shown flag stops show() or hide() from running twice in a row.
 */
package com.easy.cool.next.home.screen.applock.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AppLockController;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PermissionChecker;
import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.ToastUtil;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.forgetpassword.ForgetPasswordActivity;
import com.easy.cool.next.home.screen.applock.settings.AppLockSettingActivity;
import com.easy.cool.next.home.screen.applock.settings.IdentityActivity;
import com.easy.cool.next.home.screen.applock.settings.IdentityFloatWindow;
import com.easy.cool.next.home.screen.applock.view.LockPatternView;
import com.easy.cool.next.home.screen.applock.view.PINIndicatorView;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 显示锁图案或数字密码界面的浮层
 */

public class AppLockFloatWindow extends RelativeLayout implements SnapSurfaceView.PhotoTakenListener {

    private ImageView backgroundCover;

    /**
     * Visible only while the app has a nonzero icon color; getBackgroundCoverDrawable toggles it.
     */
    private View coverView;

    /**
     * Shows the app icon and name; GONE when appName is empty. Its alpha cross-fades with
     * secondaryPanel as the pager moves.
     */
    private ViewGroup primaryPanel;

    private ImageView appIcon;

    private TextView appNameView;

    private ViewGroup secondaryPanel;

    private ImageView panelIcon;

    private TextView panelNameView;

    /**
     * Kept so that rebuildPopupMenu can anchor each new menu to the same view.
     */
    private View anchorView;

    private View menuButton;

    /**
     * Replaced on every show(), so the instance built at inflation is used only until the first
     * show.
     */
    private PopupMenu popupMenu;

    private LockPatternView patternView;

    private PINIndicatorView pinIndicator;

    private PINKeyboardView keyboardView;

    private WindowManager windowManager;

    /**
     * Built once in the constructor and reused for every addView. getWindowParam also returns it.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Its pager page decides which panel is visible: page 0 shows secondaryPanel, any other page
     * shows primaryPanel.
     */
    private PresentationPanelArea presentationPanelArea;

    /**
     * Loaded on the first error and then reused for every error shake.
     */
    private Animation slideAnimation;

    private CharSequence appName;
    
    /**
     * Key for the icon color, icon, label, bypass reset, intruder snapshot and lock removal.
     */
    private String packageName;
    
    /**
     * When set, unlock() hands over to it instead of calling hide().
     */
    private UnlockListener unlockListener;
    /**
     * Set only when the "don't lock" item runs with overlay permission; hide() dismisses it if
     * present.
     */
    private IdentityFloatWindow identityWindow;

    /**
     * Becomes true only after show() gets past the add step, and false at the end of hide(), so
     * repeated calls do nothing.
     */
    private AtomicBoolean shown;

    public interface UnlockListener {
        void onUnlockSuccess(String packageName);
    }

    /**
     * Window params are built here, before inflation finishes. On Lollipop and later they add
     * show-when-locked and translucent bars, and set the height to the measured screen height.
     */
    public AppLockFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getFloatWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DisplayUtils.getScreenHeight(HomeApplication.getAppContext());
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
        }

        shown = new AtomicBoolean();
    }
    
    /**
     * Result by API level: O and later get APPLICATION_OVERLAY; below M get SYSTEM_ERROR; M
     * through N_MR1 get SYSTEM_ERROR when overlay drawing is granted, otherwise TOAST.
     */
    private int getFloatWindowType() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(HomeApplication.getAppContext())) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        return type;
    }

    @Override
    protected void onFinishInflate() {
        // Runs after XML inflation, so every child lookup below finds its view. bindListeners must
        // come after the pattern, PIN and keyboard views are found.
        super.onFinishInflate();

        backgroundCover = findViewById(R.id.a15);
        coverView = findViewById(R.id.a16);
        snapSurfaceView = findViewById(R.id.a0p);
        // Registers this class so the snapshot view hides itself again once a capture ends,
        // whether it succeeded or failed.
        snapSurfaceView.setOnPhotoTakenListener(this);
        primaryPanel = findViewById(R.id.a17);
        appIcon = findViewById(R.id.a18);
        appNameView = findViewById(R.id.a19);
        secondaryPanel = findViewById(R.id.a1_);
        panelIcon = findViewById(R.id.a1a);
        panelNameView = findViewById(R.id.a1b);

        patternView = findViewById(R.id.a0v);
        pinIndicator = findViewById(R.id.a0w);
        keyboardView = findViewById(R.id.a0x);

        // 设置连线颜色
        patternView.setLineColor(Color.argb(179, 255, 255, 255));

        bindListeners();

        anchorView = findViewById(R.id.a1e);
        popupMenu = new PopupMenu(HomeApplication.getAppContext(), anchorView);

        menuButton = findViewById(R.id.a1d);
        menuButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEvent("AppLock_App_Unlock_Menu_Click");
                        popupMenu.show();
                        Logger.i("HSLog.AppLockFloatWindow", "onFinishInflate()" + " rightUponClick() show popupMenu");
                    }
                });
        menuButton.setVisibility(VISIBLE);

        presentationPanelArea = findViewById(R.id.a1c);
        presentationPanelArea.setFocusable(false);
        // While the pager is dragged from page 0 at offset f, secondaryPanel gets alpha 1-f and
        // primaryPanel gets f. For example, f = 0.25 gives 0.75 and 0.25. This runs only while
        // primaryPanel is visible, that is, when appName is non-empty.
        presentationPanelArea.setupPager(HomeApplication.getAppContext(), new PresentationPanelArea.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0 && primaryPanel.getVisibility() == View.VISIBLE) {
                    setViewAlpha(secondaryPanel, 1.0f - positionOffset);
                    setViewAlpha(primaryPanel,  positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // When a page settles, page 0 leaves only secondaryPanel opaque and any other page
                // leaves only primaryPanel opaque.
                if (primaryPanel.getVisibility() == View.VISIBLE) {
                    if (position == 0) {
                        setViewAlpha(primaryPanel,  0);
                        setViewAlpha(secondaryPanel, 1.0f);
                    } else {
                        setViewAlpha(primaryPanel,  1.0f);
                        setViewAlpha(secondaryPanel, 0);
                    }
                }
            }
        });
    }

    public void setOnUnlockSuccessListener(UnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * A fresh menu decides at construction whether the forgot-password item is shown.
     */
    public void rebuildPopupMenu() {
        popupMenu = new PopupMenu(HomeApplication.getAppContext(), anchorView);
    }

    /**
     * 显示全屏的浮层窗口
     *
     * @param packageName 被上锁的应用的包名
     */
    public void show(CharSequence appName, final String packageName) {
        if (!shown.get()) {
            this.appName = appName;
            this.packageName = packageName;
            // Failures are counted per showing, so the intruder threshold starts again each time
            // the lock appears.
            this.wrongAttempts = 0;

            rebuildPopupMenu();

            if (PermissionChecker.canDrawOverlays(getContext())) {
                Logger.i("AppLockController", "show floating window");
                // If the add throws SecurityException or IllegalStateException, the method returns
                // before shown is set, so nothing is refreshed and the next show() tries again.
                // Any other exception falls back to the activity.
                try {
                    windowManager.addView(this, layoutParams);
                } catch (SecurityException |IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    Logger.i("AppLockController", "show AppLockFloatActivity (exception)");
                    ActivityLauncher.startActivitySafely(getContext(), new Intent(getContext(), AppLockFloatActivity.class));
                }
            } else {
                Logger.i("AppLockController", "show AppLockFloatActivity");
                ActivityLauncher.startActivitySafely(getContext(), new Intent(getContext(), AppLockFloatActivity.class));
            }
            // Runs on both the window path and the activity path, so the content is filled in
            // either way.
            refreshViews();
            presentationPanelArea.loadAds(packageName);
            presentationPanelArea.onPanelShown();
            shown.set(true);
        }
    }

    public void hide() {
        if (shown.get()) {
            if (PermissionChecker.canDrawOverlays(getContext())) {
                Logger.i("AppLockController", "hide floating window");
                // removeViewImmediate throws IllegalArgumentException when the view is not
                // attached to the window manager, for example after show() fell back to the
                // activity. That case posts the dismiss event instead.
                try {
                    windowManager.removeViewImmediate(this);
                } catch (SecurityException | IllegalStateException e) {
                    e.printStackTrace();
                    // Returns with shown still true, so a later hide() tries again.
                    return;
                } catch (IllegalArgumentException e) {
                    Logger.i("AppLockController", "hide AppLockFloatActivity (exception)");
                    EventBus.post(AppLockFloatActivity.EVENT_DISMISS);
                }
            } else {
                Logger.i("AppLockController", "hide AppLockFloatActivity");
                EventBus.post(AppLockFloatActivity.EVENT_DISMISS);
            }
            // Reports whether the panel area held ads during this showing.
            Analytics.logEvent("AppLock_App_Unlock_Show", true, new String[]{"type", presentationPanelArea.hasAds() ? "Ad": "No Ad"});
            if (identityWindow != null) {
                identityWindow.dismiss();
            }
            presentationPanelArea.refreshAds();
            // shown is cleared before reset() releases the camera.
            shown.set(false);
            reset();
        }
    }

    @Override
    public void onPhotoTaken(String packageName) {
        // The snapshot view is visible only from the threshold failure until the capture finishes.
        snapSurfaceView.setVisibility(INVISIBLE);
    }

    @Override
    public void onPhotoFailed() {
        snapSurfaceView.setVisibility(INVISIBLE);
    }

    public void reset() {
        // snapSurfaceView is assigned in onFinishInflate, so this guards a reset that runs before
        // inflation has finished.
        if (snapSurfaceView != null) {
            snapSurfaceView.releaseCamera();
        }
        presentationPanelArea.onPanelShown();
    }

    public boolean isShowing() {
        return shown.get();
    }

    /**
     * Returns the same params used for addView, so a host layout can give this view matching size
     * and gravity.
     */
    ViewGroup.LayoutParams getWindowParam() {
        return layoutParams;
    }


    // Return the drawable which will be used as content in the locker cover
    // ImageView
    private Drawable getBackgroundCoverDrawable() {
        // An icon color of 0 means no color. In that case the resource color az is used and
        // coverView is hidden; any other value shows coverView over that color.
        int color = AppLockController.getInstance().getIconColor(packageName);
        boolean hidden = (color == 0);
        if (hidden) {
            color = HomeApplication.getAppContext().getResources().getColor(R.color.az);
            coverView.setVisibility(INVISIBLE);
        } else {
            coverView.setVisibility(VISIBLE);
        }
        return new ColorDrawable(color);
    }

    /**
     * Returns null when the package lookup throws, for example for an uninstalled package.
     * setImageDrawable(null) then leaves the ImageView empty.
     */
    private Drawable getProtectedAppIcon() {
        Drawable icon = null;
        try {
            icon = HomeApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    private Drawable getPanelAppIcon() {
        Drawable icon = null;
        try {
            icon = HomeApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    private CharSequence getPanelAppName() {
        // The label comes from the icon cache, not from the appName passed to show().
        return AppIconManager.getInstance().getIconCache().getLabel(packageName);
    }

    /**
     * The bypass count is reset before the layer closes. With a listener set, this method does not
     * hide the layer itself.
     */
    private void unlock() {
        // update that this application has been unlocked.
        AppLockController.getInstance().resetBypassCount(packageName);

        if (unlockListener == null) {
            hide();
        } else {
            unlockListener.onUnlockSuccess(packageName);
        }
    }

    /**
     * The order matters: applyInputSettings resets the PIN indicator after the content and the
     * input type are in place.
     */
    public void refreshViews() {
        updateContent();
        updateInputVisibility();
        applyInputSettings();
    }

    private void bindListeners() {
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int state, String password) {
            	// 连接的点数不够
                if (state < 4) {
                    patternView.setState(3);
                    if (state > 0) {
                        playErrorAnimation();
                        recordFailure();
                    }
                    return;
                }

                if (password.equals(AppLockProvider.getPatternPassword())) {
                    patternView.setState(2);
                    // The success state is shown for 200 ms before unlock runs on the handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlock();
                        }
                    }, 200);
                } else {
                    patternView.setState(3);
                    playErrorAnimation();
                    recordFailure();
                }
            }
        });
        keyboardView.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClicked(int key) {
                // Negative key codes mean delete. Zero and above are digits.
                if (key >= 0) {
                    // 按数字键
                    pinIndicator.addDigit(key);
                } else {
                    // 按删除键
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.PINFinishedListener() {
            @Override
            public void onPINFinished(String password) {
                if (password.equals(AppLockProvider.getPinPassword())) {
                    pinIndicator.setState(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The indicator is cleared only after unlock, so the matched digits
                            // stay visible during the 200 ms delay.
                            unlock();
                            pinIndicator.reset();
                        }
                    }, 200);
                } else {
                    pinIndicator.setState(3);
                    playErrorAnimation();
                    recordFailure();
                }
            }
        });
    }

    private void applyInputSettings() {
        // This only turns path hiding on. Only the menu's visibility item turns it off.
        if (AppLockProvider.isPathHidden()) {
            patternView.setPathHide(true);
        }
        pinIndicator.reset();
    }

    private int wrongAttempts = 0;
    private SnapSurfaceView snapSurfaceView;
    
    /**
     * Counts only while capture is enabled, and triggers on an exact match. With a threshold of 3,
     * the third wrong entry shows the snapshot view and the fourth does not.
     */
    private void recordFailure() {
        if (AppLockProvider.isIntruderCaptureEnabled()) {
            wrongAttempts++;
            if (wrongAttempts == AppLockProvider.getIntruderCaptureThreshold()) {
                snapSurfaceView.setIntrudePackageName(packageName);
                snapSurfaceView.setVisibility(VISIBLE);
            }
        }
    }
    
    /**
     * Created as a field during construction, so it posts to the looper of the thread that builds
     * the view.
     */
    private Handler handler = new Handler();

    private void playErrorAnimation() {
        if (slideAnimation == null) {
            slideAnimation = AnimationUtils.loadAnimation(HomeApplication.getAppContext(),
                    R.anim.s);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the indicator when the shake ends removes the wrong PIN digits.
                    pinIndicator.reset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // On pager page 0 the placeholder shakes. Otherwise whichever panel is visible shakes, and
        // primaryPanel is visible only when appName is non-empty.
        if (presentationPanelArea.getAdsPagerCurrentItem() == 0) {
            presentationPanelArea.startPlaceholderAnimation(slideAnimation);
        } else {
            if (primaryPanel.getVisibility() == VISIBLE) {
                primaryPanel.startAnimation(slideAnimation);
            } else {
                secondaryPanel.startAnimation(slideAnimation);
            }
        }
    }

    // 101: 图案输入，102: 数字密码输入
    private void updateInputVisibility() {
        int inputType = AppLockProvider.getPasswordType();
        // Any other type leaves all three input views as they were.
        switch (inputType) {
            case 101:
                patternView.setVisibility(VISIBLE);
                keyboardView.setVisibility(INVISIBLE);
                pinIndicator.setVisibility(INVISIBLE);
                break;
            case 102:
                patternView.setVisibility(INVISIBLE);
                keyboardView.setVisibility(VISIBLE);
                pinIndicator.setVisibility(VISIBLE);
                break;
        }
    }

    private void updateContent() {

        if (TextUtils.isEmpty(appName)) {
            primaryPanel.setVisibility(GONE);
        } else {
            primaryPanel.setVisibility(VISIBLE);
            appNameView.setText(appName);
            appIcon.setImageDrawable(getProtectedAppIcon());
            // Both panels show the same name and icon; the pager decides which one is opaque.
            panelNameView.setText(appName);
            panelIcon.setImageDrawable(getProtectedAppIcon());
        }

        // 当页面恢复显示时，决定将primaryPanel 还是 secondaryPanel 作为内容展示
        if (presentationPanelArea.getAdsPagerCurrentItem() == 0) {
            setViewAlpha(primaryPanel,  0);
            setViewAlpha(secondaryPanel, 1.0f);
        } else {
            setViewAlpha(primaryPanel,  1.0f);
            setViewAlpha(secondaryPanel, 0);
        }
        presentationPanelArea.setImage(getPanelAppIcon(), getPanelAppName());
        backgroundCover.setImageDrawable(getBackgroundCoverDrawable());
    }

    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * A drop-down menu with forgot-password, path visibility, re-lock settings and "don't lock
     * this app" actions. Each action closes the popup after it runs.
     */
    class PopupMenu {

        View anchor;
        PopupWindow popupWindow;
        TextView visibilityText;
        View visibilityItem;

        public PopupMenu(Context context, View anchor) {
            this.anchor = anchor;

            View menuView = View.inflate(context, R.layout.nc, null);
            // Passing true makes the popup focusable. The background drawable lets touches outside
            // the popup dismiss it.
            popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT,
                    true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            View forgottenPassword = popupWindow.getContentView().findViewById(R.id.aog);
            if (!DeviceUtils2.isForgetPasswordSupported()) {
                forgottenPassword.setVisibility(View.GONE);
            } else {
                forgottenPassword.setVisibility(View.VISIBLE);
                forgottenPassword.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.logEventWithParams("AppLock_App_Unlock_Menu_Settings", new String[]{"type", "Forgot password"});
                        // Started from the application context, so the new-task flag is needed.
                        HomeApplication.getAppContext().startActivity(new Intent(HomeApplication.getAppContext(),
                                ForgetPasswordActivity.class)
                                .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
                                .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
                                .addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        popupWindow.dismiss();
                    }
                });
            }

            visibilityItem = popupWindow.getContentView().findViewById(R.id.aoh);
            visibilityItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the stored setting and the pattern view together. The label is set to
                    // g3 when the path is visible and h2 when hidden, matching show().
                    if (AppLockProvider.isPathHidden()) {
                        AppLockProvider.setPathHidden(false);
                        patternView.setPathHide(false);
                        visibilityText.setText(HomeApplication.getAppContext().getString(R.string.g3));
                        Analytics.logEventWithParams("AppLock_App_Unlock_Menu_Settings", new String[]{"type", "Visible"});
                    } else {
                        AppLockProvider.setPathHidden(true);
                        patternView.setPathHide(true);
                        visibilityText.setText(HomeApplication.getAppContext().getString(R.string.h2));
                        Analytics.logEventWithParams("AppLock_App_Unlock_Menu_Settings", new String[]{"type", "Invisible"});
                    }
                    popupWindow.dismiss();
                }
            });

            // Looked up after the listener above is built. That listener reads it only on click,
            // by which time it is set.
            visibilityText = popupWindow.getContentView().findViewById(R.id.aoi);

            popupWindow.getContentView().findViewById(R.id.aoj).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEventWithParams("AppLock_App_Unlock_Menu_Settings", new String[]{"type", "Re-Lock Settings"});
                    HomeApplication.getAppContext().startActivity(new Intent(HomeApplication.getAppContext(),
                            AppLockSettingActivity.class)
                            .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK));
                    popupWindow.dismiss();
                }
            });
            popupWindow.getContentView().findViewById(R.id.aok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEventWithParams("AppLock_App_Unlock_Menu_Settings", new String[]{"type", "Don't Lock This App"});
                    // With overlay permission, identity is checked in a floating window that calls
                    // back directly. Otherwise an activity runs, and its success event is heard on
                    // the event bus. The done event unregisters both listeners.
                    if (PermissionChecker.canDrawOverlays(getContext())) {
                        identityWindow = (IdentityFloatWindow) View.inflate(HomeApplication.getAppContext(), R
                                .layout.dy, null);
                        identityWindow.setOnIdentitySuccessListener(() ->
                                onIdentityVerified());
                        identityWindow.attach();
                    } else {
                        ActivityLauncher.start(HomeApplication.getAppContext(), IdentityActivity.class);
                        EventListener identityListener = (event, data) -> onIdentityVerified();
                        EventBus.register("identity_success_from_activity", identityListener);
                        EventBus.register("identity_done_from_activity", new EventListener() {
                            @Override
                            public void onEvent(String event, EventData data) {
                                EventBus.unregister(this);
                                EventBus.unregister(identityListener);
                            }
                        });
                    }
                    popupWindow.dismiss();
                }
            });
        }

        /**
         * Removes the lock for the package shown now. hide() already dismisses identityWindow, and
         * the second dismiss covers a window set while hiding was skipped.
         */
        private void onIdentityVerified() {
            // 取消上锁
            AppLockProvider.removeLockedApp(packageName);
            hide();
            if (identityWindow != null) {
                identityWindow.dismiss();
            }
            ToastUtil.show(R.string.eg);
        }

        public void show() {
            // Syncs the label with the stored setting each time the menu opens, since the setting
            // can change elsewhere.
            if (AppLockProvider.isPathHidden()) {
                visibilityText.setText(HomeApplication.getAppContext().getString(R.string.h2));
            } else {
                visibilityText.setText(HomeApplication.getAppContext().getString(R.string.g3));
            }

            int inputType = AppLockProvider.getPasswordType();
            // The path visibility item applies only to pattern input (101), so it is removed for
            // PIN input (102).
            switch (inputType) {
                case 101:
                    visibilityItem.setVisibility(View.VISIBLE);
                    break;
                case 102:
                    visibilityItem.setVisibility(View.GONE);
                    break;
            }

            // The negative x offset of 180 dp shifts the popup left of the anchor.
            popupWindow.showAsDropDown(anchor, -DisplayUtils.dpToPx(180), 0);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
