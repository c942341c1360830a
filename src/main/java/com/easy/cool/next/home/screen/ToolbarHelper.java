/*
 * Sets up an activity's support Toolbar with an added TextView as its title in place of the
 * built-in one, and can make the status bar transparent. Each setupToolbar call blanks the
 * Toolbar's own title and adds a new TextView, so repeated calls on one toolbar stack titles. The
 * shorter overloads pass a -1 text colour, a null typeface or a shown home icon down to the
 * six-argument form. FeatureFlags2.stateListener decides between elevation and a divider view, and
 * whether the status bar is changed at all.
 */
package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToolbarHelper {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(Activity activity) {
        // With the flag off the window is left unchanged. With it on, content is laid out behind
        // the bars, translucency is cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // transparent status-bar colour take effect.
        if (FeatureFlags2.stateListener) {
            Window window = activity.getWindow();
            window.getAttributes().systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static Toolbar setupToolbar(BaseActivity activity, int textRes) {
        return setupToolbar(activity, activity.getString(textRes));
    }

    public static Toolbar setupToolbar(BaseActivity activity, String title) {
        // Here R.id.hh has to be the Toolbar itself, whereas the six-argument form also accepts a
        // LinearLayout that wraps one.
        Toolbar toolbar = activity.findViewById(R.id.hh);
        assert toolbar != null;
        toolbar.setTitle("");
        TextView tv = new TextView(activity);
        TitleStyler.applyTitleAppearance(tv);
        tv.setText(title);
        toolbar.addView(tv);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.co));
        activity.setSupportActionBar(toolbar);

        if (FeatureFlags2.stateListener) {
            // This form puts the elevation on the action bar, while the six-argument form puts it
            // on the app bar view.
            activity.getSupportActionBar().setElevation(activity.getResources().getDimensionPixelSize(R.dimen.dk));
        }

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        return toolbar;
    }

    public static void setupToolbar(BaseActivity activity, String title, Typeface typeface, int bgColor) {
        // -1 given to setTextColor is 0xFFFFFFFF, which is opaque white.
        setupToolbar(activity, title, typeface, -1, bgColor, true);
    }

    public static void setupToolbar(BaseActivity activity, String title, int bgColor, boolean shouldDisplayHomeIcon) {
        setupToolbar(activity, title, -1, bgColor, shouldDisplayHomeIcon);
    }

    public static void setupToolbar(BaseActivity activity, String title, int textColor, int bgColor, boolean shouldDisplayHomeIcon) {
        setupToolbar(activity, title, null, textColor, bgColor, shouldDisplayHomeIcon);
    }

    public static void setupToolbar(BaseActivity activity, String title, Typeface typeface, int textColor, int bgColor, boolean shouldDisplayHomeIcon) {
        View appbar = activity.findViewById(R.id.hh);
        assert appbar != null;
        // A LinearLayout app bar is searched for the Toolbar R.id.k8; any other view is cast to
        // Toolbar directly.
        Toolbar toolbar = appbar instanceof LinearLayout ? (Toolbar) appbar.findViewById(R.id.k8) : (Toolbar) appbar;
        assert toolbar != null;
        toolbar.setTitle("");
        TextView tv = new TextView(activity);
        // The styler receives the inverse of shouldDisplayHomeIcon.
        TitleStyler.style(tv, !shouldDisplayHomeIcon);
        tv.setTextColor(textColor);
        tv.setText(title);
        tv.setMaxLines(1);
        if (typeface != null) {
            tv.setTypeface(typeface);
        }
        toolbar.addView(tv);
        toolbar.setBackgroundColor(bgColor);
        activity.setSupportActionBar(toolbar);

        if (FeatureFlags2.stateListener) {
            appbar.setElevation(activity.getResources().getDimensionPixelSize(R.dimen.dk));
        } else {
            // Without elevation, the separate divider view is made visible when the layout has
            // one.
            View divider = activity.findViewById(R.id.k9);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        // When no home icon is requested, the action bar's display options are left as they were.
        if (shouldDisplayHomeIcon) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

}
