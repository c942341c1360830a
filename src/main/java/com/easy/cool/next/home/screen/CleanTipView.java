/*
 * Tip view for cleaning. It takes its title and description from string resources and leaves the
 * content empty. It does nothing on the positive click, uses a single-layer animation, and can be
 * cancelled but not skipped.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

public class CleanTipView extends TipDialogView {

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.b7l);
    }

    @Override
    protected String getContent() {
        return "";
    }

    @Override
    protected String getDescription() {
        return getResources().getString(R.string.vu);
    }

    @Override
    protected void onContentCreated(View contentView) {

    }

    @Override
    protected void onPositiveClick() {

    }

    @Override
    protected AnimationType getAnimationType() {
        return AnimationType.SingleLayer;
    }

    public CleanTipView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // Adds nothing beyond the parent's attach handling.
        super.onAttachedToWindow();
    }

    @Override
    protected boolean isSkippable() {
        return false;
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }
}
