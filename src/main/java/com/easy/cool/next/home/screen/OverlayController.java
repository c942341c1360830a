package com.easy.cool.next.home.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the one overlay view the launcher shows over its root view; the overlay is hidden while
 * an item is dragged and shown again when the drag ends.
 */
public class OverlayController {

    private View overlayView;
    private boolean visible = true;

    /**
     * The params are FrameLayout params, so the overlay's container is a FrameLayout.
     */
    public void addOverlay(View overlay, FrameLayout.LayoutParams lp) {
        if (overlayView != null && overlayView != overlay) {
            uninstallOverlay(overlayView);
        }
        ViewGroup root = (ViewGroup) LauncherActivity.getInstance(overlay.getContext()).findViewById(R.id.acv);
        if (overlay.getParent() == null) {
            root.addView(overlay, lp);
        }
        overlayView = overlay;
        overlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void uninstallOverlay(View overlay) {
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        if (overlay == overlayView) {
            overlayView = null;
        }
    }

    public View getOverlayView() {
        return overlayView;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Drops an overlay whose view has left the window while the launcher was away.
     */
    public void onResume() {
        if (overlayView != null && overlayView.getParent() == null) {
            overlayView = null;
        }
    }

    public static void show(LauncherActivity launcher) {
        launcher.getOverlayController().setVisible(true);
    }

    public static void hide(LauncherActivity launcher) {
        launcher.getOverlayController().setVisible(false);
    }
}
