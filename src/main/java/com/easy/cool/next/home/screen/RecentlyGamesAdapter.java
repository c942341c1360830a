package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently played tiles, one RecentlyGameItemView per ViewEvent.
 */
public class RecentlyGamesAdapter extends RecyclerView.Adapter<RecentlyGamesAdapter.ItemHolder> {
    private List<ViewEvent> events = new ArrayList<>();

    public void setData(List<ViewEvent> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(new RecentlyGameItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ((RecentlyGameItemView) holder.itemView).bind(events.get(position));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(RecentlyGameItemView view) {
            super(view);
        }
    }
}
