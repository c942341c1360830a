/*
 * Static helpers that style an Activity's window: status and navigation bar colour and alpha,
 * fullscreen and immersive flags, and placeholder views sized to a system bar's height. Most bar
 * calls are gated by an SDK check or by FeatureFlags2.enabled, so on a given device some of them
 * do nothing. getActivity finds the Activity behind a wrapped Context, and isActivityInvalid tells
 * whether an Activity is missing, finishing or destroyed.
 */
package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.view.InsettableFrameLayout;

/**
 * 屏幕效果管理器
 */
public class WindowStyler {

    /**
     * 设置状态栏为白色
     *
     * @param activity Activity
     */
    public static void setLightStatusBar(Activity activity) {
        // On API 23+, the bar becomes white and the light-status-bar flag draws the icons dark.
        // setSystemUiVisibility replaces every other visibility flag on the decor view. Below 23,
        // the fallback colour goes through setStatusBarColor, which does nothing below API 21.
        if (Build.VERSION.SDK_INT >= 23) {
            // v23以上
            setTransparentStatusBar(activity);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            setStatusBarColor(activity, activity.getResources().getColor(R.color.l5));
        }
    }

    /**
     * 设置白色状态栏
     *
     * @param activity Activity
     */
    @TargetApi(21)
    public static void setTransparentStatusBar(Activity activity) {
        // Window.setStatusBarColor exists only from API 21. @TargetApi only silences lint, so this
        // runtime check is what keeps older devices from calling it.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        Window window = activity.getWindow();
        // The window paints the status bar colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
        // and the translucent-status flag cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.white));
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity Activity
     * @param color    设置颜色
     */
    @TargetApi(21)
    public static void setStatusBarColor(Activity activity, int color) {
        // Same flag sequence as setTransparentStatusBar, but with the caller's colour; it does
        // nothing below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Status bar in the colour of the toolbar that the settings-style screens set up (R.color.ht).
     *
     * @param activity Activity
     */
    public static void setupWindow(Activity activity) {
        setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.ht));
    }

    @TargetApi(21)
    public static void setStatusBarColorCompat(Activity activity, int color) {
        // Behaves exactly like setStatusBarColor.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    public static void setStatusBarAlpha(Activity activity, float alpha) {
        if (FeatureFlags2.enabled) {
            // The alpha is scaled to 0..255 and truncated, for example 0.5 gives 127, over white.
            int alpha1 = (int) (255 * alpha);
            activity.getWindow().setStatusBarColor(Color.argb(alpha1, 255, 255, 255));
        }
    }

    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullScreen(Activity activity) {
        Window window = activity.getWindow();
        // Only clears the flag if it is currently set.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置底部栏透明度
     *
     * @param activity Activity
     * @param alpha    透明度
     */
    @TargetApi(21)
    public static void setNavigationBarAlpha(Activity activity, float alpha) {
        if (FeatureFlags2.enabled) {
            // Same scaling as setStatusBarAlpha, but over black, for example 0.2 gives 51.
            int alpha1 = (int) (255 * alpha);
            activity.getWindow().setNavigationBarColor(Color.argb(alpha1, 0, 0, 0));
        }
    }

    @TargetApi(21)
    public static void setNavigationBarColor(Activity activity, int color) {
        // With the flag off, the call goes to the placeholder view, which only draws below API 21.
        if (FeatureFlags2.enabled) {
            activity.getWindow().setNavigationBarColor(color);
        } else {
            setNavigationBarPlaceholder(activity, color);
        }
    }

    @TargetApi(21)
    public static void setNavigationBarBlack(Activity activity) {
        // Does nothing when the flag is off, so the placeholder path is never reached from here.
        if (FeatureFlags2.enabled) {
            setNavigationBarColor(activity, Color.BLACK);
        }
    }

    public static void setStatusBarPlaceholder(Activity activity, int color) {
        // Set status bar color
        View statusBarPlaceholder = ViewUtils.findView(activity, R.id.ati);
        if (statusBarPlaceholder != null) {
            // A colour of 0 (fully transparent) and a status bar height of 0 both hide the
            // placeholder instead of sizing it.
            if (color == 0) {
                statusBarPlaceholder.setVisibility(View.GONE);
            } else {
                int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
                if (statusBarHeight == 0) {
                    statusBarPlaceholder.setVisibility(View.GONE);
                } else {
                    InsettableFrameLayout.LayoutParams lpStatusBar = new InsettableFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // InsetMode NONE keeps the insettable parent from shifting the view, so it
                    // stays a bar-high strip at the top edge.
                    lpStatusBar.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
                    lpStatusBar.height = statusBarHeight;
                    statusBarPlaceholder.setLayoutParams(lpStatusBar);
                    lpStatusBar.gravity = Gravity.TOP;
                    statusBarPlaceholder.setBackgroundColor(color);
                    statusBarPlaceholder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static void setNavigationBarPlaceholder(Activity activity, int color) {
        // Returns at once on API 21+, where setNavigationBarColor can colour the real bar, so the
        // placeholder is only used on older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        // Set navigation bar color
        View navBarPlaceholder = ViewUtils.findView(activity, R.id.al5);
        if (navBarPlaceholder != null) {
            // As with the status placeholder, a colour of 0 or a height of 0 hides the view.
            if (color == 0) {
                navBarPlaceholder.setVisibility(View.GONE);
            } else {
                int navBarHeight = DisplayUtils.getNavigationBarHeight(activity);
                if (navBarHeight == 0) {
                    navBarPlaceholder.setVisibility(View.GONE);
                } else {
                    InsettableFrameLayout.LayoutParams lpNavBar = new InsettableFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A bar-high strip pinned to the bottom, with no inset applied.
                    lpNavBar.insetMode = InsettableFrameLayout.LayoutParams.InsetMode.NONE;
                    lpNavBar.height = navBarHeight;
                    navBarPlaceholder.setLayoutParams(lpNavBar);
                    lpNavBar.gravity = Gravity.BOTTOM;
                    navBarPlaceholder.setBackgroundColor(color);
                    navBarPlaceholder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置沉浸模式
     *
     * @param activity Activity
     */
    public static void setImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode hides both bars until the user swipes, and they hide again
            // afterwards. These flags replace any earlier decor visibility flags.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    public static Activity getActivity(Context context) {
        Activity activity = null;
        // Unwraps one wrapper per call, recursively. For example, a TintContextWrapper around a
        // ContextThemeWrapper around an Activity resolves in two steps. An application context or
        // any other wrapper type yields null.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            activity = getActivity(((ContextThemeWrapper) context).getBaseContext());
        } else if (context instanceof android.support.v7.view.ContextThemeWrapper) {
            activity = getActivity(((android.support.v7.view.ContextThemeWrapper) context).getBaseContext());
        } else if (context instanceof android.support.v7.widget.TintContextWrapper) {
            activity = getActivity(((android.support.v7.widget.TintContextWrapper) context).getBaseContext());
        }
        return activity;
    }

    public static boolean isActivityInvalid(Activity activity) {
        // Null or finishing counts as invalid. isDestroyed exists only from API 17, so on older
        // devices a destroyed but not finishing Activity reads as valid.
        if (activity == null || activity.isFinishing()) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 17) {
            return activity.isDestroyed();
        }
        return false;
    }
}
