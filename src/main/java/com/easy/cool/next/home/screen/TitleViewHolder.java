/*
 * Holds a row view and its title TextView, which is looked up once when the holder is built.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    TextView title;

    public TitleViewHolder(View itemView) {
        super(itemView);
        this.title = (TextView) ViewUtils.findView(itemView, R.id.a4l);
    }
}
