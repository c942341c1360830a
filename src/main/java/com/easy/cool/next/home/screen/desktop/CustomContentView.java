/*
 * Abstract base for a full-screen launcher page that keeps its content container clear of the
 * system bars. After inflation it records the container's bottom margin from XML. On attach it
 * sets the container's top margin to the status bar height. Each setInsets call then sets the
 * bottom margin to that base plus the bottom inset and picks an immersive or non-immersive layout.
 * Subclasses supply onHomePressed.
 */
package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.InsetsListener;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.R;

public abstract class CustomContentView extends FrameLayout implements Overlay, InsetsListener {
    protected ViewGroup contentContainer;
    protected LauncherActivity launcher;
    protected int navBarBaseMargin;
    private boolean locked;

    public CustomContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The hosting launcher is resolved from the context once and kept for subclasses.
        launcher = LauncherActivity.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentContainer = findViewById(R.id.nc);
        // The XML bottom margin is kept as a base so each setInsets call recomputes from it
        // instead of adding to the last value. Base 16 with inset 48 gives 64, and a later inset
        // of 0 gives 16 again.
        navBarBaseMargin = ((LayoutParams) contentContainer.getLayoutParams()).bottomMargin;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The top margin is reset on every attach, which places the container below the status
        // bar.
        applyStatusBarTopMargin();
    }

    private void applyStatusBarTopMargin() {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        ((LayoutParams) contentContainer.getLayoutParams()).topMargin = statusBarHeight;
    }

    /** Told when Home is pressed while this page is the launcher's current panel. */
    public abstract void onHomePressed();

    public void lockLayout() {
        locked = true;
    }

    @Override
    public void setInsets(Rect rect) {
        setNavigationBarViewBottomMargin(rect.bottom);
        // The immersive branch runs only when the bottom inset is positive and equals the
        // navigation bar height. Any other inset, such as 0 or a different height, takes the
        // clearing branch.
        if (rect.bottom <= 0 || rect.bottom != DisplayUtils.getNavigationBarHeight(getContext())) {
            clearImmersiveLayout();
        } else {
            applyImmersiveLayout();
        }
    }

    private void setNavigationBarViewBottomMargin(int bottomInset) {
        ((LayoutParams) contentContainer.getLayoutParams()).bottomMargin = navBarBaseMargin + bottomInset;
    }

    private void applyImmersiveLayout() {
        if (Build.VERSION.SDK_INT <= 19) {
        }
    }

    private void clearImmersiveLayout() {
        if (Build.VERSION.SDK_INT <= 19) {
        }
    }
}
