/*
 * Keeps one highlight view inside this frame and moves it onto whichever icon reports a new
 * bitmap. The constructor creates the highlight and adds it at icon size. Each icon bitmap
 * callback then either moves the highlight onto that icon and shows it, or clears it.
 */
package com.easy.cool.next.home.screen.desktop.allapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AllAppsHighlightView;
import com.easy.cool.next.home.screen.DeviceProfile;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;

public class AllAppsRecyclerViewContainerView extends FrameLayout
        implements BubbleTextView.IconBitmapListener {

    private final AllAppsHighlightView highlightView;

    public AllAppsRecyclerViewContainerView(Context context) {
        this(context, null);
    }

    public AllAppsRecyclerViewContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsRecyclerViewContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be a LauncherActivity, because the cast throws for any other context.
        // The device profile supplies the icon size used below.
        DeviceProfile grid = ((LauncherActivity) context).getDeviceProfile();
        setBackgroundColor(Color.parseColor("#7700ff00"));
        highlightView = new AllAppsHighlightView(context);
        // The highlight is sized larger than an icon by its own extra margin, so it can surround
        // the icon.
        int size = grid.iconSize + highlightView.getExtraSize();
        addView(highlightView, size, size);
    }

    @Override
    public void onIconBitmapChanged(BubbleTextView icon, Bitmap bitmap) {
        if (icon != null && bitmap != null) {
            // The highlight is moved into the icon's parent and shown only when setBitmap returns
            // true.
            if (highlightView.setBitmap(bitmap)) {
                highlightView.attachTo(icon, (ViewGroup) icon.getParent());
                highlightView.show();
            }
        } else {
            // A null icon or a null bitmap clears the highlight and stops any animation it is
            // running.
            highlightView.setBitmap(null);
            highlightView.animate().cancel();
        }
    }
}
