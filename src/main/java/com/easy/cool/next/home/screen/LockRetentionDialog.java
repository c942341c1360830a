/*
 * Configures a BaseDialog with a fixed title, message, icon, image and positive and negative
 * buttons. The overrides supply the text, colours, sizes and drawables. The two click handlers
 * decide what follows a choice: the positive one logs an analytics event and closes the dialog,
 * while the negative one closes it and also finishes the host activity, then drops the reference
 * to it.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class LockRetentionDialog extends BaseDialog {


    public LockRetentionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getButtonCount() {
        return 3;
    }

    @Override
    protected int getImageType() {
        return 0;
    }

    @Override
    protected TextStyle getTitleStyle() {
        String title = getContext().getString(R.string.fe);
        int titleColor = Color.parseColor("#3c3c3c");
        float titleScale = 1;
        return new TextStyle(title, titleColor, titleScale);
    }

    @Override
    protected TextStyle getMessageStyle() {
        String text = getContext().getString(R.string.fd);
        int textColor = Color.parseColor("#454545");
        float textScale = 0.78f;
        return new TextStyle(text, textColor, textScale);
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        int bg = getContext().getColor (R.color.lf);
        String text = getContext().getString(R.string.fg);
        return new ButtonInfo(bg, Color.WHITE, text, (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected ButtonInfo getNegativeButton() {
        int bg = Color.WHITE;
        int textColor = Color.parseColor("#448AFF");
        String text = getContext().getString(R.string.ff);
        return new ButtonInfo(bg, textColor, text, (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.ac3);
    }

    @Override
    protected void onClick(View v) {
        Analytics.logEvent("AppLock_Alert_Rention_LockApps_Click");
        // Only the dialog is closed here. Unlike onNegativeClick, the host activity keeps running.
        if (!WindowStyler.isActivityInvalid(WindowStyler.getActivity(activity))) {
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick(View v) {
        if (!WindowStyler.isActivityInvalid(WindowStyler.getActivity(activity))) {
            dismiss();
        }
        // The host is finished after the dismiss check. The field is then cleared so the dialog no
        // longer holds the finished activity, and a repeated call does not finish it twice.
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    @Override
    protected Drawable getImage() {
        return ContextCompat.getDrawable(activity, R.drawable.vl);
    }

    @Override
    protected void adjustImage(ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Sets the image height to 150 dp in pixels before the superclass adjustment runs on the
        // same view.
        lp.height = DisplayUtils.dpToPx(150.0F);
        imageView.setLayoutParams(lp);
        super.adjustImage(imageView);
    }
}
