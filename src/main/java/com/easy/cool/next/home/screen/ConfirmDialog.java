/*
 * Two-button dialog built on BaseDialog. The overrides supply title and message text, colors and
 * sizes from resources, image type 3, and no icon or extra button. The confirm button runs the
 * supplied onConfirm and then dismisses; the negative button runs onCancel. When shown, it also
 * applies the window flags from FeatureFlags2 to the dialog window.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class ConfirmDialog extends BaseDialog {
    private Runnable onConfirm;
    private Runnable onCancel;

    public ConfirmDialog(Context context, Runnable onConfirm, Runnable onCancel) {
        super(context);
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    protected int getButtonCount() {
        return 2;
    }

    @Override
    protected int getImageType() {
        return 3;
    }

    @Override
    protected TextStyle getTitleStyle() {
        // The text size is the float read from the resource value through TypedValue, not a value
        // from getDimension.
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.ht, outValue, true);
        float textSize = outValue.getFloat();
        return new TextStyle(getResources().getString(R.string.my), getResources().getColor(R.color.ff), textSize);
    }

    @Override
    protected TextStyle getMessageStyle() {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.hp, outValue, true);
        float textSize = outValue.getFloat();
        return new TextStyle(getResources().getString(R.string.mw), getResources().getColor(R.color.ff), textSize);
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        return new ButtonInfo(getResources().getColor(R.color.lf), Color.WHITE, getResources().getString(R.string.wl), (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected ButtonInfo getNegativeButton() {
        return new ButtonInfo(getResources().getColor(R.color.fh), getResources().getColor(R.color.fi), getResources().getString(R.string.iv), (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected TextStyle getExtraButton() {
        return null;
    }

    @Override
    protected Drawable getIcon() {
        return null;
    }

    @Override
    protected void onClick(View view) {
        // Neither callback is null-checked, so both constructor runnables must be non-null.
        // Confirm runs before dismiss, so the callback still sees the dialog open.
        onConfirm.run();
        dismiss();
    }

    @Override
    protected void onNegativeClick(View view) {
        // This path does not call dismiss() itself, unlike the confirm path.
        onCancel.run();
    }

    @Override
    protected void onShown() {
        super.onShown();
        FeatureFlags2.applyWindowFlags(dialog.getWindow());
    }
}
