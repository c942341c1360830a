package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon, title, subtitle, rating, action icon and badge views of an app result row. An
 * id absent from the layout leaves its field null.
 */
public class SearchAppViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView ratingView;
    public ImageView actionIconView;
    public ImageView badgeIconView;

    public SearchAppViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.ark);
        titleView = (TextView) itemView.findViewById(R.id.are);
        subtitleView = (TextView) itemView.findViewById(R.id.arl);
        ratingView = (TextView) itemView.findViewById(R.id.arm);
        actionIconView = (ImageView) itemView.findViewById(R.id.aro);
        badgeIconView = (ImageView) itemView.findViewById(R.id.arn);
    }
}
