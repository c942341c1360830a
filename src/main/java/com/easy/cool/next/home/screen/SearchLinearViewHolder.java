/*
 * Caches a row's LinearLayout container and its label TextView, both looked up once by id when the
 * holder is built.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchLinearViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout containerView;
    public TextView labelView;

    public SearchLinearViewHolder(View itemView) {
        super(itemView);
        containerView = itemView.findViewById(R.id.arr);
        labelView = itemView.findViewById(R.id.ars);
    }
}
