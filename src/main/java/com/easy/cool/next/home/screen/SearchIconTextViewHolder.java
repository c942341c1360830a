/*
 * Caches the icon and title views of a search row that shows an icon and one line of text. Both
 * are looked up once by id when the holder is built.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchIconTextViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;

    public SearchIconTextViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.ard);
        titleView = itemView.findViewById(R.id.are);
    }
}
