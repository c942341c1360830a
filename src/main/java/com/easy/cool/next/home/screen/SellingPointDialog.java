/*
 * One-button dialog that presents a SellingPointTip. The image is the tip's downloaded picture,
 * the message comes from resources, the button has a fixed label, and there is no title. Clicking
 * the button first runs the tip's feature action with the dialog's activity, then the parent's
 * click handling.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

public class SellingPointDialog extends BaseDialog {
    private SellingPointTip sellingPoint;

    SellingPointDialog(Context context, SellingPointTip sellingPoint) {
        super(context);
        this.sellingPoint = sellingPoint;
    }

    @Override
    protected Drawable getImage() {
        // The picture is decoded from disk only on the first request and cached in the inherited
        // image field, so later calls reuse the same drawable.
        if (image == null) {
            image = sellingPoint.loadDrawable(getContext());
        }
        return image;
    }

    @Override
    protected int getButtonCount() {
        return 1;
    }

    @Override
    protected int getImageType() {
        return 0;
    }

    @Override
    protected TextStyle getTitleStyle() {
        return null;
    }

    @Override
    protected TextStyle getMessageStyle() {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.hp, outValue, true);
        float textSize = outValue.getFloat();
        return new TextStyle(getResources().getString(R.string.bcj), getResources().getColor(R.color.c0), textSize);
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        return new ButtonInfo(getResources().getColor(R.color.lf), Color.WHITE, "YES SURE", (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(this.activity, R.drawable.ac3);
    }

    @Override
    protected void onClick(View view) {
        sellingPoint.onFeatureClick(activity);
        super.onClick(view);
    }
}
