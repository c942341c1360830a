package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * One-button BaseDialog made from a plain title, a message and the button text resource.
 */
public abstract class MessageDialog extends BaseDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    protected abstract CharSequence getTitle();

    protected abstract CharSequence getDescription();

    protected abstract int getButtonTextRes();

    @Override
    protected int getButtonCount() {
        return 1;
    }

    @Override
    protected int getImageType() {
        return 3;
    }

    @Override
    protected TextStyle getTitleStyle() {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.ht, outValue, true);
        return new TextStyle(getTitle(), getResources().getColor(R.color.ff), outValue.getFloat());
    }

    @Override
    protected TextStyle getMessageStyle() {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.hp, outValue, true);
        return new TextStyle(getDescription(), getResources().getColor(R.color.ff), outValue.getFloat());
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        return new ButtonInfo(getResources().getColor(R.color.lf), Color.WHITE, getResources().getString(getButtonTextRes()), (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ac3);
    }
}
