/*
 * Caches seven views of one native ad row so an adapter can bind them directly. Each view is found
 * by id once in the constructor, so binding needs no further lookups. Any id missing from the
 * inflated layout leaves its field null.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView bodyView;
    public View choiceView;
    public ImageView actionIconView;
    public TextView actionView;
    public View dividerView;

    public NativeAdItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.as6);
        titleView = itemView.findViewById(R.id.as8);
        bodyView = itemView.findViewById(R.id.as9);
        actionIconView = itemView.findViewById(R.id.as7);
        actionView = itemView.findViewById(R.id.asc);
        choiceView = itemView.findViewById(R.id.asd);
        dividerView = itemView.findViewById(R.id.arg);
    }
}
