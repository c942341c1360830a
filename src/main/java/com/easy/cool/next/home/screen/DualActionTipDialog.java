/*
 * Two-button tip dialog wired to a confirm and a cancel callback, with title, message and button
 * texts from resources and text scales from float dimensions. The handled click runs the confirm
 * callback and then dismisses the dialog itself, and the negative click only runs the cancel
 * callback. After showing, FeatureFlags2 window flags are applied to the host activity's window.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class DualActionTipDialog extends BaseDialog {

    private Runnable onConfirm;
    private Runnable onCancel;

    public DualActionTipDialog(Context context, Runnable onConfirm, Runnable onCancel) {
        super(context);
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    protected int getButtonCount() {
        return 2;
    }

    @Override
    protected TextStyle getTitleStyle() {
        TypedValue outValue = new TypedValue();
        // getValue resolves references and getFloat reads the raw float, which becomes the title
        // text scale.
        getResources().getValue(R.dimen.ht, outValue, true);
        float scale = outValue.getFloat();
        return new TextStyle(getResources().getString(R.string.mv),
                getResources().getColor(R.color.ff), scale);
    }

    @Override
    protected TextStyle getMessageStyle() {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.hp, outValue, true);
        float scale = outValue.getFloat();
        return new TextStyle(getResources().getString(R.string.mt),
                getResources().getColor(R.color.ff), scale);
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        return new ButtonInfo(
                getResources().getColor(R.color.lf),
                Color.WHITE,
                getResources().getString(R.string.km),
                (int) getResources().getDimension(R.dimen.h6)
        );
    }

    @Override
    protected ButtonInfo getNegativeButton() {
        return new ButtonInfo(
                getResources().getColor(R.color.fh),
                getResources().getColor(R.color.fi),
                getResources().getString(R.string.iv),
                (int) getResources().getDimension(R.dimen.h6)
        );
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
    protected int getImageType() {
        return 3;
    }

    @Override
    protected void onClick(View v) {
        // super.onClick is not called, so the only dismissal here is the explicit one after
        // onConfirm.
        onConfirm.run();
        dismiss();
    }

    @Override
    protected void onNegativeClick(View v) {
        // This override calls neither super nor dismiss, so onCancel alone decides what follows.
        onCancel.run();
    }

    @Override
    protected void onShown() {
        super.onShown();
        FeatureFlags2.applyWindowFlags(activity.getWindow());
    }
}
