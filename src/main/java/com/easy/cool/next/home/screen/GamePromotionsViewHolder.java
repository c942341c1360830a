/*
 * Caches the scrolling game promotions view of a list row. It is found once by id when the holder
 * is built, so binding code can fill it without repeated lookups.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.easy.cool.next.home.screen.desktop.search.theme.GamePromotionsScrollView;

public class GamePromotionsViewHolder extends RecyclerView.ViewHolder {

    public GamePromotionsScrollView gamesView;

    public GamePromotionsViewHolder(View itemView) {
        super(itemView);
        gamesView = itemView.findViewById(R.id.arp);
    }
}
