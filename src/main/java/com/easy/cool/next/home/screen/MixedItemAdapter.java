/*
 * Adapter for a staggered grid whose rows are TaggedValue items. Each item's index is its view
 * type, and ItemViewFactory builds the matching row view for that type. Before the base binding
 * runs, banner, title and footer rows get full-span layout params.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.base.BaseItemView;

public class MixedItemAdapter extends BindingAdapter {
    public ItemViewFactory itemFactory = new ItemViewFactory();

    @Override
    protected View createItemView(ViewGroup parent, int itemType) {
        return this.createBaseItemView(parent, itemType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to BindableViewHolder, so the base adapter must create holders of
        // that type.
        this.bindItem((BindableViewHolder)holder, position);
    }

    protected BaseItemView createBaseItemView(ViewGroup parent, int itemType) {
        return this.itemFactory.createView(parent.getContext(), itemType);
    }

    @Override
    public void bindItem(BindableViewHolder holder, int position) {
        int itemType = this.getItemViewType(position);
        // Banner, title and footer rows (types 1 to 3) span all columns, while grid items keep
        // single-column params.
        if(itemType == 1 || itemType == 2 || itemType == 3) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }

        super.bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a TaggedValue. Its index goes straight to the factory, which returns
        // null for any index outside 0 to 3.
        TaggedValue item = (TaggedValue)this.getItem(position);
        return item.getIndex();
    }
}
