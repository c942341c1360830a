/*
 * Caches the scrolling theme promotions view of a list row. It is looked up once by id in the
 * constructor, so the adapter can bind it directly.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.easy.cool.next.home.screen.desktop.search.theme.ThemePromotionsScrollView;

public class ThemePromotionsViewHolder extends RecyclerView.ViewHolder {

    public ThemePromotionsScrollView themesView;

    public ThemePromotionsViewHolder(View itemView) {
        super(itemView);
        themesView = itemView.findViewById(R.id.art);
    }
}
