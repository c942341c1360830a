/*
 * RecyclerView holder that keeps its item view typed as both a View and a Bindable. An adapter can
 * therefore hand it an item through bind without casting. Bindable is the single method a row view
 * implements to display one item.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BindableViewHolder<T, ItemView extends View & BindableViewHolder.Bindable<T>>
        extends RecyclerView.ViewHolder {

    private ItemView view;

    public BindableViewHolder(ItemView itemView) {
        super(itemView);
        view = itemView;
    }

    public ItemView getView() {
        return view;
    }

    public interface Bindable<T> {
        void bind(T item);
    }
}
