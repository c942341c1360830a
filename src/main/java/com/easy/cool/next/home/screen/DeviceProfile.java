package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of the desktop for one orientation, taken from the screen: icon size, whether labels show,
 * the status-bar inset. layout() hands them to the launcher's views.
 */
public class DeviceProfile {
    public final boolean isLandscape;
    public final boolean isTablet;
    public final int widthPx;
    public final int heightPx;
    public final int iconSizePx;
    private final int topInset;

    public DeviceProfile(Context context, boolean landscape) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        isLandscape = landscape;
        isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        widthPx = landscape ? longSide : shortSide;
        heightPx = landscape ? shortSide : longSide;
        iconSizePx = (int) ((isTablet ? 64 : 56) * dm.density);
        topInset = DisplayUtils.getStatusBarHeight(context);
    }

    public int getTopInset() {
        return topInset;
    }

    /** Labels are left out on a landscape phone, where the dock row is too low for them. */
    public boolean isTextHidden() {
        return isLandscape && !isTablet;
    }

    public boolean isRtl() {
        return DisplayUtils.isRtl();
    }

    /**
     * Lays the desktop out for this profile: the search bar and the page area start below the
     * status bar, and the dock keeps the icon size. changed is true when the search bar was shown
     * or hidden since the last layout.
     */
    public void layout(Activity launcher, boolean changed) {
        View searchBar = launcher.findViewById(R.id.acz);
        View workspace = launcher.findViewById(R.id.ej);
        View hotseat = launcher.findViewById(R.id.ee);
        if (searchBar != null && searchBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) searchBar.getLayoutParams()).topMargin = topInset;
            searchBar.requestLayout();
        }
        if (workspace != null) {
            int top = topInset;
            if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
                top += searchBar.getLayoutParams() != null && searchBar.getLayoutParams().height > 0
                        ? searchBar.getLayoutParams().height : 0;
            }
            workspace.setPadding(workspace.getPaddingLeft(), top, workspace.getPaddingRight(),
                    workspace.getPaddingBottom());
        }
        if (hotseat != null && hotseat.getLayoutParams() != null && !isLandscape) {
            hotseat.getLayoutParams().height = iconSizePx * 2;
            hotseat.requestLayout();
        }
    }
}
