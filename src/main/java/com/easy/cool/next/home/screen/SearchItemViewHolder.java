/*
 * Keeps the icon, title and action icon views, found once in an item view, so they need no
 * repeated lookups.
 */
package com.easy.cool.next.home.screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchItemViewHolder {
    public ImageView icon;
    public TextView title;
    public ImageView actionIcon;

    public SearchItemViewHolder(View itemView) {
        icon = itemView.findViewById(R.id.ard);
        title = itemView.findViewById(R.id.are);
        actionIcon = itemView.findViewById(R.id.arf);
    }
}
