/*
 * A fixed title item that only inflates its layout; bindData is empty because the view shows no
 * bound data.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.LayoutInflater;

import com.bravoria.gamecenter.GameItemView;

public class TopTitleView extends GameItemView {
    public TopTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.top_title_item_layout, this);
    }

    @Override
    public void bindData() {}
}
