/*
 * Caches the icon, divider, title, subtitle and arrow views of a search list row, each found by id
 * once in the constructor. Its icon id matches the one SearchIconTextViewHolder uses, and its
 * divider id matches NativeAdItemViewHolder's.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchItemViewHolder2 extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public View dividerView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView arrowView;

    public SearchItemViewHolder2(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.ard);
        dividerView = itemView.findViewById(R.id.arg);
        titleView = itemView.findViewById(R.id.vh);
        subtitleView = itemView.findViewById(R.id.ari);
        arrowView = itemView.findViewById(R.id.arj);
    }
}
