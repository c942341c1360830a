package com.easy.cool.next.home.screen;

import android.view.View;
import android.widget.FrameLayout;

public interface OverlayController {

    /**
     * The params are FrameLayout params, so the overlay's container is a FrameLayout.
     */
    void addOverlay(View overlay, FrameLayout.LayoutParams lp);

    void uninstallOverlay(View overlay);

    View getOverlayView();
}
