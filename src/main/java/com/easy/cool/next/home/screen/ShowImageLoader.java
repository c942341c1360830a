/*
 * Abstract loader for a ShowInfo's image URL, either into an ImageView with a fallback resource or
 * on its own.
 */
package com.easy.cool.next.home.screen;

import android.widget.ImageView;

public abstract class ShowImageLoader {

    /**
     * 把图片加载到ImageView中
     */
    public abstract void loadInto(ShowInfo info, String imgUrl, int defaultImgId, ImageView view);

    /**
     * 加载图片
     */
    public abstract void load(ShowInfo info, String imgUrl);
}
