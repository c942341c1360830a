/*
 * Caches the six views of an app search result row: icon, title, subtitle, rating, action icon and
 * badge icon. Each is looked up by id once when the holder is created, so binding needs no further
 * findViewById calls.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchAppViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView ratingView;
    public ImageView actionIconView;
    public ImageView badgeIconView;

    public SearchAppViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.ark);
        titleView = itemView.findViewById(R.id.are);
        subtitleView = itemView.findViewById(R.id.arl);
        ratingView = itemView.findViewById(R.id.arm);
        actionIconView = itemView.findViewById(R.id.aro);
        badgeIconView = itemView.findViewById(R.id.arn);
    }
}
