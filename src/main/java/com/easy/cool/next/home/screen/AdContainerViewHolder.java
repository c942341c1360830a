/*
 * Holds a RecyclerView row whose layout provides a FrameLayout slot, found once by id when the
 * holder is built, so content can be placed into it later.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

public class AdContainerViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout containerView;

    public AdContainerViewHolder(View itemView) {
        super(itemView);
        containerView = (FrameLayout)ViewUtils.findView(itemView, R.id.arh);
    }
}
