/*
 * Generic RecyclerView adapter in which each row view binds its own item. Subclasses only create
 * the row view; the adapter wraps it in a BindableViewHolder and passes it the item at each
 * position. Items live in one list, which setItems replaces and insertItem extends.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BindingAdapter<T, VIEW extends View & BindableViewHolder.Bindable<T>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Unchecked cast; it holds because every holder this adapter receives was made by
        // createHolder.
        bindItem((BindableViewHolder<T, VIEW>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final BindableViewHolder<T, VIEW> createHolder(ViewGroup parent, int viewType) {
        VIEW view = createItemView(parent, viewType);
        return new BindableViewHolder<T, VIEW>(view);
    }

    public void bindItem(BindableViewHolder<T, VIEW> viewHolder, int position) {
        VIEW view = viewHolder.getView();
        T item = getItem(position);
        view.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes when another item is inserted
        // before it.
        return position;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list itself, not a copy, so a later insertItem adds to that same
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        // The position must lie in 0..size or List.add throws; only the inserted row is notified.
        items.add(position, item);
        notifyItemInserted(position);
    }

    protected abstract VIEW createItemView(ViewGroup parent, int viewType);
}
