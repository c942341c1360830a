/*
 * Caches the single header TextView of a search list section, so each bind can set its text
 * without a lookup.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerView;
    public SearchHeaderViewHolder(View itemView) {
        super(itemView);
        headerView = itemView.findViewById(R.id.arq);
    }
}
