package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon, divider, title, subtitle and arrow views of one search row. An id missing from
 * the layout leaves its field null.
 */
public class SearchItemViewHolder2 extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public View dividerView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView arrowView;

    public SearchItemViewHolder2(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.ard);
        dividerView = itemView.findViewById(R.id.arg);
        titleView = (TextView) itemView.findViewById(R.id.vh);
        subtitleView = (TextView) itemView.findViewById(R.id.ari);
        arrowView = (ImageView) itemView.findViewById(R.id.arj);
    }
}
