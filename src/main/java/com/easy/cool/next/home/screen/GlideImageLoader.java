package com.easy.cool.next.home.screen;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads the call-flash library's images with Glide.
 */
public class GlideImageLoader extends ShowImageLoader {

    @Override
    public void loadInto(ShowInfo info, String imgUrl, int defaultImgId, ImageView view) {
        Glide.with(view).load(imgUrl).apply(new RequestOptions().placeholder(defaultImgId).error(defaultImgId)).into(view);
    }

    /**
     * Fetches the image into Glide's cache so a later loadInto shows it at once.
     */
    @Override
    public void load(ShowInfo info, String imgUrl) {
        Glide.with(HomeApplication.getAppContext()).load(imgUrl).preload();
    }
}
