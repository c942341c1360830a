package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A tab's icon: shows its placeholder until the image at the given URI has loaded.
 */
public class TabIconView extends AppCompatImageView {

    public TabIconView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Glide.with(getContext()).load(uri).placeholder(getDrawable()).into(this);
    }
}
