// Stand-in for the game-center library's GameItemView: the base of the game-center rows; bind
// hands a row its item and has it show it.
package com.bravoria.gamecenter;

import android.content.Context;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.easy.cool.next.home.screen.ViewEvent;

public abstract class GameItemView extends FrameLayout {
    protected ViewEvent data;

    public GameItemView(Context context) {
        super(context);
    }

    public void bind(ViewEvent data) {
        this.data = data;
        bindData();
    }

    public abstract void bindData();

    /**
     * How the rows load game icons.
     */
    protected RequestOptions getOptions() {
        return new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate();
    }
}
