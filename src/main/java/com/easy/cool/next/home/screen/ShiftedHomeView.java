/*
 * Tip view that inflates a fixed layout, shifts its content 140 dp to the left on tablets, and
 * draws no overlay.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

public class ShiftedHomeView extends BaseTipView {
    public ShiftedHomeView(Context context) {
        super(context);

        View.inflate(context, R.layout.e4, this);

        if (DisplayUtils.isTablet()) {
            shiftContent();
        }
    }

    private void shiftContent() {
        findViewById(R.id.a1w).setTranslationX(-DisplayUtils.dpToPx(140.0F));
    }

    @Override
    protected boolean shouldShowOverlay() {
        return false;
    }
}
